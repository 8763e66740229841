/*
 * Sends form requests through one lazily built Volley queue and reports each outcome to the
 * caller's callback, tagged with the caller's what value. The queue is made from the first
 * callback's application Context, and its HurlStack passes every URL through rewriteUrl before
 * connecting. Successful bodies are decoded as UTF-8 and handed to deliver, which reads the JSON
 * envelope; transport errors go straight to onErrorResponse. All requests carry one shared tag, so
 * cancelAll drops every pending request at once.
 */
package com.elvetix.app.volley.httpUtil;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elvetix.app.volley.httpUtil.interfase.HUCCallBackInterfase;
import com.elvetix.app.volley.httpUtil.interfase.HUCRequestInterfase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Volley requests to the backend. A reply is an envelope {code, msg, timetamp, datalist}; code
 * "401" goes to onErrorLogin, otherwise onSuccessfulStrType gets a String, a model, a List of
 * models or the raw body. The system property "elvetix.server" replaces the scheme, host and
 * port of every URL.
 */
public class HUCRequest implements HUCRequestInterfase {

    /**
     * Shared by every request, so cancelAll cannot single out one caller's requests.
     */
    private static final Object TAG = new Object();
    private static HUCRequest instance;

    private RequestQueue requestQueue;
    private final Gson gson = new Gson();

    public static synchronized HUCRequest getInstance() {
        if (instance == null) {
            instance = new HUCRequest();
        }
        return instance;
    }

    /**
     * With the property "elvetix.server" set (e.g. "http://127.0.0.1:8080/"), the scheme, host
     * and port of the url are replaced by it and the path and query kept as written; else the url
     * is returned unchanged.
     */
    public static String rewriteUrl(String url) {
        String server = System.getProperty("elvetix.server");
        // A missing or empty property, or a null url, leaves the url as is; so does a url without
        // "://".
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = url.length();
        // Scans from just after "://" to the first '/', '?' or '#'. For a url ending
        // "host:443/v1/list?p=1" the kept tail is "/v1/list?p=1". If none of these characters
        // appears, end stays at the length and only the server string is returned.
        for (int i = start + 3; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        // One trailing slash is dropped because the kept tail starts with '/'. A tail starting
        // with '?' or '#' is joined straight to the server.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }

    private synchronized RequestQueue getQueue(HUCCallBackInterfase cb) {
        if (requestQueue == null) {
            // A Fragment callback lends its Activity, and any other callback is cast to Context.
            // The queue keeps only the application Context.
            Context context = cb instanceof Fragment ? ((Fragment) cb).getActivity() : (Context) cb;
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                    new HurlStack(new HurlStack.UrlRewriter() {
                        @Override
                        public String rewriteUrl(String url) {
                            return HUCRequest.rewriteUrl(url);
                        }
                    }));
        }
        return requestQueue;
    }

    @Override
    public void executeStr(final HUCCallBackInterfase cb, final Class<?> clazz, final int what, int method,
                           String url, final Map<String, String> params, final boolean single) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                deliver(cb, clazz, what, single, body);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cb.onErrorResponse(what, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this map only when it writes a body, which HurlStack does for
                // POST-like methods but not for GET.
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Always UTF-8, whatever charset the Content-Type header names.
                String body = new String(response.data, Charset.forName("UTF-8"));
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // POST replies differ by their form fields, and a resent POST would act twice.
        request.setShouldCache(false);
        // So a timeout reaches onErrorResponse after a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(TAG);
        getQueue(cb).add(request);
    }

    private void deliver(HUCCallBackInterfase cb, Class<?> clazz, int what, boolean single, String body) {
        JsonElement datalist = null;
        try {
            JsonElement root = new JsonParser().parse(body);
            if (root != null && root.isJsonObject()) {
                JsonObject envelope = root.getAsJsonObject();
                JsonElement code = envelope.get("code");
                // getAsString accepts 401 as a number or a string. The login path consumes the
                // reply, and nothing else is delivered for it.
                if (code != null && code.isJsonPrimitive() && "401".equals(code.getAsString())) {
                    cb.onErrorLogin(what);
                    return;
                }
                datalist = envelope.get("datalist");
            }
        } catch (JsonParseException e) {
            // not JSON: handed on as the raw body
        }
        // A string datalist wins over clazz: e.g. {"code":"200","datalist":"ok"} delivers "ok"
        // even when a model class was asked for.
        boolean text = datalist != null && datalist.isJsonPrimitive() && datalist.getAsJsonPrimitive().isString();
        if (clazz == String.class || text) {
            // With clazz String.class and a non-string datalist, the whole body is delivered.
            cb.onSuccessfulStrType(what, text ? datalist.getAsString() : body);
            return;
        }
        // The raw body stays in three cases: datalist is missing, it has the wrong shape for
        // single (an object for one model, an array for a list), or Gson rejects it.
        Object data = body;
        try {
            if (single && datalist != null && datalist.isJsonObject()) {
                data = gson.fromJson(datalist, clazz);
            } else if (!single && datalist != null && datalist.isJsonArray()) {
                JsonArray array = datalist.getAsJsonArray();
                List<Object> list = new ArrayList<>();
                // Elements are mapped one by one. One bad element throws, and the body is
                // delivered instead of a partial list.
                for (JsonElement item : array) {
                    list.add(gson.fromJson(item, clazz));
                }
                data = list;
            }
        } catch (JsonParseException e) {
            data = body;
        }
        cb.onSuccessfulStrType(what, data);
    }

    @Override
    public void cancelAll() {
        // No queue exists before the first request, so there is nothing to cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }
}
