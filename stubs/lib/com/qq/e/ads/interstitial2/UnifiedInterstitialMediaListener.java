// Plain stand-in for the Tencent ad SDK (com.qq.e), which is not available here.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialMediaListener {
    void onVideoReady(long videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoInit();

    void onVideoLoading();

    void onVideoPageOpen();

    void onVideoPageClose();

    void onVideoError(AdError error);
}
