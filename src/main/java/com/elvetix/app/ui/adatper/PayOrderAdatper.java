/*
 * Fills one order row with its id after a fixed label, its type, its price followed by the yuan
 * sign, and its creation time.
 */
package com.elvetix.app.ui.adatper;

import android.content.Context;

import com.elvetix.app.R;
import com.elvetix.app.ui.model.WbhOrderVo;
import com.elvetix.app.ui.refresh.baseadapter.CommonAdapter;
import com.elvetix.app.ui.refresh.baseadapter.ViewHolder;

import java.util.List;

public class PayOrderAdatper extends CommonAdapter<WbhOrderVo> {

    public PayOrderAdatper(Context context, int layoutId, List<WbhOrderVo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, WbhOrderVo order, int position) {
        holder.setText(R.id.tv_order_id, "订单号：" + order.getWoOrderId());
        holder.setText(R.id.tv_type, order.getWoType());
        // The price text is shown as stored, e.g. "9.9" becomes "9.9￥".
        holder.setText(R.id.tv_price, order.getWoPrice() + "￥");
        holder.setText(R.id.tv_time, order.getCreateTimeStr());
    }
}
