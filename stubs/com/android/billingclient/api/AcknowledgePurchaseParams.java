// Stand-in for Google Play Billing 4 (the billing service is not rebuilt); see BillingClient.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String mToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String token) {
            mParams.mToken = token;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return mParams;
        }
    }
}
