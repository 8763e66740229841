/*
 * Sends one file plus text fields as a multipart/form-data POST and returns the reply as a UTF-8
 * string. post does the blocking upload on the calling thread and only then hands the body to the
 * callback through the Handler. Any IOException from connecting, writing or reading propagates out
 * of post, so the callback sees only successful replies.
 */
package com.elvetix.app.utils;

import android.os.Handler;

import com.elvetix.app.volley.httpUtil.HUCRequest;
import com.elvetix.app.volley.httpUtil.interfase.HUCCallBackInterfase;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Multipart file upload over HttpURLConnection. Runs on the calling (worker) thread.
 */
public class FileUploadUtils {
    private static final String LINE = "\r\n";

    /**
     * Uploads file with the fields of map and hands the raw reply body to
     * cb.onSuccessfulStrType(what, body) on the handler's thread.
     */
    public static void post(final HUCCallBackInterfase cb, final int what, String url,
                            Map<String, String> map, File file, Handler handler) throws IOException {
        final String body = upload(url, map, file);
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccessfulStrType(what, body);
            }
        });
    }

    /**
     * Sends the fields and the file as multipart/form-data and returns the reply body.
     */
    static String upload(String url, Map<String, String> fields, File file) throws IOException {
        // The parts are separated by this boundary, so it must not appear inside the field values
        // or the file bytes.
        String boundary = "----" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(HUCRequest.rewriteUrl(url)).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (fields != null) {
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    // Each field becomes one part: with boundary ----123 and field a=1, the bytes
                    // are ------123, CRLF, the Content-Disposition line naming a, a blank line, 1,
                    // CRLF.
                    out.writeBytes("--" + boundary + LINE);
                    out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE + LINE);
                    // writeBytes keeps only the low byte of each char, so values and the file
                    // header line go through UTF-8 to keep non-ASCII text intact.
                    out.write(entry.getValue().getBytes("UTF-8"));
                    out.writeBytes(LINE);
                }
            }
            out.writeBytes("--" + boundary + LINE);
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE)
                    .getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream" + LINE + LINE);
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            // The leading CRLF ends the file data, and the trailing -- marks the last boundary.
            out.writeBytes(LINE + "--" + boundary + "--" + LINE);
            out.flush();
            out.close();

            // HttpURLConnection throws IOException here for error statuses such as 404 or 500, so
            // only success bodies are returned.
            InputStream reply = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                copy(reply, bytes);
            } finally {
                reply.close();
            }
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Copies in 8 KB chunks until the end of the stream and closes neither stream; the callers
     * close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
