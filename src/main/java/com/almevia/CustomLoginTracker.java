package com.almevia;

import android.app.Activity;

/**
 * Hands game events to AppsFlyer. With once set, an event goes out only the first time on this
 * install.
 */
public class CustomLoginTracker {
    public static void trackEvent(Activity activity, String eventName, String extra, boolean once) {
        if (once) {
            String key = "tracked_" + eventName;
            if (LocalStorage.getString(activity, key) != null) {
                return;
            }
            LocalStorage.setString(activity, key, "1");
        }
        AppsFlyerHelper.getInstance().trackEvent(eventName, extra);
    }
}
