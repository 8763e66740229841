/*
 * Shows each WbhTaskOrder's type, count, state label and creation time in its row.
 */
package com.elvetix.app.ui.adatper;

import android.content.Context;

import com.elvetix.app.R;
import com.elvetix.app.ui.model.WbhTaskOrder;
import com.elvetix.app.ui.refresh.baseadapter.CommonAdapter;
import com.elvetix.app.ui.refresh.baseadapter.ViewHolder;

import java.util.List;

/**
 * One reward record: its kind, "+count" and whether it was granted (wtoState "1").
 */
public class WbhTaskOrderAdatper extends CommonAdapter<WbhTaskOrder> {

    public WbhTaskOrderAdatper(Context context, int layoutId, List<WbhTaskOrder> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, WbhTaskOrder order, int position) {
        holder.setText(R.id.tv_type, order.getWtoType());
        // The count always gets a plus sign, e.g. "10" reads "+10".
        holder.setText(R.id.tv_count, "+" + order.getWtoCount());
        // Anything but the exact string "1", including null, shows as not yet granted.
        holder.setText(R.id.tv_state, "1".equals(order.getWtoState()) ? "已到账" : "未到账");
        holder.setText(R.id.tv_time, order.getCreateTimeStr());
    }
}
