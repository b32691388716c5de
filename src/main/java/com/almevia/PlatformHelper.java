/*
 * Implements PlatformHelperBase for one channel by delegating to helper singletons: FacebookHelper
 * for login, logout and user events, GooglePay for purchases and FcmManager for the push id. Login
 * and pay are asynchronous: doLogin and doPay store the game's callback, and the result comes back
 * later through onLogin or PlatformOnPayEnd, which pass it on. Platform name, logo type and exit
 * choice come from constants and game config rather than from the data argument.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jdgames.p16snew.googleplay.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google Play / Facebook channel: Facebook signs in, Google Play bills.
 */
public class PlatformHelper extends PlatformHelperBase {
    private static final String TAG = "PlatformHelper";
    private static PlatformHelper sInstance;

    private Activity mActivity;
    private LoginCallback mLoginCallback;
    private PayCallback mPayCallback;

    public PlatformHelper() {
        // The last helper built becomes the shared instance; getsInstance returns null before any
        // is built.
        sInstance = this;
    }

    public static PlatformHelper getsInstance() {
        return sInstance;
    }

    @Override
    public void init(Activity activity) {
        // Used by PlatformDoSdkExit and getMainServerUrl, so both need init to have run.
        mActivity = activity;
        new FacebookHelper(activity);
        new FcmManager(activity);
    }

    @Override
    public String getPlatformName(String data) {
        return "googleplay";
    }

    @Override
    public String getPlatformChannel(String data) {
        return "googleplay";
    }

    @Override
    public String getLogoType(String data) {
        return MyPlatform.getGameConfig("LogoType");
    }

    @Override
    public String PlatformIsNeedSdkExit(String data) {
        return MyPlatform.getGameConfig("NeedSdkExit");
    }

    @Override
    public void PlatformDoSdkExit(String data) {
        mActivity.finish();
    }

    @Override
    public String getMainServerUrl() {
        return mActivity.getString(R.string.main_server_url);
    }

    @Override
    public void doLogin(String data, LoginCallback cb) {
        // Kept until replaced, so every later onLogin answers this callback.
        mLoginCallback = cb;
        FacebookHelper.getInstance().doLogin(FacebookHelper.CHANNEL_NAME);
    }

    @Override
    public void doSwitchAccount(String data, LoginCallback cb) {
        FacebookHelper.getInstance().doLogout();
        // Logs out before logging in again, and the new callback replaces the old one.
        doLogin(data, cb);
    }

    @Override
    public String doChannelLogout(String data) {
        FacebookHelper.getInstance().doLogout();
        return null;
    }

    /**
     * code 1 is a signed-in user, 2 a cancelled login and 3 a failed one.
     */
    public void onLogin(int code, String uid, String token, String channel) {
        // A login result with no stored callback is dropped.
        if (mLoginCallback == null) {
            return;
        }
        if (code == 1) {
            mLoginCallback.loginSuccess(uid, token, channel);
        } else if (code == 2) {
            mLoginCallback.loginFail(channel + " login canceled");
        } else {
            mLoginCallback.loginFail(channel + " login error");
        }
    }

    /**
     * otherParams holds product_id, order_id and uid.
     */
    @Override
    public void doPay(String otherParams, PayCallback cb) throws JSONException {
        // Malformed JSON throws before the callback is stored; a missing key throws after it is
        // stored, with no purchase started.
        JSONObject json = new JSONObject(otherParams);
        mPayCallback = cb;
        GooglePay.getInstance().doGooglePay(json.getString("product_id"), json.getString("order_id"), json.getString("uid"));
    }

    public void PlatformOnPayEnd(int code, String sku) {
        Log.d(TAG, "PlatformOnPayEnd: " + code + " " + sku);
        if (mPayCallback != null) {
            // The product id travels as the message; with no stored callback, only the log line
            // remains.
            mPayCallback.payFinish(code, sku);
        }
    }

    @Override
    public void submitUinfo(JSONObject json) {
        // optString gives an empty text for a missing key, so the event is still logged;
        // createUinfo sends the same event.
        FacebookHelper.getInstance().logUserEvent("level", json.optString("role_id"), json.optString("role_level"));
    }

    @Override
    public void createUinfo(JSONObject json) {
        FacebookHelper.getInstance().logUserEvent("level", json.optString("role_id"), json.optString("role_level"));
    }

    public String getDevicePushId(Activity activity) {
        return FcmManager.getInstance().getNotificationDeviceId();
    }

    @Override
    public void onResume(Activity activity) {
        AppsFlyerHelper.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        AppsFlyerHelper.getInstance().onPause(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestory(Activity activity) {
        // Closes the billing connection when the activity is destroyed.
        GooglePay.getInstance().disconnectService();
    }
}
