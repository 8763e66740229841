package com.elvetix.app.volley.httpUtil.interfase;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;

/**
 * Replies of HUCRequest, delivered on the main thread.
 */
public interface HUCCallBackInterfase {

    void onSuccessfulStrType(int what, Object data);

    void onSuccessfulBitampType(int what, Bitmap bit);

    void onErrorResponse(int what, VolleyError error);

    void onErrorLogin(int what);
}
