package com.elvetix.app.utils;

import android.content.Context;

import com.elvetix.app.config.UrlConfig;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronous image upload for the post editor; call it off the main thread.
 */
public class UploadHelper {

    /**
     * Uploads the file to UrlConfig.UPLOAD_URL and returns the image URL from the reply's datalist.
     */
    public static String uploadImage(Context context, String filePath) throws IOException, JSONException {
        String body = FileUploadUtils.upload(UrlConfig.UPLOAD_URL, null, new File(filePath));
        return new JSONObject(body).getString("datalist");
    }
}
