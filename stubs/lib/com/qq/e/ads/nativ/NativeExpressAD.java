// Plain stand-in for the Tencent ad SDK (com.qq.e), which is not available here.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Activity activity;
    private final NativeExpressADListener listener;
    private int videoPlayPolicy;
    private VideoOption videoOption;

    public NativeExpressAD(Activity activity, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    /**
     * This always delivers count views and never calls onNoAD, while the SDK fetches over the
     * network and may return fewer ads or none.
     */
    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<NativeExpressADView> views = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    views.add(new NativeExpressADView(activity, listener));
                }
                listener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
