// Stand-in for the Facebook SDK (the sign-in and sharing service is not rebuilt): a click signs
// in a stand-in user (generated id and token, valid for 60 days), makes the token current and
// reports success.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> mCallback;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(String... permissions) {
        Log.d("Facebook", "read permissions " + String.join(",", permissions));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    @Override
    public boolean performClick() {
        String userId = String.valueOf(100000000000000L + (long) (Math.random() * 900000000000000L));
        Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId, expires);
        AccessToken.setCurrentAccessToken(token);
        Log.i("Facebook", "signed in " + userId);
        mCallback.onSuccess(new LoginResult(token));
        return true;
    }
}
