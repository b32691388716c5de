// Stand-in for Google Play Billing 4's client (the billing service is not rebuilt): a plain store
// on this device. Connecting makes the client ready; sku queries answer from a small catalogue; a
// billing flow answers unpaid (USER_CANCELED) unless a test has called setPaymentsApproved(true),
// when it makes a PURCHASED purchase that stays owned until it is consumed. Each new application
// (device) starts with nothing bought. Listeners are called on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final SkuDetails[] CATALOGUE = {
            new SkuDetails("monthcard", "US$4.99", 4990000, "USD"),
            new SkuDetails("p16s_100", "US$0.99", 990000, "USD"),
            new SkuDetails("p16s_500", "US$4.99", 4990000, "USD"),
            new SkuDetails("p16s_1000", "US$9.99", 9990000, "USD"),
    };
    private static Context sDevice;
    private static List<Purchase> sOwned;
    private static List<Purchase> sHistory;
    private static boolean sPaymentsApproved;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mListener = listener;
        // Owned purchases and history are static and are reset only when a client is built with a
        // different application context, so every client of one application shares them.
        synchronized (BillingClient.class) {
            if (sDevice != context.getApplicationContext()) {
                sDevice = context.getApplicationContext();
                sOwned = new CopyOnWriteArrayList<>();
                sHistory = new CopyOnWriteArrayList<>();
            }
        }
    }

    /** The switch that only a test sets: with it on, a billing flow is paid. */
    public static void setPaymentsApproved(boolean approved) {
        sPaymentsApproved = approved;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Does nothing, and build never checks that this or setListener was called, where the
         * library's build throws without them.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Always ready and OK at once, and onBillingServiceDisconnected is never called; no method
        // here checks mReady, so calls after endConnection still succeed, where the library
        // answers SERVICE_DISCONNECTED.
        mReady = true;
        mMain.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : CATALOGUE) {
            if (params.mSkus.contains(details.getSku())) {
                found.add(details);
            }
        }
        mMain.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.mSkuDetails.getSku();
        int code = BillingResponseCode.OK;
        List<Purchase> bought = null;
        if (find(sku) != null) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
        } else if (!sPaymentsApproved) {
            code = BillingResponseCode.USER_CANCELED;
        } else {
            Purchase purchase = new Purchase(sku, params.mProfileId);
            sOwned.add(purchase);
            sHistory.add(purchase);
            bought = Collections.singletonList(purchase);
        }
        final BillingResult result = new BillingResult(code);
        final List<Purchase> delivered = bought;
        mMain.post(() -> mListener.onPurchasesUpdated(result, delivered));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = find(params.mToken);
        if (purchase != null) {
            purchase.mAcknowledged = true;
        }
        final BillingResult result = new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mMain.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        Purchase purchase = find(params.mToken);
        sOwned.remove(purchase);
        final BillingResult result = new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mMain.post(() -> listener.onConsumeResponse(result, params.mToken));
    }

    /**
     * skuType is ignored: every owned purchase is returned.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(sOwned));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : sHistory) {
            records.add(new PurchaseHistoryRecord(purchase.getPurchaseToken()));
        }
        mMain.post(() -> listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
    }

    /** The owned purchase of this sku or with this token, or null. */
    private static Purchase find(String skuOrToken) {
        for (Purchase purchase : sOwned) {
            // Matching a sku too means acknowledge and consume also accept a sku name, where the
            // library takes only a purchase token.
            if (purchase.getSkus().contains(skuOrToken) || purchase.getPurchaseToken().equals(skuOrToken)) {
                return purchase;
            }
        }
        return null;
    }
}
