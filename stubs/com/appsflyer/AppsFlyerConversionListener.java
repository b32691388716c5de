// Stand-in for the AppsFlyer SDK (the attribution service is not rebuilt).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);

    void onConversionDataFail(String error);

    void onConversionDataSuccess(Map<String, Object> conversionData);
}
