// Stand-in for Google Play Billing 4 (the billing service is not rebuilt); see BillingClient.
package com.android.billingclient.api;

public class ConsumeParams {
    String mToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String token) {
            mParams.mToken = token;
            return this;
        }

        public ConsumeParams build() {
            return mParams;
        }
    }
}
