// Plain stand-in for the Tencent ad SDK (com.qq.e), which is not available here.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class UnifiedBannerView extends TextView {
    private final UnifiedBannerADListener listener;
    private int refresh;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        setText("广告");
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFE082);
        setGravity(Gravity.CENTER);
    }

    public void setRefresh(int seconds) {
        refresh = seconds;
    }

    /**
     * This always reports a received and exposed ad, while the SDK fetches over the network and
     * can report onNoAD.
     */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
    }
}
