// Plain stand-in for the Tencent ad SDK (com.qq.e), which is not available here.
package com.qq.e.ads.nativ;

public class ADSize {
    private final int width;
    private final int height;

    // -1 = full width, -2 = height that fits the content
    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
