// Stand-in for Google Play Billing 4 (the billing service is not rebuilt); see BillingClient.
package com.android.billingclient.api;

public class AccountIdentifiers {
    private final String mProfileId;

    AccountIdentifiers(String profileId) {
        mProfileId = profileId;
    }

    public String getObfuscatedProfileId() {
        return mProfileId;
    }
}
