/*
 * Binds each of the user's WbhPost records into a row with title, content passed through
 * DashboardAdatper.replace, time and a state label, and wires three action views to the
 * ClickInface passed in. The owning screen decides what each action code does.
 */
package com.elvetix.app.ui.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvetix.app.R;
import com.elvetix.app.ui.model.WbhPost;
import com.elvetix.app.ui.refresh.ClickInface;
import com.elvetix.app.ui.refresh.baseadapter.CommonAdapter;
import com.elvetix.app.ui.refresh.baseadapter.ViewHolder;
import com.elvetix.app.ui.view.DetailsMyActivity;

import java.util.List;

/**
 * The user's own posts. The buttons hand the post id to ClickInface (1 view, 2 refresh, 3 delete);
 * a published post (bpOrderState "1") opens DetailsMyActivity with "id".
 */
public class ReleaseAdatper extends CommonAdapter<WbhPost> {
    /**
     * Receives every button press from every row, so one handler serves the whole list.
     */
    private ClickInface clickInface;

    /**
     * The ClickInface must not be null, since every button click calls it.
     */
    public ReleaseAdatper(Context context, ClickInface clickInface, List<WbhPost> datas, int layoutId) {
        super(context, layoutId, datas);
        this.clickInface = clickInface;
    }

    @Override
    protected void convert(ViewHolder holder, final WbhPost post, int position) {
        // Only the exact string "1" counts as published; null or any other value shows as awaiting
        // payment.
        final boolean published = "1".equals(post.getBpOrderState());
        holder.setText(R.id.tv_title, post.getBpTitle());
        holder.setText(R.id.tv_content, DashboardAdatper.replace(post.getBpContent()));
        holder.setText(R.id.tv_time, post.getCreateTimeStr());
        holder.setText(R.id.tv_state, published ? "已发布" : "待支付");
        // Listeners are set anew on each bind, so a recycled row reports the id of the post it now
        // shows.
        holder.setOnClickListener(R.id.tv_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInface.clickId(post.getId(), 1);
            }
        });
        holder.setOnClickListener(R.id.tv_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInface.clickId(post.getId(), 2);
            }
        });
        holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInface.clickId(post.getId(), 3);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unpublished rows take the click but do nothing with it.
                if (published) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, DetailsMyActivity.class);
                    intent.putExtra("id", post.getId());
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
