/*
 * Native ad loading: no ad with code and message, or the loaded ads.
 */
package com.solsarex.yhfgdtad;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

public interface ZyNativeADUnifiedListener {
    void onNoAD(int code, String msg);

    void onADLoaded(List<NativeUnifiedADData> list);
}
