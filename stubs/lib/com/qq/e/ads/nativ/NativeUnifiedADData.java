// Plain stand-in for the Tencent ad SDK (com.qq.e), which is not available here.
package com.qq.e.ads.nativ;

public class NativeUnifiedADData {
    NativeUnifiedADData() {
    }
}
