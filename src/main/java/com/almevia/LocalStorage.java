/*
 * Keeps string values in one private shared-preferences file; a missing key reads as null, and
 * setString's apply saves to disk in the background.
 */
package com.almevia;

import android.content.Context;

public class LocalStorage {
    private static final String FILE_NAME = "LocalStorage";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
