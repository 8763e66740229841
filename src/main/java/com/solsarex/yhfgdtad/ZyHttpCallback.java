/*
 * Result of HttpUtils.post: the parsed JSON reply, or a status code and message.
 */
package com.solsarex.yhfgdtad;

import org.json.JSONObject;

public interface ZyHttpCallback {
    void onSuccessed(JSONObject jsonObject);

    void onFailed(String code, String msg);
}
