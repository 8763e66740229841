/*
 * Binds each post to one of three row layouts: text-only, single image, or an image row of up to
 * three pictures. Each layout fills its own title, time and fixed nickname views and attaches a
 * click listener that opens a details screen with the post id. replace removes whitespace from
 * titles and content before display.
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
import com.elvetix.app.ui.view.DetailsDashboarActivity;
import com.elvetix.app.utils.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks a layout from the number of comma-separated images in bpImg: none shows the text-only
 * ll_content3, one shows ll_content2, and two or more show the image row ll_content1.
 */
public class DashboardAdatper extends CommonAdapter<WbhPostVo> {

    /**
     * Used for the Glide requests and for starting the details activities.
     */
    private Context mContent;

    public DashboardAdatper(Context context, int layoutId, List<WbhPostVo> datas) {
        super(context, layoutId, datas);
        mContent = context;
    }

    @Override
    protected void convert(ViewHolder holder, final WbhPostVo wbhPostVo, int position) {
        String bpImg = wbhPostVo.getBpImg();
        // All VIP tags are hidden on every bind, so a recycled row never shows one.
        holder.setVisible(R.id.tv_vip3,false);
        holder.setVisible(R.id.tv_vip2,false);
        holder.setVisible(R.id.tv_vip,false);
        // The text-only layout is used when StringUtils.isEmpty reports bpImg as empty.
        if (StringUtils.isEmpty(bpImg)){
            holder.setVisible(R.id.ll_content1,false);
            holder.setVisible(R.id.ll_content2,false);
            holder.setVisible(R.id.ll_content3,true);

            holder.setText(R.id.tv_content,replace(wbhPostVo.getBpContent()));
            holder.setText(R.id.tv_title3,replace(wbhPostVo.getBpTitle()));
            // Every post shows the same fixed publisher nickname, whatever its author.
            holder.setText(R.id.tv_nickname3,"玩币猴官方");
            holder.setText(R.id.tv_num3,wbhPostVo.getCreateTimeStr());
            holder.setOnClickListener(R.id.ll_content3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  =new Intent();
                    intent.setClass(mContext,DetailsDashboarActivity.class);
                    intent.putExtra("id",wbhPostVo.getId());
                    mContent.startActivity(intent);
                }
            });
        }else {
            // Java's split drops trailing empty entries, so "a.jpg,b.jpg" gives 2, "a.jpg," gives
            // 1, and ",,," gives 0, in which case no switch case runs.
            String [] imgs = bpImg.split(",");
            // Four or more images show the first three, as three do.
            switch (Math.min(imgs.length, 3)){
                case 1:
                    holder.setVisible(R.id.ll_content1,false);
                    holder.setVisible(R.id.ll_content2,true);
                    holder.setVisible(R.id.ll_content3,false);
                    // Each image URL gets a 300x300 resize query before the center crop.
                    Glide.with(mContent).load(imgs[0]+"?x-oss-process=image/resize,w_300,h_300").centerCrop().into((ImageView) holder.getView(R.id.iv_image));
                    holder.setText(R.id.tv_title2,replace(wbhPostVo.getBpTitle()));
                    holder.setText(R.id.tv_content2,replace(wbhPostVo.getBpContent()));
                    holder.setText(R.id.tv_nickname2,"玩币猴官方");
                    holder.setText(R.id.tv_num2,wbhPostVo.getCreateTimeStr());
                    holder.setOnClickListener(R.id.ll_content2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent  =new Intent();
                            intent.setClass(mContext,DetailsDashboarActivity.class);
                            intent.putExtra("id",wbhPostVo.getId());
                            mContent.startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    holder.setVisible(R.id.ll_content1,true);
                    holder.setVisible(R.id.ll_content2,false);
                    holder.setVisible(R.id.ll_content3,false);
                    Glide.with(mContent).load(imgs[0]+"?x-oss-process=image/resize,w_300,h_300").centerCrop().into((ImageView) holder.getView(R.id.iv_img1));
                    Glide.with(mContent).load(imgs[1]+"?x-oss-process=image/resize,w_300,h_300").centerCrop().into((ImageView) holder.getView(R.id.iv_img2));
                    // A recycled row may still hold or be loading a third image.
                    Glide.clear((ImageView) holder.getView(R.id.iv_img3));
                    ((ImageView) holder.getView(R.id.iv_img3)).setImageDrawable(null);
                    // This listener opens DetailsActivity, while the one attached after the switch
                    // opens DetailsDashboarActivity.
                    holder.setOnClickListener(R.id.ll_content1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent  =new Intent();
                            intent.setClass(mContext, DetailsActivity.class);
                            intent.putExtra("id",wbhPostVo.getId());
                            mContent.startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    holder.setVisible(R.id.ll_content1,true);
                    holder.setVisible(R.id.ll_content2,false);
                    holder.setVisible(R.id.ll_content3,false);
                    Glide.with(mContent).load(imgs[0]+"?x-oss-process=image/resize,w_300,h_300").centerCrop().into((ImageView) holder.getView(R.id.iv_img1));
                    Glide.with(mContent).load(imgs[1]+"?x-oss-process=image/resize,w_300,h_300").centerCrop().into((ImageView) holder.getView(R.id.iv_img2));
                    // With three or more images every slot gets a new load, so nothing has to be
                    // cleared.
                    Glide.with(mContent).load(imgs[2]+"?x-oss-process=image/resize,w_300,h_300").centerCrop().into((ImageView) holder.getView(R.id.iv_img3));
                    break;
            }
            // This listener is attached for every non-empty bpImg, including single-image rows,
            // where ll_content1 is hidden.
            holder.setOnClickListener(R.id.ll_content1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  =new Intent();
                    intent.setClass(mContext,DetailsDashboarActivity.class);
                    intent.putExtra("id",wbhPostVo.getId());
                    mContent.startActivity(intent);
                }
            });
            // These image-row texts are also set in the single-image case, while ll_content1 is
            // hidden.
            holder.setText(R.id.tv_title,replace(wbhPostVo.getBpTitle()));
            holder.setText(R.id.tv_nickname,"玩币猴官方");
            holder.setText(R.id.tv_num,wbhPostVo.getCreateTimeStr());
        }
    }
    /**
     * Removes every whitespace character, so "a b\n\tc" becomes "abc". The empty matches of \s*
     * are replaced with nothing and have no effect, and a null input returns an empty string.
     */
    public static String replace( String content){
        if (content != null){
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(content);
            return  m.replaceAll("");
        }else {
            return  "";
        }
    }
}
