/*
 * Runs the Unity player and forwards each lifecycle event, new intent and activity result to
 * MyPlatform, passing itself as the activity.
 */
package com.almevia;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity: the game's view, with MyPlatform told of each lifecycle step.
 */
public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before MyPlatform.Init, since platform code such as PlatformHelper's onResume
        // reaches AppsFlyerHelper through getInstance().
        new AppsFlyerHelper(getApplication());
        MyPlatform.Init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyPlatform.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyPlatform.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyPlatform.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyPlatform.onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyPlatform.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // MyPlatform is told before super.onDestroy, so its cleanup runs while the activity is
        // still intact.
        MyPlatform.onDestory(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyPlatform.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of pages started for a result, such as a login, reach MyPlatform here.
        MyPlatform.onActivityResult(this, requestCode, resultCode, data);
    }
}
