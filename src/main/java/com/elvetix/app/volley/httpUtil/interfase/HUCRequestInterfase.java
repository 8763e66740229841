/*
 * Contract for sending form requests answered through a callback, and for cancelling pending ones.
 */
package com.elvetix.app.volley.httpUtil.interfase;

import java.util.Map;

public interface HUCRequestInterfase {

    void executeStr(HUCCallBackInterfase cb, Class<?> clazz, int what, int method, String url,
                    Map<String, String> params, boolean single);

    void cancelAll();
}
