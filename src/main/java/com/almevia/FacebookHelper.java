/*
 * Wraps the Facebook SDK for one host activity: the constructor initializes the SDK and builds a
 * login button, a like view and a share dialog whose callbacks all hang off one CallbackManager.
 * Login results go to PlatformHelper.onLogin with status 1 for success, 2 for cancel and 3 for
 * error, tagged with the static CHANNEL_NAME. The host must build the helper before getInstance is
 * used and must forward its activity results to onActivityResult, or login and share callbacks
 * never arrive. Login and like are started by clicking the widgets in code on the UI thread.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.Date;

public class FacebookHelper {

    /**
     * Public and static, so doLogin overwrites it for every instance and the login callbacks
     * report whatever value was set last.
     */
    public static String CHANNEL_NAME = "facebook";

    /**
     * Set by the constructor, so getInstance returns null until a helper is built and returns the
     * most recent one afterwards.
     */
    private static FacebookHelper sInstance;
    private CallbackManager callbackManager;
    private Activity mAppActivity;
    private LoginButton loginButton;
    private ShareDialog shareDialog;
    private LikeView likeView;

    private String sAppLinkUrl        ="https://fb.me/YOUR_APP_LINK_ID"; // 分享链接
    private String sPreviewImageUrl   ="http://p20.studio.example/p20gate/friend.jpg";  // 分享预览图
    private String sShareImageUrl     ="http://p16test.studio.example/p16main/facebook_share.png"; // 分享图标
    private String sLikeLinkUrl       = "https://www.facebook.com/examplepage";  //待like的网页地址

    public FacebookHelper(Activity activity) {
        mAppActivity = activity;
        sInstance = this;

        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.setAutoInitEnabled(true);
        // The SDK is fully initialized here, before the CallbackManager and any widget are created
        // below.
        FacebookSdk.fullyInitialize();

        this.callbackManager = CallbackManager.Factory.create();
        this.loginButton = new LoginButton(this.mAppActivity);

        this.loginButton.setReadPermissions("user_friends");
        this.loginButton.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Toast.makeText(mAppActivity, "Login successful", Toast.LENGTH_SHORT).show();
                AccessToken token = loginResult.getAccessToken();
                String uid = token.getUserId();
                String code = token.getToken();
                // Passes the token's user ID and access token string; the cancel and error
                // callbacks below pass null for both.
                PlatformHelper.getsInstance().onLogin(1, uid, code, CHANNEL_NAME);

            }

            @Override
            public void onCancel() {
                Toast.makeText(mAppActivity, "Login canceled", Toast.LENGTH_SHORT).show();
                PlatformHelper.getsInstance().onLogin(2, null, null, CHANNEL_NAME);
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(mAppActivity, "Login error:" + error.getMessage(), Toast.LENGTH_SHORT).show();
                PlatformHelper.getsInstance().onLogin(3, null, null, CHANNEL_NAME);
            }
        });

        this.likeView = new LikeView(this.mAppActivity);
        this.likeView.setObjectIdAndType(sLikeLinkUrl, LikeView.ObjectType.PAGE);

        this.shareDialog = new ShareDialog(this.mAppActivity);
        // Share results reach this callback through the same CallbackManager as login, so they
        // also depend on onActivityResult being forwarded.
        this.shareDialog.registerCallback(this.callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result ) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });
    }

    public static FacebookHelper getInstance() {
        return sInstance;
    }

    /**
     * The CallbackManager routes each forwarded result to the login or share callback that
     * registered for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void doLogin(String channel_name) {

        CHANNEL_NAME = channel_name;
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Reuses a cached token, skipping the dialog, when its expiry time is later than now minus
        // 60*60*24 milliseconds (86,400 ms); a null token or an earlier expiry goes to the button
        // click instead. In this branch the success report is made on the calling thread and only
        // the toast is posted to the UI thread.
        if (token != null && token.getExpires().getTime() > ((new Date()).getTime() - (60 * 60 * 24))) {
            String uid = token.getUserId();
            String code = token.getToken();
            PlatformHelper.getsInstance().onLogin(1, uid, code, CHANNEL_NAME);
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mAppActivity, "Login successful", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // 切换到UI线程执行
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The outcome arrives later in the button's callback from the constructor,
                    // which reads CHANNEL_NAME as set at the top of this method.
                    loginButton.performClick();
                }
            });
        }
    }

    public void doLogout() {
        LoginManager.getInstance().logOut();
    }

    public void inviteFriend() {
    }

    public void shareScreenshot(String path) {
        try {
            File f = new File(path);
            // A missing file shares nothing; any exception while decoding or showing is printed
            // and swallowed, so the caller gets no failure signal.
            if (f.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

                shareDialog.show(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareLink(String url, String description, String title) {


        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setContentDescription(description)
                .setContentTitle(title)
                .build();

        // Unlike shareScreenshot there is no try block, so exceptions from the builder or dialog
        // reach the caller.
        shareDialog.show(content);
    }

    public void likeClick()
    {
        //切换到UI线程调用likeView的方法
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Taps the like view, which targets the page URL set in the constructor.
                likeView.performClick();
            }
        });
    }

    /**
     * Only the name "level" logs an event, sending value2 as the fb_mobile_level_achieved
     * parameter; other names do nothing, and a null name throws NullPointerException.
     */
    public void logUserEvent(String name, String value, String value2) {
        // 触发fb事件
        if (name.equals("level")) {
            AppEventsLogger logger = AppEventsLogger.newLogger(mAppActivity);
            Bundle params = new Bundle();
            params.putString("fb_mobile_level_achieved", value2);
            logger.logEvent("fb_mobile_level_achieved", params);
        }
    }
}
