// Stand-in for the Facebook SDK (the sign-in and sharing service is not rebuilt): events are
// logged under the tag "Facebook".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle params) {
        Log.i("Facebook", "event " + eventName + " " + params);
    }
}
