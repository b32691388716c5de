/*
 * Wraps the Glink SDK for one activity. init stores the activity and initialises Glink, and the
 * start methods open community screens on that activity, so init must come first.
 */
package com.almevia;

import android.app.Activity;

import com.naver.glink.android.sdk.Glink;

/**
 * Opens the game's Naver Cafe community pages.
 */
public class NaverCafeHelper {
    private static final String CLIENT_ID = "YOUR_NAVER_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";
    private static final int CAFE_ID = 0;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static NaverCafeHelper sInstance = new NaverCafeHelper();
    private Activity mActivity;

    public static NaverCafeHelper getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        Glink.init(activity, CLIENT_ID, CLIENT_SECRET, CAFE_ID);
    }

    public void startHome() {
        Glink.startHome(mActivity);
    }

    public void startWidget() {
        Glink.startWidget(mActivity);
    }

    public void startImageWrite(int menuId, String subject, String text, String imageUri) {
        Glink.startImageWrite(mActivity, menuId, subject, text, imageUri);
    }
}
