/*
 * Defines what a login-and-pay channel supplies: its names, login, logout, payment, role reporting
 * and exit. Each is an abstract method taking the game's data string or JSON. The lifecycle hooks
 * at the end do nothing by default, so a channel overrides only the ones it needs; PlatformHelper
 * overrides onResume, onPause, onActivityResult and onDestory.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One login and pay channel, as MyPlatform sees it through sPlatformHelper.
 */
public abstract class PlatformHelperBase {
    public abstract void init(Activity activity);

    public abstract String getPlatformName(String data);

    public abstract String getPlatformChannel(String data);

    public abstract void doLogin(String data, LoginCallback cb);

    public abstract void doSwitchAccount(String data, LoginCallback cb);

    public abstract String doChannelLogout(String data);

    /**
     * May throw JSONException when otherParams cannot be read.
     */
    public abstract void doPay(String otherParams, PayCallback cb) throws JSONException;

    public abstract void submitUinfo(JSONObject json);

    public abstract void createUinfo(JSONObject json);

    public abstract String getLogoType(String data);

    public abstract String PlatformIsNeedSdkExit(String data);

    public abstract void PlatformDoSdkExit(String data);

    public abstract String getMainServerUrl();

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestory(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
