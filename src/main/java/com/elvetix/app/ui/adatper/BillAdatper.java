/*
 * Fills one list row per BillVo inside the CommonAdapter's convert callback, choosing between a
 * withdrawal row and a commission row from the bill type. Withdrawals get a status badge (success
 * or under review) and a negative amount, and every other type gets the phone number, a commission
 * badge and a positive amount. Tapping the order number passes the bill id to copy, which puts it
 * on the system clipboard and shows a toast.
 */
package com.elvetix.app.ui.adatper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.elvetix.app.R;
import com.elvetix.app.ui.model.BillVo;
import com.elvetix.app.ui.refresh.baseadapter.CommonAdapter;
import com.elvetix.app.ui.refresh.baseadapter.ViewHolder;

import java.util.List;

public class BillAdatper extends CommonAdapter<BillVo> {

    /**
     * Kept so the click listener can hand copy a Context for the clipboard service and the toast.
     */
    private Context context;

    public BillAdatper(Context context, List<BillVo> datas, int layoutId) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final BillVo bill, int position) {
        holder.setText(R.id.tv_order_id, "订单号：" + bill.getBbId());
        // Only type "1" is a withdrawal; "1".equals tolerates a null type, which falls into the
        // commission branch.
        if ("1".equals(bill.getBbType())) {
            holder.setText(R.id.tv_tx, "提现");
            // Only state "1" counts as success; any other value, including null, shows the
            // under-review badge.
            if ("1".equals(bill.getBbState())) {
                holder.setText(R.id.tv_state, "成功");
                holder.setTextColorRes(R.id.tv_state, R.color.white);
                holder.setBackgroundRes(R.id.tv_state, R.drawable.radius4_gree);
            } else {
                holder.setText(R.id.tv_state, "审核中");
                holder.setBackgroundRes(R.id.tv_state, R.drawable.radius4_red);
                holder.setTextColorRes(R.id.tv_state, R.color.white);
            }
            // The price is concatenated as returned, so a price of "12.5" shows as "-12.5￥".
            holder.setText(R.id.tv_price, "-" + bill.getBbPrice() + "￥");
        } else {
            holder.setText(R.id.tv_tx, bill.getBbPhone());
            // Text, colour and background of tv_state are set in both branches, so a recycled row
            // never keeps the other branch's badge.
            holder.setTextColorRes(R.id.tv_state, R.color.white);
            holder.setText(R.id.tv_state, "佣金");
            holder.setBackgroundRes(R.id.tv_state, R.drawable.radius4_gree);
            holder.setText(R.id.tv_price, "+" + bill.getBbPrice() + "￥");
        }
        holder.setText(R.id.tv_time, bill.getCreateTimeStr());
        // The listener captures this row's final bill, so a tap copies the id bound at the last
        // convert.
        holder.setOnClickListener(R.id.tv_order_id, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(context, "订单号", bill.getBbId());
            }
        });
    }

    /**
     * 复制到剪贴板
     *
     * @param context 引用
     * @param name    复制名称
     * @param text    文本
     */
    public void copy(Context context, String name, String text) {
        //获取剪贴板管理服务
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        // The clip itself has a null label; name appears only in the toast text.
        Toast.makeText(context, "复制【" + name + "】成功", Toast.LENGTH_SHORT).show();
    }
}
