// Stand-in for the Facebook SDK (the sign-in and sharing service is not rebuilt): its settings
// are logged.
package com.facebook;

import android.util.Log;

public class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        Log.d(TAG, "advertiser id collection " + enabled);
    }

    public static void setAutoInitEnabled(boolean enabled) {
        Log.d(TAG, "auto init " + enabled);
    }

    public static void fullyInitialize() {
        Log.d(TAG, "fully initialized");
    }
}
