/*
 * Reads and writes string and int values in the private preferences file "zy_ad". Each getInstance
 * builds a new wrapper over the application Context. Writes use apply, which updates memory at
 * once and writes to disk in the background. Missing keys read as "" or 0.
 */
package com.solsarex.yhfgdtad;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private final SharedPreferences sp;

    private SpUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("zy_ad", Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(Context context) {
        return new SpUtils(context);
    }

    public void saveStringToSp(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getStringValueFromSp(String key) {
        return sp.getString(key, "");
    }

    public void saveIntToSp(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getIntValueFromSp(String key) {
        return sp.getInt(key, 0);
    }
}
