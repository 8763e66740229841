/*
 * Builds URL-encoded form bodies and POSTs them with HttpURLConnection. request performs the
 * blocking exchange and returns a pair of status and text. post runs it on a new thread and
 * reports to a ZyHttpCallback on the main looper, while postGetJson blocks its caller and returns
 * plain strings. sendError and sendRequestWithHttpURLConnection are post aimed at the fixed error
 * and event endpoints, and the static parameter builders produce their bodies through join.
 */
package com.solsarex.yhfgdtad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form POSTs to the ad-position service. The system property "elvetix.server", when set, replaces
 * the scheme, host and port of every URL; the path stays.
 */
public class HttpUtils {
    /**
     * Fixed report endpoints. When the property is set, serverUrl swaps their scheme, host and
     * port but keeps /api/error and /api/event.
     */
    private static final String ERROR_URL = "http://203.0.113.10:7003/api/error";
    private static final String EVENT_URL = "http://203.0.113.10:7003/api/event";

    public String getAdListParams(String zyId) {
        return join("zyId", zyId);
    }

    public String getAdIdParams(String zyId, String owner) {
        return join("zyId", zyId, "owner", owner);
    }

    // 错误上报参数
    public static String getHttpParams(Context context, String adId, String uid, String pos, String msg) {
        return join("adId", adId, "uid", uid, "pos", pos, "msg", msg, "device", Utils.getDevicesInfo(context));
    }

    // 事件上报参数
    public static String getHttpParams(String id, String appId, String appVersion, String osVersion, String osType,
                                       String uid, String type, String unitId, String event, String earn, String time) {
        // Keys go out in this order, so event sits between unitId and earn, as in
        // "...&event=2210&earn=...".
        return join("id", id, "appId", appId, "appVersion", appVersion, "osVersion", osVersion, "osType", osType,
                "uid", uid, "type", type, "unitId", unitId, "event", event, "earn", earn, "time", time);
    }

    public void sendError(String params, ZyHttpCallback callback) {
        post(ERROR_URL, params, callback);
    }

    public void sendRequestWithHttpURLConnection(String params, ZyHttpCallback callback) {
        post(EVENT_URL, params, callback);
    }

    /**
     * Sends on a worker thread; the callback runs on the main thread.
     */
    public void post(final String url, final String params, final ZyHttpCallback callback) {
        // A new thread for each call, with no pool or limit.
        new Thread() {
            @Override
            public void run() {
                final String[] reply = request(url, params);
                // Each reply is posted to the main looper, so both callback methods run on the
                // main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Any non-200 status, including "-1" for no answer, reaches onFailed with
                        // the reason phrase or the exception message.
                        if (!"200".equals(reply[0])) {
                            callback.onFailed(reply[0], reply[1]);
                            return;
                        }
                        JSONObject jsonObject;
                        try {
                            // A 200 body must be a JSON object; an array or plain text goes to
                            // onFailed with code "200".
                            jsonObject = new JSONObject(reply[1]);
                        } catch (JSONException e) {
                            callback.onFailed(reply[0], "bad json: " + e.getMessage());
                            return;
                        }
                        callback.onSuccessed(jsonObject);
                    }
                });
            }
        }.start();
    }

    /**
     * Blocks; returns the reply body, "fail" for an HTTP status other than 200 and "error" when
     * no answer arrives.
     */
    public String postGetJson(String url, String params) {
        String[] reply = request(url, params);
        // Checked before the status, so a transport failure reads "error" and not "fail".
        if ("-1".equals(reply[0])) {
            return "error";
        }
        if (!"200".equals(reply[0])) {
            return "fail";
        }
        return reply[1];
    }

    // {status code, body or message}; status "-1" when no answer arrived
    private static String[] request(String url, String params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) serverUrl(url).openConnection();
            conn.setRequestMethod("POST");
            // 10 s for connecting and 10 s for reading, each counted separately.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // Null params send an empty body.
            out.write((params == null ? "" : params).getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // For a non-200 status the body is not read; only the reason phrase is returned.
                return new String[]{String.valueOf(code), conn.getResponseMessage()};
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new String[]{"200", body.toString("UTF-8")};
        } catch (IOException e) {
            // Any IOException, such as a timeout, a refused connection or a malformed URL, becomes
            // status "-1". A null message turns into "null".
            return new String[]{"-1", String.valueOf(e.getMessage())};
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static URL serverUrl(String url) throws IOException {
        URL target = new URL(url);
        String server = System.getProperty("elvetix.server");
        // An unset or empty property keeps the URL. A malformed one throws MalformedURLException,
        // which request reports as "-1".
        if (TextUtils.isEmpty(server)) {
            return target;
        }
        URL base = new URL(server);
        // getFile keeps the path and query. A property without a port gives -1, which means the
        // protocol's default port.
        return new URL(base.getProtocol(), base.getHost(), base.getPort(), target.getFile());
    }

    private static String join(String... keyValues) {
        StringBuilder sb = new StringBuilder();
        // Reads key/value pairs, and a trailing key without a value is dropped. e.g. join("zyId",
        // "a b", "owner", "x") gives "zyId=a+b&owner=x".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(keyValues[i]).append('=').append(encode(keyValues[i + 1]));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Null becomes empty, so the key still goes out as "key=".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
