/*
 * Reward video events: show, completion, reward with ad id, close, error.
 */
package com.solsarex.yhfgdtad;

public interface RewardVideoListener {
    void onADShow();

    void onVideoComplete();

    void onReward(String adId);

    void onADClose();

    void onError(int code, String msg);
}
