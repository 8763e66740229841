/*
 * Banner ad outcomes: failure with code and message, success, close.
 */
package com.solsarex.yhfgdtad;

public interface BannerCallback {
    void onFailed(int code, String msg);

    void onSuccess();

    void onClosed();
}
