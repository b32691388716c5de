// Stand-in for Google Play Billing 4 (the billing service is not rebuilt); see BillingClient.
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final long mMicros;
    private final String mCurrency;

    /**
     * Built from fields; the library's public constructor parses a JSON string.
     */
    SkuDetails(String sku, String price, long micros, String currency) {
        mSku = sku;
        mPrice = price;
        mMicros = micros;
        mCurrency = currency;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mMicros;
    }

    public String getPriceCurrencyCode() {
        return mCurrency;
    }
}
