package com.almevia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the AppsFlyer SDK. setAppActivity must be called before any track method, since they all
 * use mActivity.
 */
public class AppsFlyerHelper {
	private static final String LOG_TAG = "AppsFlyerHelper";

	private static final String DEV_KEY_APPSFLYER = "YOUR_APPSFLYER_DEV_KEY";
	
	
	private String key_regist = "appsflyer_regist";
	private boolean loginCalled = false;
	private int prelevel = 0;
	
	private static AppsFlyerHelper sInstance;
	
	private Application mApplication;
	
	private Activity mActivity;

	public AppsFlyerHelper(Application application) {
		mApplication = application;
		try {

			AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
				@Override
				public void onAppOpenAttribution(Map<String, String> attributionData) {
					for (String attrName : attributionData.keySet()) {

						Log.d(LOG_TAG, "onAppOpen_attribute: " + attrName + " = " + attributionData.get(attrName));

					}

				}

				@Override
				public void onAttributionFailure(String errorMessage) {

					Log.d(LOG_TAG, "error onAttributionFailure : " + errorMessage);

				}

				@Override
				public void onConversionDataFail(String s) {
				}

				@Override
				public void onConversionDataSuccess(Map<String, Object> map) {
				}

			};
			
			AppsFlyerLib.getInstance().init(DEV_KEY_APPSFLYER, conversionListener, application.getApplicationContext());
			AppsFlyerLib.getInstance().start(application);
			// Set only after init and start both succeed. If either throws, getInstance keeps its
			// earlier value, null on first use.
			sInstance = this;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static AppsFlyerHelper getInstance() {
		return sInstance;
	}
	
	public void setAppActivity(Activity activity) {
		mActivity = activity;
	}

	public void trackRegister () {
		
		// getPreferences is scoped to this activity, so the once-only flags belong to that
		// activity's preferences.
		SharedPreferences preferences = mActivity.getPreferences(Context.MODE_PRIVATE);
		boolean bRegistered = preferences.getBoolean(key_regist, false);
		// The flag is persisted, so registration is logged once per install.
		if (!bRegistered) {
			AppsFlyerLib.getInstance().logEvent(mActivity, "af_complete_registration", null);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key_regist, true);
			editor.commit();
		}
	}
	
	public void trackLogin () {
		// loginCalled is kept in memory only, so login is logged once per helper instance, not per
		// install.
		if(!loginCalled) {
			AppsFlyerLib.getInstance().logEvent(mActivity, "af_login", null);
			loginCalled = true;
		}
	}

	public void trackPurchase (double revenue, String currency, String eventValue) {
		Map<String, Object> eventValues = new HashMap<>();
		eventValues.put("af_revenue", revenue);
		eventValues.put("af_content_type", "1");
		eventValues.put("af_content_id", eventValue);
		eventValues.put("af_currency", currency);

		AppsFlyerLib.getInstance().logEvent(mActivity, "af_purchase", eventValues);
	}
	
	
	/**
	 * Only a level above the stored highest is logged, and it then becomes the new highest.
	 * Repeats and lower levels are ignored.
	 */
	public void trackLevel (int level) {
		SharedPreferences sp = mActivity.getPreferences(Context.MODE_PRIVATE);
		final int preLevel = sp.getInt("aflevel", 0);
		if (preLevel < level) {
			Map<String, Object> eventValue = new HashMap<String, Object>();

			// The level is zero-padded to three digits, e.g. 7 becomes "007".
			eventValue.put("af_level",String.format("%03d",level));

			AppsFlyerLib.getInstance().logEvent(mActivity, "af_level_achieved", eventValue);
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("aflevel", level);
			editor.commit();
		}
	}
	
	public void setCustomId(String customerUserId) {
		AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
	}

	public void trackTutorialCompletion(){
		SharedPreferences preferences = mActivity.getPreferences(Context.MODE_PRIVATE);
		boolean bTutorialDone = preferences.getBoolean("tutorial", false);
		if (!bTutorialDone) {
			AppsFlyerLib.getInstance().logEvent(mActivity, "af_tutorial_completion", null);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("tutorial", true);
			editor.commit();
		}

	}
	
	
	public void trackEvent(String eventName, String eventValue) {
		Map<String, Object> eventValues = null;
		
		// A null eventValue sends the event with no values map.
		if (eventValue != null) {
			eventValues = new HashMap<>();
			eventValues.put("value", eventValue);
		}
		
		AppsFlyerLib.getInstance().logEvent(mActivity, eventName, eventValues);
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}
}
