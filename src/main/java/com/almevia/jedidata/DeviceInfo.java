/*
 * Reports device facts for analytics: the screen size from the activity's display metrics, and a
 * log line joining model, Android release, screen size and the caller's data.
 */
package com.almevia.jedidata;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.almevia.AppUtils;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    /**
     * Width by height in pixels, for example "1080x1920".
     */
    public static String getScreenSize(Activity activity) {
        // The metrics follow the current configuration, so rotating the device swaps the two
        // numbers.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static void logDeviceInfo(Activity activity, String data) {
        Log.i(TAG, "model=" + AppUtils.getDeviceModel(activity) + " os=" + Build.VERSION.RELEASE
                + " screen=" + getScreenSize(activity) + " data=" + data);
    }
}
