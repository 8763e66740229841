/*
 * Dialog ad outcomes: no ad with code and message, exposure, close.
 */
package com.solsarex.yhfgdtad;

public interface DialogADListener {
    void onNoAD(int code, String msg);

    void onADExposure();

    void onADClosed();
}
