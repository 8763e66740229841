// Plain stand-in for the Tencent ad SDK (com.qq.e), which is not available here.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {
    private static final long SHOW_MILLIS = 3000;
    private final Activity activity;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    // Shows a placeholder in the container, then dismisses it after SHOW_MILLIS.
    public void fetchAndShowIn(final ViewGroup container) {
        // This never calls onADTick or onNoAD, which the SDK uses for the countdown and for a
        // failed fetch.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final TextView view = new TextView(activity);
                view.setText("广告");
                view.setTextSize(32);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(0xFF3F51B5);
                view.setGravity(Gravity.CENTER);
                listener.onADLoaded(SystemClock.elapsedRealtime() + SHOW_MILLIS);
                container.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(view);
                        listener.onADDismissed();
                    }
                }, SHOW_MILLIS);
            }
        });
    }

    /**
     * This returns a fixed value, while the SDK reports the price level of the loaded ad.
     */
    public String getECPMLevel() {
        return "";
    }
}
