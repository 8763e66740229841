/*
 * Persists JSONArrays as UTF-8 text, one file per key in an "ACache" folder under the app cache
 * directory, and reads each one back whole. A file is named by its key's decimal hashCode, so keys
 * with equal hash codes share one file and the later put replaces the earlier value. I/O and parse
 * failures are printed and swallowed: put then reports nothing and getAsJSONArray returns null.
 */
package com.elvetix.app.utils.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Small key/value cache: one file per key in the app's cache folder "ACache".
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, JSONArray value) {
        // Recreated on every put because get only builds the File; if the folder cannot be made,
        // the stream below throws and the value is not stored.
        dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            out.write(value.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The stored array, or null when the key is absent or unreadable.
     */
    public JSONArray getAsJSONArray(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return new JSONArray(bytes.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File file(String key) {
        // e.g. key "a" hashes to 97 and is stored in ACache/97.
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
