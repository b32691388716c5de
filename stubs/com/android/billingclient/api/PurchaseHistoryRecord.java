// Stand-in for Google Play Billing 4 (the billing service is not rebuilt); see BillingClient.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String mToken;

    PurchaseHistoryRecord(String token) {
        mToken = token;
    }

    public String getPurchaseToken() {
        return mToken;
    }
}
