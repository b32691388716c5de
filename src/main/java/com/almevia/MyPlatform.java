/*
 * Static bridge that the Unity game calls with string arguments (mostly JSON) and that answers
 * either with a returned string or, for asynchronous work, through doCallback, which turns a
 * "Target:Method" string into a UnitySendMessage call. Init must run first because it stores the
 * activity and the PlatformHelper in static fields that most methods read without a check. Login,
 * account switch and payment hand the request to the helper, then wrap its callback result in a
 * small JSON object for the game. Other methods forward role data to tracking helpers, look up
 * device identifiers, start package updates, read the clipboard and answer fixed configuration
 * keys. A full-screen splash video is added during Init and removed when the game reports
 * gameInitSuccess.
 */
package com.almevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.almevia.jedidata.DeviceInfo;
import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jdgames.p16snew.googleplay.R;
import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lua.WebViewActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlatform {
    private static final String TAG = "MyPlatform";
    /**
     * Null until Init; almost every bridge method dereferences it directly, so any call before
     * Init throws.
     */
    static public PlatformHelperBase sPlatformHelper = null;
    static private boolean sNaverCafeOpen = false;
    /**
     * Milliseconds from Init to gameInitSuccess; stays 0 until the game reports success, e.g. a
     * report 4200 ms after Init makes getInitTimeMillis return "4200".
     */
    static private long sInitTimeMillis = 0;
    static private long sLaunchTimeMillis = 0;
    /**
     * Assigned by both addSplashViewVideo and addSplashView, so the hide methods act on whichever
     * view was inflated last.
     */
    static private View sViewSplash = null;
    static private RelativeLayout sVideoLayout = null;
    static private View sViewSplashFangCengMi = null;
    /**
     * Filled by the background thread started in getDeviceIdfa; null until that lookup succeeds.
     */
    static private String deviceAAID;
    /**
     * Set to null by hideSplashViewVideo, which makes that method do its work at most once.
     */
    static private CustomVideoView video;

    private static String product_result;
    private static List<JSONObject> productList = new ArrayList<JSONObject>();
    private static JSONArray data_array;
    private static BillingClient billingClient;

    static public Activity sActivity = null;
    /**
     * sActivity is stored before anything else because the helper, the splash runnable and the
     * advertising-id thread all read it. getDeviceIdfa is called here with its result ignored,
     * only to start the background lookup early so later calls can find the cached value.
     */
    static public void Init(Activity activity) {
        sLaunchTimeMillis = System.currentTimeMillis();
        sActivity = activity;
        sPlatformHelper = new PlatformHelper();
        sPlatformHelper.init(sActivity);

        AppsFlyerHelper.getInstance().setAppActivity(activity);

        AppUpdate update = new AppUpdate(activity);
        update.delDownloadFile();

        addSplashViewVideo(activity);
        getDeviceIdfa("");

        CustomLoginTracker.trackEvent(activity,"activate","",true);
        // 数据分析
        JediDataHelper.getsInstance().init(activity,MyPlatform.PlatformGetName(null)+"|"+PlatformGetName(null));

        // Presets product_result to {"msg":"","code":0}.
        JSONObject result = new JSONObject();
        try {
            result.put("msg", "");
            result.put("code", 0);
            product_result = result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GooglePay.getInstance().initGooglePayService(sActivity);
    }


    /**
     * Like the other bridge methods it takes and returns a String; the argument is passed through
     * to the helper unchanged.
     */
    static public String PlatformGetName(String data)
    {

        return sPlatformHelper.getPlatformName(data);
    }

    static public String PlatformGetChannel(String data) {

        return sPlatformHelper.getPlatformChannel(data);
    }

    /**
     * Same behavior as PlatformSwitchAccountWithChannel and SwitchChannelAccountInGame: all three
     * simply delegate to PlatformSwitchAccount.
     */
    public static String PlatfromSwitchAccountWithChannel(String data) throws JSONException {
        return PlatformSwitchAccount(data);
    }

    public static String PlatformLoginWithChannel(String data) throws JSONException {
        return PlatformLogin(data);
    }

    /**
     * Always returns null; the outcome reaches the game later through the "callback" target. The
     * whole request string, not just a field of it, is handed to the helper.
     */
    static public String PlatformLogin(String data) throws JSONException {
        Log.d(TAG, "PlatformLogin: " + data);
        JSONObject json = getJsonObjectFromString(data);
        // The request must carry "callback" in "Target:Method" form; without the key getString
        // throws before the helper is called.
        final String callbackStr = json.getString("callback");

        sPlatformHelper.doLogin(data, new LoginCallback() {
            @Override
            public void loginSuccess(String id, String session, String platformName) {
                JSONObject result = new JSONObject();
                try {
                    // Success answer: code 1, and the helper's platformName is reported under both
                    // login_type and login_channel.
                    result.put("code", 1);
                    result.put("login_id", id);
                    result.put("login_session", session);
                    result.put("login_type", platformName);
                    result.put("login_channel", platformName);
                    result.put("msg", "success");

                    doCallback(callbackStr, result.toString());

                    // Login passes true as the last tracker argument, while account switch passes
                    // false for the same event name.
                    CustomLoginTracker.trackEvent(sActivity,"sdkLoginSuc",id,true);

                    JediDataHelper.getsInstance().PlatformLoginSuccess(id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the game gets code 0 with the error as msg.
            @Override
            public void loginFail(String error) {
                Log.e(TAG, error);
                // JSONObject.quote escapes the error text so the hand-built string stays valid
                // JSON, e.g. the error bad "x" becomes "bad \"x\"" inside the msg field.
                doCallback(callbackStr, "{\"code\":0,\"msg\":" + JSONObject.quote(error) + "}");
            }
        });

        return null;
    }

    public static String PlatformSwitchAccountWithChannel(String data) throws JSONException {
        return PlatformSwitchAccount(data);
    }

    public static String SwitchChannelAccountInGame(String data) throws JSONException {
        return PlatformSwitchAccount(data);
    }

    /**
     * Same request and answer shape as PlatformLogin, but success does not notify JediDataHelper,
     * and the tracker gets false as its last argument.
     */
    static public String PlatformSwitchAccount(String data) throws JSONException {
        Log.d(TAG, "PlatformSwitchAccount: ");
        JSONObject json = getJsonObjectFromString(data);
        final String callbackStr = json.getString("callback");
        sPlatformHelper.doSwitchAccount(data, new LoginCallback() {
            @Override
            public void loginSuccess(String id, String session, String platformName) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 1);
                    result.put("login_id", id);
                    result.put("login_session", session);
                    result.put("login_type", platformName);
                    result.put("login_channel", platformName);
                    result.put("msg", "success");
                    doCallback(callbackStr, result.toString());
                    CustomLoginTracker.trackEvent(sActivity,"sdkLoginSuc",id,false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginFail(String error) {
                Log.e(TAG, error);
                doCallback(callbackStr, "{\"code\":0,\"msg\":" + JSONObject.quote(error) + "}");
            }
        });
        return null;
    }

    /**
     * Both "eventName" and "extra" must be present; a missing one throws JSONException to the
     * caller.
     */
    static public String PlatformLogEvent(String data) throws JSONException {
        Log.d(TAG, "PlatformLogEvent: " + data);
        JSONObject json = getJsonObjectFromString(data);
        String eventName = json.getString("eventName");
        String extra = json.getString("extra");
        CustomLoginTracker.trackEvent(sActivity,eventName,extra,false);
        return null;
    }

    /**
     * Returns null at once; the helper's code and msg are passed to the game unchanged once
     * payment finishes.
     */
    static public String PlatformPay(String data) throws JSONException {
        Log.d(TAG, "PlatformPay: " + data);

        JSONObject json = getJsonObjectFromString(data);
        final String callbackStr = json.getString("callback");
        String other = json.getString("otherParams");
        // Only the "otherParams" string goes to the helper, not the whole request.
        sPlatformHelper.doPay(other, new PayCallback() {
            @Override
            public void payFinish(int code, String msg) {
                Log.d(TAG, "payFinish: " + code + msg);
                JSONObject result = new JSONObject();
                try {
                    result.put("code", code);
                    result.put("msg", msg);
                    doCallback(callbackStr, result.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return null;
    }

    public static String doChannelLogout(String data) {
        return sPlatformHelper.doChannelLogout(data);
    }

    /**
     * Returns null when the text is not valid JSON; the parse error is only printed.
     */
    private static JSONObject getJsonObjectFromString(String data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Splits on ":" and uses the first two parts, e.g. "Main:OnProductList" sends to object
     * "Main", method "OnProductList"; any further parts are ignored, and a string with no ":" is
     * logged and dropped.
     */
    static void doCallback(String methodName, String params) {
        String arr[] = methodName.split(":");
        if (arr.length < 2) {
            Log.e(TAG, "callback str:" + methodName + " error");
            return;
        }
        String targetName = arr[0];
        String funcName = arr[1];
        UnityPlayer.UnitySendMessage(targetName, funcName, params);
    }

    /**
     * These lifecycle forwards assume Init has already set sPlatformHelper.
     */
    public static void onStart(Activity activity) {
        sPlatformHelper.onStart(activity);
    }

    public static void onResume(Activity activity) {
        sPlatformHelper.onResume(activity);
    }

    public static void onRestart(Activity activity) {
        sPlatformHelper.onRestart(activity);
    }

    public static void onStop(Activity activity) {
        sPlatformHelper.onStop(activity);
    }

    public static void onPause(Activity activity) {
        sPlatformHelper.onPause(activity);
    }

    public static void onDestory(Activity activity) {
        sPlatformHelper.onDestory(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sPlatformHelper.onNewIntent(activity,intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        sPlatformHelper.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Requires server_id, server_name, role_id, role_level, role_vip, role_name and login_id; a
     * missing or mistyped key stops processing at that point, with the exception only printed.
     */
    public static String PlatformSubmitUinfo(String data) {

        try {
            JSONObject json = new JSONObject(data);
            String serverId = json.getString("server_id");
            String serverName = json.getString("server_name");
            int roleId = json.getInt("role_id");
            int roleLevel = json.getInt("role_level");
            int roleVip = json.getInt("role_vip");
            String roleName = json.getString("role_name");

            // Joins server and role, e.g. server "s1" and role 42 give "s1_42".
            String customId = String.format("%s_%d", serverId, roleId);

            sPlatformHelper.submitUinfo(json);

            // trackRegister and trackLogin both run on every submission, not only the first.
            AppsFlyerHelper.getInstance().trackRegister();
            AppsFlyerHelper.getInstance().trackLogin();
            AppsFlyerHelper.getInstance().setCustomId(customId);
            AppsFlyerHelper.getInstance().trackLevel(roleLevel);

            //数据统计
            String sdkUserId = json.getString("login_id");
            // login_id is read only after the AppsFlyerHelper calls, so if it is missing those
            // events are still sent and only this call is skipped.
            JediDataHelper.getsInstance().enterGame(sdkUserId,serverId,String.valueOf(roleId),roleLevel,String.valueOf(roleVip),roleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs the same keys as PlatformSubmitUinfo apart from role_vip; it sends login and level
     * tracking but no register event.
     */
    public static String PlatformCreateUinfo(String data){
        try {
            JSONObject json = new JSONObject(data);
            String serverId = json.getString("server_id");
            String serverName = json.getString("server_name");
            int roleId = json.getInt("role_id");
            int roleLevel = json.getInt("role_level");
            String roleName = json.getString("role_name");

            sPlatformHelper.createUinfo(json);

            AppsFlyerHelper.getInstance().trackLogin();
            AppsFlyerHelper.getInstance().trackLevel(roleLevel);

            //数据统计
            String sdkUserId = json.getString("login_id");
            JediDataHelper.getsInstance().createRole(sdkUserId,serverId,String.valueOf(roleId),roleLevel);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String gameInitSuccess(String data) {
        // Elapsed time since Init, read later through getInitTimeMillis.
        sInitTimeMillis = System.currentTimeMillis() - sLaunchTimeMillis;
        // The Handler posts to the looper of the calling thread; after 100 ms hideSplashViewVideo
        // moves the real work to the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSplashViewVideo();
            }
        }, 100);

        CustomLoginTracker.trackEvent(sActivity,"gameInitSuc","",false);
        DeviceInfo.logDeviceInfo(sActivity, data);
        return null;
    }

    // 打开客服页面，参数中的键值对附加到请求地址后
    public static String PlatformOpenKefu(String data) {
        // Every key of the request is appended as "&key=value" with only the value URL-encoded,
        // e.g. {"uid":"7 a"} adds "&uid=7+a".
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            String extraParams = "";
            while (keys.hasNext()) {
                String key = keys.next();
                extraParams = extraParams + "&" + key + "=" + URLEncoder.encode(json.getString(key));
            }
            // Language and country come from the default locale; of the query values only the
            // device model is URL-encoded before insertion.
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            openUrl("http://gate.example/gate.php?"
                    + String.format("pid=tw_p16s&uos=android&uphone=%s&platform=%s&deviceId=%s&lang=%s&resolution=%s&country=%s%s",
                    URLEncoder.encode(getDeviceModel(null)), PlatformGetName(null), getDeviceId(null), language,
                    DeviceInfo.getScreenSize(sActivity), country, extraParams));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    static public String getDeviceModel(String data) {
        return AppUtils.getDeviceModel(sActivity);
    }

    static public String getDevicePushId(String data) {

        // Each call also passes the push id to JediDataHelper.
        String deviceId = PlatformHelper.getsInstance().getDevicePushId(sActivity);
        JediDataHelper.getsInstance().setPushId(deviceId);
        return deviceId;
    }
    /**
     * The id is made once and kept in LocalStorage under "myDeviceId"; the background thread in
     * getDeviceIdfa writes the advertising id to the same key, so later calls return that value
     * once it exists.
     */
    static public String getDeviceId(String data) {
        String res = LocalStorage.getString(sActivity, "myDeviceId");
        if (res == null)
        {
            res = AppUtils.getUniquePseudoID();
            LocalStorage.setString(sActivity, "myDeviceId", res);
        }

        return res;
    }
    static public String getPackageName(String data) {
        return AppUtils.getPackageName(sActivity);
    }

    static public String getDeviceImei(String data) {
        // Computed on each call and never stored, unlike getDeviceId.
        return AppUtils.getUniquePseudoID();
    }

    static public String getLanguage(String data) {
        return AppUtils.getLanguage().toLowerCase();
    }

    /**
     * Opens the address in the app's own WebViewActivity rather than an outside browser; needs
     * sActivity from Init.
     */
    static public String openUrl(String data) {

        Intent intent = new Intent(sActivity, WebViewActivity.class);
        intent.putExtra("url", data);
        sActivity.startActivity(intent);

        return null;
    }

    static public String getMainServerUrl(String data) {
        return sPlatformHelper.getMainServerUrl();
    }

    /**
     * The lookup runs on a new thread and is not awaited, so a call made before that thread
     * finishes returns "" and starts yet another lookup; after success the cached id is returned
     * directly.
     */
    static public String getDeviceIdfa(String data) {
        if(deviceAAID == null){

            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            deviceAAID = AdvertisingIdClient.getAdvertisingIdInfo(sActivity).getId();
                            JediDataHelper.getsInstance().setDeviceADID(deviceAAID);
                            // Replaces the stored "myDeviceId", which changes what getDeviceId
                            // returns from then on.
                            LocalStorage.setString(sActivity, "myDeviceId", deviceAAID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(deviceAAID == null){
                return "";
            }
        }

        return deviceAAID;
    }

    /**
     * mode 1 maps to "apk", 2 to "web" and any other number to "other"; url, mode and force are
     * all required, and a missing one skips the update.
     */
    static public String doPackageUpdate(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String url = json.getString("url");
            int mode = json.getInt("mode");
            int forceUpdate = json.getInt("force");

            String updateType = "other";
            if (mode == 1) {
                updateType = "apk";
            }
            else if (mode == 2) {
                updateType = "web";
            }

            AppUpdate update = new AppUpdate(sActivity);
            update.callUpdate(url, updateType, null, forceUpdate, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the UI thread because it adds views to the activity; the layout fills the whole
     * screen and is removed only by hideSplashViewVideo.
     */
    private static void addSplashViewVideo(final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Get a reference to the LayoutInflater service
                LayoutInflater inflater = (LayoutInflater) sActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflate the splash video layout
                sViewSplash = inflater.inflate(AppUtils.getLayoutId(sActivity, "activity_splash_video"), null);



                // Create layout params that fill the screen
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                // Add your view to the activity's content view
                sActivity.addContentView(sViewSplash , lp);

                video = sViewSplash.findViewById(R.id.videoView);
                sVideoLayout = sViewSplash.findViewById(R.id.videoLayout);

                Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.splash);
                // setZOrderMediaOverlay places the video surface above other media surfaces in the
                // window, so it shows on top of them.
                video.setZOrderMediaOverlay(true);
                video.setVideoURI(uri);
                video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        // Returning true marks each info event as handled.
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() { @Override public boolean onInfo(MediaPlayer mp, int what, int extra) {

                            if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                            {
                                // The view's background is cleared only when the first frame is
                                // drawn, so until then any background it has hides the
                                // not-yet-rendered surface.
                                video.setBackgroundColor(Color.TRANSPARENT);
                            }
                            return true;
                        } });

                        // Playback starts only once the player is prepared.
                        video.start();
                    }
                });

                // Nothing happens on completion; the overlay remains until hideSplashViewVideo
                // runs.
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            }
        });
    }

    private static void hideSplashViewVideo()
    {
        sActivity.runOnUiThread(new Runnable(){
            public void run() {
                // video is nulled after the first hide, so later calls find it null and do
                // nothing.
                if (video != null)
                {
                    video.setVisibility(View.GONE);
                    video.stopPlayback();
                    // sVideoLayout and sViewSplash are hidden as well as the video, so no part of
                    // the overlay stays visible.
                    sVideoLayout.setVisibility(View.GONE);
                    sViewSplash.setVisibility(View.GONE);
                    video = null;
                }
            }
        });
    }

    /**
     * Unlike the video splash, this layout wraps its content instead of filling the screen.
     */
    private static void addSplashView(final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Get a reference to the LayoutInflater service
                LayoutInflater inflater = (LayoutInflater) sActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflate the splash layout
                sViewSplash = inflater.inflate(AppUtils.getLayoutId(sActivity, "activity_splash"), null);

                // Create layout params that wrap the view's content
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                // Add your view to the activity's content view
                sActivity.addContentView(sViewSplash , lp);
            }
        });
    }

    /**
     * Needs sViewSplash set by an earlier add call.
     */
    private static void hideSplashView()
    {
        sActivity.runOnUiThread(new Runnable(){
            public void run() {
                sViewSplash.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on the calling thread, so it must be called on the UI thread, and it needs sViewSplash
     * to exist. It makes that splash INVISIBLE, which keeps its layout space, shows this overlay
     * instead and hides the overlay again after 1000 ms.
     */
    private static void addSplashViewFangCengMi(final Activity activity)
    {
        // Get a reference to the LayoutInflater service
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the splash layout
        sViewSplashFangCengMi = inflater.inflate(AppUtils.getLayoutId(activity, "activity_splash_1"), null);

        // Create layout params that wrap the view's content
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Add your view to the activity's content view
        activity.addContentView(sViewSplashFangCengMi , lp);

        sViewSplash.setVisibility(View.INVISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSplashViewFangCengMi();
            }
        }, 1000);
    }

    private static void hideSplashViewFangCengMi()
    {
        sActivity.runOnUiThread(new Runnable(){
            public void run() {
                sViewSplashFangCengMi.setVisibility(View.INVISIBLE);
            }
        });
    }

    public static String getLogoType(String data)
    {
        return sPlatformHelper.getLogoType(data);
    }


    public static String PlatformIsNeedSdkExit(String data)
    {
        return sPlatformHelper.PlatformIsNeedSdkExit(data);
    }


    public static String PlatformDoSdkExit(String data)
    {
        // Always returns null, whatever the helper does.
        sPlatformHelper.PlatformDoSdkExit(data);
        return null;
    }


    public static String getAppCountry(String data)
    {
        // Country of the default locale, e.g. "US"; it can be empty when the locale has no
        // country.
        return Locale.getDefault().getCountry();
    }


    public static String getSDKConfig(String data)
    {
        // The language is inserted without escaping, e.g. "en" yields
        // {"DefaultLang":"en","LangMode":0}.
        return String.format("{\"DefaultLang\":\"%s\",\"LangMode\":0}", AppUtils.getLanguage());
    }

    // 通过key获取相应的配置值
    public static String getGameConfig(String data)
    {
        // Fixed answers that ignore the helper, e.g. "LogoType" always gives "2" here; any other
        // key gives null, and a null key throws on equals.
        String result = null;
        if (data.equals("Oversea"))
        {
            result = "1";
        }
        else if (data.equals("NeedSdkExit")){
            result = "0";
        }
        else if (data.equals("CoverRelogin"))
        {
            result = "0";
        }
        else if (data.equals("LogoType"))
        {
            result = "2";
        }
        return result;
    }


    public static String PlatformInit(String data)
    {
        // Does nothing and returns null.
        return null;
    }


    public static String PlatformIsCoverRelogin(String data)
    {
        // Always "0", matching getGameConfig("CoverRelogin").
        return "0";
    }

    public static String onGameLogout(String data)
    {

        return null;
    }

    public static String getClipBoardString(String data)
    {
        ClipboardManager clipboard =
                (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of only the first item of the primary clip, and only when the clip is
        // described as plain text; otherwise it returns an empty string.
        if (clipboard != null && clipboard.hasPrimaryClip())
        {
            if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
            {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                CharSequence seq =  item.getText();
                return seq.toString();
            }
        }

        return "";
    }


    public static String getPlatformOS(String data)
    {
        return "android";
    }

    public static String getInitTimeMillis(String data)
    {
        // "0" until gameInitSuccess has run.
        return String.valueOf(sInitTimeMillis);
    }

    public static void PlatformShareScreenshots(String data)
    {
        NaverCafeHelper.getInstance().startImageWrite(1, "", "", "file://" + data);
        NaverCafeHelper.getInstance().startWidget();
    }

    /**
     * Needs integer "usd" and string "channel"; a purchase is tracked only when usd is above zero,
     * and any exception is only printed.
     */
    public static void logThirdPay(String data)
    {
        try
        {
            JSONObject json = new JSONObject(data);
            int usd = json.getInt("usd");
            String channel = json.getString("channel");

            if (usd > 0)
                AppsFlyerHelper.getInstance().trackPurchase(usd, "USD", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deduplicates by payload: the last extra sent for each event name is stored in LocalStorage
     * under that name, and the event goes out again only when extra changes.
     */
    public static String afLogEvent(String data)
    {
        try {
            JSONObject json = getJsonObjectFromString(data);
            String eventName = json.getString("eventName");
            String eventJson = json.getString("extra");


            String savedEvent = LocalStorage.getString(sActivity, eventName);

            // These two event names skip the check and are sent every time, without being stored.
            if (eventName.equals("af_recruit_goldenship_by_kr") || eventName.equals("af_recruit_goldenship_by_kr_10"))
                AppsFlyerHelper.getInstance().trackEvent(eventName, eventJson);
            else if (savedEvent == null || !savedEvent.equals(eventJson))
            {
                AppsFlyerHelper.getInstance().trackEvent(eventName, eventJson);
                LocalStorage.setString(sActivity, eventName, eventJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Copies the packaged asset AssetBundle.zip to path, overwriting any file already there; an
     * IOException is printed, not thrown, and both streams are closed in finally.
     */
    public static void copyAssetBundleZip(String path)
    {
        InputStream is = null;
        OutputStream os = null;

        try {
            is = sActivity.getAssets().open("AssetBundle.zip");
            os = new FileOutputStream(path);

            byte[] buffer = new byte[2048];

            int readBytes;
            // read returns -1 only at end of stream; each chunk of up to 2048 bytes is written
            // with its actual length.
            while((readBytes = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, readBytes);
            }

            os.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                if (is != null)
                {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Built on the UI thread because dialogs must be shown there; the "ok" button does nothing
     * extra beyond the dialog's default dismissal.
     */
    public static void showAlert(final String content)
    {
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //创建一个弹窗Builder
                AlertDialog.Builder b = new AlertDialog.Builder(sActivity).setTitle("Serial").setMessage(content);
                //添加一个确定按钮
                b.setPositiveButton("ok",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                //创建弹窗并显示
                b.create().show();
            }
        });
    }

    public static void callScreenShot()
    {
        // Asks the game object "Main" to run PlatformShareScreenshots with empty parameters.
        doCallback("Main:PlatformShareScreenshots", "");
    }


    public static void PlatformOpenNaverCafe(String data) {
        NaverCafeHelper.getInstance().startHome();
    }
    public static void PlatformInitNaverCafe(String data) {
        // The flag is read and set only inside this UI-thread runnable, so repeated calls from any
        // thread initialize the helper once.
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!sNaverCafeOpen)
                {
                    sNaverCafeOpen = true;
                    NaverCafeHelper.getInstance().init(sActivity);
                }
            }
        });
    }

    /**
     * Returns "" at once; the product list is sent later to Main:OnProductList in whatever form
     * GooglePay passes to the callback.
     */
    static public String getProductList(String data)
    {
        GooglePay.getInstance().getGooglePlayProducts(new MyCallback() {
            @Override
            public void onCallback(String result) {
                Log.d(TAG, "getProductList onCallback: "+result);
                doCallback("Main:OnProductList",  result);
            }
        });

        return "";
    }
    /**
     * Does nothing and returns null.
     */
    static public String PlatformCompleteGuide(String data) {

        return null;
    }
}
