/*
 * Builds analytics events as JSON and posts them in the background without waiting for a reply.
 * Each public event method starts from event, which stamps the common fields, then adds its own
 * fields. It hands the object to report, which form-encodes it and logs the reply or error under
 * the event name. init must run before any event, since event reads the activity for device model
 * and screen size.
 */
package com.almevia;

import android.app.Activity;
import android.util.Log;

import com.almevia.jedidata.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's own analytics: each event is posted to the report URL as one JSON object in the
 * form field "data".
 */
public class JediDataHelper {
    private static final String TAG = "JediDataHelper";
    private static final String URL_REPORT = "https://gs-tw-p16s.studio.example/p16s/jedidata/report.php";
    /**
     * Created on the first getsInstance call and shared from then on.
     */
    private static JediDataHelper sInstance;

    private Activity mActivity;
    private String mAppKey;
    /**
     * Read each time an event is built, so a value set later applies to later events only.
     */
    private String mDeviceADID = "";
    private String mPushId = "";

    public static JediDataHelper getsInstance() {
        if (sInstance == null) {
            sInstance = new JediDataHelper();
        }
        return sInstance;
    }

    public void init(Activity activity, String appKey) {
        mActivity = activity;
        mAppKey = appKey;
    }

    public void setDeviceADID(String adid) {
        mDeviceADID = adid;
    }

    public void setPushId(String pushId) {
        mPushId = pushId;
    }

    public void PlatformLoginSuccess(String uid) {
        report(event("login", uid));
    }

    public void createRole(String uid, String serverId, String roleId, int level) {
        try {
            // role_level goes in as a number; the other role fields go in as the strings given.
            report(event("create_role", uid).put("server_id", serverId).put("role_id", roleId).put("role_level", level));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void enterGame(String uid, String serverId, String roleId, int level, String vip, String roleName) {
        try {
            report(event("enter_game", uid).put("server_id", serverId).put("role_id", roleId).put("role_level", level)
                    .put("role_vip", vip).put("role_name", roleName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When a put throws, the stack trace is printed and the object is returned with the fields set
     * so far.
     */
    private JSONObject event(String name, String uid) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", name);
            json.put("app_key", mAppKey);
            json.put("uid", uid);
            json.put("adid", mDeviceADID);
            json.put("push_id", mPushId);
            json.put("device_model", AppUtils.getDeviceModel(mActivity));
            json.put("screen_size", DeviceInfo.getScreenSize(mActivity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void report(final JSONObject json) {
        try {
            // URL-encodes the whole JSON text, so {"event":"login"} is sent as
            // data=%7B%22event%22%3A%22login%22%7D.
            String body = "data=" + URLEncoder.encode(json.toString(), "UTF-8");
            // The jedidata.url system property, when set, replaces the report URL.
            HttpRequest2.doPostWithNoDialog(System.getProperty("jedidata.url", URL_REPORT), body, new HttpCallbackListener() {
                @Override
                public void onFinish(String response) {
                    Log.d(TAG, "report " + json.optString("event") + ": " + response);
                }

                @Override
                public void onError(String errorMessage) {
                    Log.e(TAG, "report " + json.optString("event") + " failed: " + errorMessage);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
