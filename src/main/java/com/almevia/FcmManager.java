package com.almevia;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The constructor sets the singleton, and getInstance throws until one has been constructed.
 */
public class FcmManager {
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private static FcmManager sInstance;
	private Activity mActivity;

    public static final String KEY_NOTIFICATION_DEVICE_ID = "FcmDeviceId";

    static String sNotificationDeviceId;

    public static FcmManager getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("FcmManager not inited");
        }

        return sInstance;
    }

	public FcmManager(Activity activity) {
		sInstance = this;
		mActivity = activity;

		sNotificationDeviceId = "";

		// The token request is asynchronous. The read below returns the value cached by an earlier
		// run, or "" on first run.
		requestNotificationDeviceId();

		// Load the cached token into sNotificationDeviceId
        getNotificationDeviceId();
	}

	
	private void requestNotificationDeviceId() {
		FirebaseApp.initializeApp(mActivity);
		try {
		    FirebaseMessaging.getInstance().getToken()
			    .addOnCompleteListener(new OnCompleteListener<String>() {
			        @Override
			        public void onComplete(Task<String> task) {
			            // A failed request is dropped, and the cached token stays as it was.
			            if (!task.isSuccessful()) {
			                return;
			            }
			            
			            // Get the registration token
			            String token = task.getResult();
			            
			            Log.w("FcmManager", "getInstanceId:" + token);
			            
			            // The preference and the static field both take the new token.
			            PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString(KEY_NOTIFICATION_DEVICE_ID, token).apply();
			            sNotificationDeviceId = token;
			        }
			    });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



    /**
     * A null or empty value is re-read from preferences. Once non-empty, it is kept until a new
     * token arrives.
     */
    public String getNotificationDeviceId() {
        if (sNotificationDeviceId == null || sNotificationDeviceId.isEmpty()) {
            sNotificationDeviceId = PreferenceManager.getDefaultSharedPreferences(mActivity).getString(KEY_NOTIFICATION_DEVICE_ID, "");
        }
        return sNotificationDeviceId;
    }


}
