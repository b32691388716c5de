// Stand-in for Google Play Billing 4 (the billing service is not rebuilt); see BillingClient.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private static final AtomicInteger sOrders = new AtomicInteger();
    private final List<String> mSkus;
    private final String mToken = UUID.randomUUID().toString();
    private final String mOrderId = String.format("GPA.0000-%04d", sOrders.incrementAndGet());
    /**
     * A random string, not a signature of the purchase, so checking it against the app's public
     * key fails.
     */
    private final String mSignature = UUID.randomUUID().toString().replace("-", "");
    private final long mTime = System.currentTimeMillis();
    private final AccountIdentifiers mIds;
    boolean mAcknowledged;

    Purchase(String sku, String profileId) {
        mSkus = Collections.singletonList(sku);
        mIds = new AccountIdentifiers(profileId);
    }

    public List<String> getSkus() {
        return mSkus;
    }

    public String getPurchaseToken() {
        return mToken;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSignature() {
        return mSignature;
    }

    public long getPurchaseTime() {
        return mTime;
    }

    /**
     * Always PURCHASED; the library can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return mIds;
    }

    public static class PurchasesResult {
        private final BillingResult mResult;
        private final List<Purchase> mPurchases;

        PurchasesResult(BillingResult result, List<Purchase> purchases) {
            mResult = result;
            mPurchases = purchases;
        }

        public int getResponseCode() {
            return mResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return mPurchases;
        }
    }
}
