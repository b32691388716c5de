// Stand-in for the Unity engine's player view (the engine is not rebuilt): a plain view, and
// UnitySendMessage logs target, method and params under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String target, String method, String params) {
        Log.i("Unity", target + "." + method + " " + params);
    }
}
