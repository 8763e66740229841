/*
 * Initializes YHFGdtApi with the application context and the package name as soon as the process's
 * Application starts.
 */
package com.elvetix.app;

import android.app.Application;

import com.solsarex.yhfgdtad.YHFGdtApi;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 广告服务的 zyId 用应用 id
        YHFGdtApi.init(this, "com.elvetix.app");
    }
}
