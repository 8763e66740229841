/*
 * Shows each user's name and count, plus a badge image only for VIP users.
 */
package com.elvetix.app.ui.adatper;

import android.content.Context;

import com.elvetix.app.R;
import com.elvetix.app.ui.model.WbhUsersVo;
import com.elvetix.app.ui.refresh.baseadapter.CommonAdapter;
import com.elvetix.app.ui.refresh.baseadapter.ViewHolder;

import java.util.List;

public class CommissionAdatper extends CommonAdapter<WbhUsersVo> {
    public CommissionAdatper(Context context,List<WbhUsersVo> datas, int layoutId) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, WbhUsersVo user, int position) {
        holder.setText(R.id.tv_name,user.getName());
        holder.setText(R.id.tv_count,user.getCount());
        // Only vip "1" shows the badge, and a null vip hides it; both branches set visibility, so
        // a recycled row never keeps a stale badge.
        if ("1".equals(user.getVip())) {
            holder.setVisible(R.id.iv_image, true);
        }else {
            holder.setVisible(R.id.iv_image, false);
        }
    }

}
