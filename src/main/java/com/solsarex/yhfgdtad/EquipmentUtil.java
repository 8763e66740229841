/*
 * Returns the brand, device and model fields of android.os.Build unchanged.
 */
package com.solsarex.yhfgdtad;

import android.os.Build;

public class EquipmentUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemDevice() {
        return Build.DEVICE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
