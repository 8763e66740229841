/*
 * Turns each WbhPostOrder into a row whose wording and sign depend on its state, and opens its
 * detail screen on tap.
 */
package com.elvetix.app.ui.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvetix.app.R;
import com.elvetix.app.ui.model.WbhPostOrder;
import com.elvetix.app.ui.refresh.baseadapter.CommonAdapter;
import com.elvetix.app.ui.refresh.baseadapter.ViewHolder;
import com.elvetix.app.ui.view.OrderDetailsActivity;

import java.util.List;

/**
 * A post-payment record, signed as in OrderDetailsActivity (wpoState "1" is outgoing); a row opens
 * OrderDetailsActivity with "orderId".
 */
public class WalletAdatper extends CommonAdapter<WbhPostOrder> {

    public WalletAdatper(Context context, int layoutId, List<WbhPostOrder> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final WbhPostOrder order, int position) {
        // Only "1" takes the outgoing branch; null or any other state is shown as incoming.
        if ("1".equals(order.getWpoState())) {
            holder.setText(R.id.tv_name, order.getBuName() + "向" + order.getWpoName() + "支付");
            // The amount is shown as stored, with a minus sign before it and ㎡ after it, e.g. "5"
            // reads "-5㎡".
            holder.setText(R.id.tv_price, "-" + order.getWpoPrice() + "㎡");
        } else {
            // The names are swapped in this branch, so the record reads as wpoName sending to
            // buName.
            holder.setText(R.id.tv_name, order.getWpoName() + "向" + order.getBuName() + "转币");
            holder.setText(R.id.tv_price, "+" + order.getWpoPrice() + "㎡");
        }
        holder.setText(R.id.tv_time, order.getCreateTimeStr());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, OrderDetailsActivity.class);
                // The order's id travels under the key "orderId", not "id" as in the post
                // adapters.
                intent.putExtra("orderId", order.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
