/*
 * decode reads the image at the intent's Uri at reduced size, onCreate cuts the square into
 * clipBitmap, and save writes clipBitmap to a cache file when the button is pressed. A failed read
 * shows a toast and ends the activity before any result is set. A failed save shows a toast and
 * keeps the screen open.
 */
package com.elvetix.app.ui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elvetix.app.R;
import com.elvetix.app.ui.view.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image of the given Uri (file: or content:) to its centred square, shows that square
 * in the frame, and on 确定 returns the Uri of a JPEG file holding it.
 */
public class ClipImageActivity extends BaseActivity {
    /**
     * Bound for decode: sampling halves the image until its largest side is below twice this
     * value.
     */
    private static final int MAX_SIDE = 1080;
    private ImageView ivClip;
    private Bitmap clipBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clip_image);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("裁剪图片");
        Bitmap bitmap = decode(getIntent().getData());
        if (bitmap == null) {
            showToast("图片读取失败");
            finish();
            return;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square: a 2000x1500 bitmap gives side 1500 and a start at x 250,
        // y 0.
        clipBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        ivClip.setImageBitmap(clipBitmap);
    }

    @Override
    public void initView() {
        super.initView();
        ivClip = findViewById(R.id.iv_clip);
    }

    @Override
    public void initClick() {
        super.initClick();
        findViewById(R.id.bt_clip_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_clip_ok:
                File file = save();
                if (file == null) {
                    showToast("图片保存失败");
                    return;
                }
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                finish();
                break;
        }
    }

    /**
     * Reads the image scaled down by a power of two so that no side is much above MAX_SIDE.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size into outWidth and outHeight, without allocating
            // pixels. The stream is then reopened because the first read used it up.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample while halving once more would still leave at least MAX_SIDE. For
            // 4000x3000, 4000/2 = 2000 passes and 4000/4 = 1000 stops, so sample is 2 and the
            // image decodes at 2000x1500. If the size could not be read, outWidth is -1 and sample
            // stays 1.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            // Returns null when the data is not a decodable image, which onCreate treats as a read
            // failure.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File save() {
        // The external cache is null when that storage is unavailable, so the internal cache is
        // used instead.
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        // The timestamp gives each saved crop its own name.
        File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
