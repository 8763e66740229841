/*
 * Backs a RecyclerView of image thumbnails for a post being written. The list of URLs is shared
 * with the caller, which receives delete requests by position through DeleteInterFase.
 */
package com.elvetix.app.ui.adatper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvetix.app.R;
import com.elvetix.app.ui.interfase.DeleteInterFase;

import java.util.ArrayList;

/**
 * Thumbnails of the uploaded image URLs, each with a delete mark, then an "add" cell while fewer
 * than three are held (a post shows at most three). The add cell opens the image picker with
 * request code 2, which the activity answers by cropping and uploading.
 */
public class ReleaseMsgAdapter extends RecyclerView.Adapter<ReleaseMsgAdapter.Holder> {
    private static final int MAX_IMAGES = 3;
    private Context mContext;
    /**
     * Held by reference and never changed here, so the owner adds or removes URLs and must notify
     * the adapter.
     */
    private ArrayList<String> mList;
    private DeleteInterFase deleteInterFase;

    public ReleaseMsgAdapter(Context context, ArrayList<String> list, DeleteInterFase deleteInterFase) {
        mContext = context;
        mList = list;
        this.deleteInterFase = deleteInterFase;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_release_img, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Positions below the list size show an image; the single position past the end is the add
        // cell.
        if (position < mList.size()) {
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.tvAdd.setVisibility(View.GONE);
            // Appends resize parameters so the image server returns a 200 by 200 copy.
            Glide.with(mContext).load(mList.get(position) + "?x-oss-process=image/resize,w_200,h_200").centerCrop().into(holder.ivImage);
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bind-time position, which is this URL's index in the list.
                    deleteInterFase.deleteSu(position);
                }
            });
            // Clears any add-cell click left on a recycled view, so tapping a thumbnail does
            // nothing.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.ivImage.setVisibility(View.GONE);
            holder.tvDelete.setVisibility(View.GONE);
            holder.tvAdd.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    ((Activity) mContext).startActivityForResult(intent, 2);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 0 URLs there is 1 cell, the add cell; with 2 there are 3; with 3 there are
        // 3 and no add cell.
        return mList.size() < MAX_IMAGES ? mList.size() + 1 : mList.size();
    }

    /**
     * Looks up the three child views once per inflated row, for reuse across binds.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        View tvDelete;
        View tvAdd;

        Holder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            tvAdd = itemView.findViewById(R.id.tv_add);
        }
    }
}
