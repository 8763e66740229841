/*
 * Turns picked Uris into readable file paths. getRealFilePathFromUri tries the MediaStore _data
 * column first and falls back to copyToCache, which streams the content into a new cache file.
 * checkDirPath creates missing folders.
 */
package com.elvetix.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Creates the folder when it is missing and returns its path.
     */
    public static String checkDirPath(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The path is returned whether or not mkdirs succeeds.
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * The file path behind a file: or content: Uri. A content Uri without a readable _data column
     * is copied into the cache folder, and the copy's path is returned; null when that fails.
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        // Any scheme other than content, including file: and a missing scheme, is answered with
        // the Uri's path part.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // the provider has no _data column
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A recorded path is used only when it is readable. On newer Android versions the app may
        // lack access to it, and then the bytes are copied instead.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // The copy is named .jpg and stamped with the current time whatever the content is, so
        // repeated calls make new files.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null for some providers; that counts as failure.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed on every path, including the early null return and errors.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
