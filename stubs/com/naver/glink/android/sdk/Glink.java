// Stand-in for the Naver Cafe SDK (the community service is not rebuilt): each call logs what it
// got under the tag "Glink".
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.util.Log;

public class Glink {
    private static final String TAG = "Glink";

    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        Log.i(TAG, "init " + clientId + " cafe " + cafeId);
    }

    public static void startHome(Activity activity) {
        Log.i(TAG, "home");
    }

    public static void startWidget(Activity activity) {
        Log.i(TAG, "widget");
    }

    public static void startImageWrite(Activity activity, int menuId, String subject, String text, String imageUri) {
        Log.i(TAG, "image write menu " + menuId + " " + imageUri);
    }
}
