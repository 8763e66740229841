/*
 * Binds each collected entry to a row with title, nickname, creation time and an optional
 * thumbnail. Tapping the ll_col area starts DetailsActivity with the entry's id in the "id" extra.
 */
package com.elvetix.app.ui.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvetix.app.R;
import com.elvetix.app.ui.model.WbhUsersCollectVo;
import com.elvetix.app.ui.refresh.baseadapter.CommonAdapter;
import com.elvetix.app.ui.refresh.baseadapter.ViewHolder;
import com.elvetix.app.ui.view.DetailsActivity;
import com.elvetix.app.utils.StringUtils;

import java.util.List;

public class CollectAdatper extends CommonAdapter<WbhUsersCollectVo> {

    /**
     * Used for the Glide requests and to start the details activity.
     */
    private Context mContent;

    public CollectAdatper(Context context, int layoutId, List<WbhUsersCollectVo> datas) {
        super(context, layoutId, datas);
        mContent = context;
    }

    @Override
    protected void convert(ViewHolder holder, final WbhUsersCollectVo wbhUsersCollectVo, int position) {
        holder.setText(R.id.tv_title,wbhUsersCollectVo.getTitle());
        holder.setText(R.id.tv_nickname,wbhUsersCollectVo.getNickname());
        holder.setText(R.id.tv_time,wbhUsersCollectVo.getCreateTime());
        String url = wbhUsersCollectVo.getUrl();
        // With an empty URL, no load starts and iv_image is cleared.
        if (!StringUtils.isEmpty(url)){
            // Appends a resize query, so "a.jpg" is requested as
            // "a.jpg?x-oss-process=image/resize,w_200,h_200" and then center-cropped into the
            // view.
            Glide.with(mContent).load(url+ "?x-oss-process=image/resize,w_200,h_200").centerCrop().into((ImageView) holder.getView(R.id.iv_image));
        } else {
            // Clearing first cancels a pending request from an earlier binding of this recycled
            // view, which could otherwise fill it after the image is set to null.
            Glide.clear((ImageView) holder.getView(R.id.iv_image));
            ((ImageView) holder.getView(R.id.iv_image)).setImageDrawable(null);
        }
        holder.setOnClickListener(R.id.ll_col, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  =new Intent();
                intent.setClass(mContext, DetailsActivity.class);
                // The receiving activity reads the entry id under the key "id".
                intent.putExtra("id",wbhUsersCollectVo.getId());
                mContent.startActivity(intent);
            }
        });
    }
}
