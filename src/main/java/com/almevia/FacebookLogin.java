package com.almevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.jdgames.p16snew.googleplay.R;

/**
 * Starts the login flow on its own, hands the result to PlatformHelper, then closes through
 * onBackPressed.
 */
public class FacebookLogin extends Activity {
    private static String TAG = "FacebookLoginActivity";
    public static String FB_CHANNEL = "facebook";


    private CallbackManager mCallbackManager;


    LoginButton mLoginButton;


    /**
     * This is an instance field pointing at this activity. The login callbacks use it.
     */
    private FacebookLogin sInstance = null;

    private boolean clicked = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sInstance = this;


        setContentView(R.layout.activity_facebook_login);

        // FB Login
        mCallbackManager = CallbackManager.Factory.create();

        mLoginButton = findViewById(R.id.fb_login_button);


        // The button stays hidden, and onStart clicks it programmatically.
        mLoginButton.setVisibility(View.INVISIBLE);


        // Callback registration
        mLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                String openid = token.getUserId();
                String access_token = token.getToken();

                // when login is successful, back to the previous activity
                PlatformHelper.getsInstance().onLogin(1, openid, access_token, FB_CHANNEL);

                sInstance.onBackPressed();

                // Show a toast on successful login
                sInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(sInstance, "Login successful", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onCancel() {
                Log.i(TAG, "facebook login cancel");
                sInstance.onBackPressed();
            }

            @Override
            public void onError(FacebookException exception) {
                Log.w(TAG, "facebook login " + exception.toString());
                sInstance.onBackPressed();
            }
        });

    }

    protected void onStart() {
        super.onStart();
        // onStart runs again when the login screen returns, and this flag keeps the flow from
        // restarting. The flag is not saved, so a recreated activity starts login again.
        if (!clicked) {
            mLoginButton.performClick();
            clicked = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The SDK delivers onSuccess, onCancel or onError only when the result is forwarded here.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


}
