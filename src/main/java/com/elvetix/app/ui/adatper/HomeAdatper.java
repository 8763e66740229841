/*
 * Binds each WbhPostVo into one of three sections of the same row layout, picked from the
 * comma-separated bpImg, and loads images through Glide with a resize query. Title and content
 * pass through DashboardAdatper.replace first.
 */
package com.elvetix.app.ui.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvetix.app.R;
import com.elvetix.app.ui.model.WbhPostVo;
import com.elvetix.app.ui.refresh.baseadapter.CommonAdapter;
import com.elvetix.app.ui.refresh.baseadapter.ViewHolder;
import com.elvetix.app.ui.view.DetailsActivity;
import com.elvetix.app.utils.StringUtils;

import java.util.List;

/**
 * Home rows, laid out as in DashboardAdatper by the number of images in bpImg (none: ll_content3,
 * one: ll_content2, more: ll_content1 with up to three); a row opens DetailsActivity with "id".
 */
public class HomeAdatper extends CommonAdapter<WbhPostVo> {

    public HomeAdatper(Context context, int layoutId, List<WbhPostVo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final WbhPostVo wbhPostVo, int position) {
        String title = DashboardAdatper.replace(wbhPostVo.getBpTitle());
        String content = DashboardAdatper.replace(wbhPostVo.getBpContent());
        // Only the exact string "1" marks VIP; null or any other value hides the badge.
        boolean vip = "1".equals(wbhPostVo.getVip());
        String bpImg = wbhPostVo.getBpImg();
        // Example: "a.jpg,b.jpg" gives two images and the ll_content1 section, and "a.jpg" gives
        // one; split drops trailing empty parts, so "a.jpg," still counts one.
        String[] imgs = StringUtils.isEmpty(bpImg) ? new String[0] : bpImg.split(",");
        // All three sections are set on every bind because rows are recycled; exactly one is
        // visible.
        holder.setVisible(R.id.ll_content1, imgs.length > 1);
        holder.setVisible(R.id.ll_content2, imgs.length == 1);
        holder.setVisible(R.id.ll_content3, imgs.length == 0);
        if (imgs.length == 0) {
            holder.setText(R.id.tv_title3, title);
            holder.setText(R.id.tv_content, content);
            holder.setText(R.id.tv_nickname3, wbhPostVo.getNickname());
            holder.setText(R.id.tv_num3, wbhPostVo.getCreateTimeStr());
            holder.setVisible(R.id.tv_vip3, vip);
        } else if (imgs.length == 1) {
            holder.setText(R.id.tv_title2, title);
            holder.setText(R.id.tv_content2, content);
            holder.setText(R.id.tv_nickname2, wbhPostVo.getNickname());
            holder.setText(R.id.tv_num2, wbhPostVo.getCreateTimeStr());
            holder.setVisible(R.id.tv_vip2, vip);
            loadImage(holder, R.id.iv_image, imgs[0]);
        } else {
            holder.setText(R.id.tv_title, title);
            holder.setText(R.id.tv_nickname, wbhPostVo.getNickname());
            holder.setText(R.id.tv_num, wbhPostVo.getCreateTimeStr());
            holder.setVisible(R.id.tv_vip, vip);
            // With two images iv_img3 is hidden; with four or more, only the first three are
            // shown.
            int[] ids = {R.id.iv_img1, R.id.iv_img2, R.id.iv_img3};
            for (int i = 0; i < ids.length; i++) {
                holder.setVisible(ids[i], i < imgs.length);
                if (i < imgs.length) {
                    loadImage(holder, ids[i], imgs[i]);
                }
            }
        }
        // The listener is replaced on each bind, so a recycled row opens the post it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, DetailsActivity.class);
                intent.putExtra("id", wbhPostVo.getId());
                mContext.startActivity(intent);
            }
        });
    }

    private void loadImage(ViewHolder holder, int id, String url) {
        // Asks the image server for a 300 by 300 copy by appending x-oss-process resize parameters
        // as the query string.
        Glide.with(mContext).load(url + "?x-oss-process=image/resize,w_300,h_300").centerCrop().into((ImageView) holder.getView(id));
    }
}
