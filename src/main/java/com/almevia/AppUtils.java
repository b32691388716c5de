/*
 * Static helpers that read device and app facts from Build, Locale and the given Context.
 */
package com.almevia;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

public class AppUtils {
    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * getIdentifier returns 0 when no layout of that name exists in the app's package.
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * Built from Build fields only, so it is the same on every call and needs no permission.
     */
    public static String getUniquePseudoID() {
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes gives an MD5-based version 3 UUID; getBytes uses the platform's
        // default charset.
        return UUID.nameUUIDFromBytes(fields.getBytes()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
