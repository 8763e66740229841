// Plain stand-in for the Tencent ad SDK (com.qq.e), which is not available here.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private int minVideoDuration;
    private int maxVideoDuration;
    private int videoPlayPolicy;
    private Dialog dialog;
    private boolean destroyed;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Unless the ad is destroyed first, this always reports a received ad, while the SDK loads
     * over the network and can call onNoAD instead.
     */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    loaded = true;
                    listener.onADReceive();
                }
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    // image ads only: never 2 (video)
    public int getAdPatternType() {
        return 1;
    }

    public void show() {
        showIn(activity);
    }

    public void showAsPopupWindow() {
        showIn(activity);
    }

    public void showFullScreenAD(Activity activity) {
        showIn(activity);
    }

    // A plain dialog stands for the ad; dismissing it closes the ad. Nothing shows before the ad
    // is received.
    private void showIn(Activity owner) {
        if (dialog != null || !loaded) {
            return;
        }
        TextView view = new TextView(owner);
        view.setText("广告");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF00897B);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(600);
        dialog = new Dialog(owner);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (!destroyed) {
                    listener.onADClosed();
                }
            }
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // a destroyed ad reports nothing more
    public void destroy() {
        destroyed = true;
        close();
    }

    /**
     * The listener is stored but never called, since no video plays here, while the SDK reports
     * video events to it.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }
}
