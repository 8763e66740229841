// Plain stand-in for the Tencent ad SDK (com.qq.e), which is not available here.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private boolean initialized;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initWith(Context context, String appId) {
        initialized = true;
    }
}
