/*
 * Runs one Google Play Billing in-app purchase and reports it to a game server. initialize stores
 * the order ID, product ID and activity in static fields, builds a BillingClient and connects;
 * once setup succeeds it looks up the product, launches the purchase flow and, on its own thread,
 * consumes leftover unacknowledged purchases. Completed purchases arrive in onPurchasesUpdated,
 * are acknowledged if needed, then sent as signed form data through HttpRequest2.doPost. Only a
 * server reply with code 1 leads to consuming the purchase, which lets the item be bought again.
 */
package com.almevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the client's purchase listener in initialize, so every purchase result for that
 * client arrives in onPurchasesUpdated.
 */
public class GooglePayManger implements PurchasesUpdatedListener {

    //-------- 变量定义
    private static GooglePayManger sInstance = new GooglePayManger();
    /**
     * The static fields below are shared by every call; each initialize replaces the client, order
     * ID, product ID and activity, so a second purchase started before the first finishes changes
     * the values the first one's callbacks read.
     */
    private static BillingClient billingClient;
    private static String cp_order_id = "";
    private static String productId = "";
    private String TAG = "google pay billing";

    private ProgressDialog m_pDialog = null;
    private static Activity sActivity;

    /**
     * Default endpoint; sendPurchaseToServer uses it only when the system property
     * pay.sign.callback.url is not set.
     */
    private String URL_CALLBACK = "https://gs-tw-p16s.studio.example/p16s/p16s_pay/googleplay_callback_billing_sign.php";

    public static GooglePayManger getInstance() {
        return sInstance;
    }

    /**
     * 初始化
     *
     * @param activity
     * @param pro_id
     */
    public void initialize(Activity activity, String pro_id, String orderId) {
        //-------- 初始化订单号
        cp_order_id = orderId;
        // A new BillingClient with pending purchases enabled is built on every call; the purchase
        // itself starts only after the asynchronous connection in startBillingService succeeds.
        productId = pro_id;
        //-------- 初始化Activity
        sActivity = activity;
        //-------- 绑上监听器
        billingClient = BillingClient.newBuilder(sActivity).setListener(this).enablePendingPurchases().build();
        //-------- 开启billing服务
        startBillingService();
    }

    /**
     * 开启服务
     */
    private void startBillingService() {
        // On a disconnect this reconnects at once, and every successful setup queries the product
        // again and so may open the purchase screen again.
        billingClient.startConnection(new BillingClientStateListener() {
            //-------- 服务断开
            @Override
            public void onBillingServiceDisconnected() {
                startBillingService();
            }

            //-------- 服务已连接
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // Both run only after setup returns OK, because they need a connected client;
                    // any other setup result starts nothing and shows no message.
                    queryProducts(productId, cp_order_id);            //-------- 连接成功后查询此产品并发起购买
                    confirmHistoryPurchase(BillingClient.SkuType.INAPP);           //-------- 确认历史订单
                }
            }
        });
    }

    /**
     * 购买逻辑处理
     *
     * @param billingResult
     * @param list
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        //-------- 如果购买列表不为空，说明有购买过，那么成功后要马上消费掉，才能继续购买
        if (list != null && list.size() > 0) {
            //-------- 购买成功的回调，消耗商品，并发放产品
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Reached only for a non-empty list with an OK result; a non-empty list with any
                // other code leaves the method with no action, and a null or empty list goes to
                // the switch below.
                Log.i(TAG, "购买成功，开始消耗商品");
                for (Purchase purchase : list) {
                    // Pending and other states are skipped; only completed purchases are
                    // acknowledged and reported.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            // The acknowledgement is asynchronous, and consume starts right away
                            // without waiting for its result.
                            acknowledgePurchase(purchase);
                        }
                        consume(purchase);
                    }
                }
                return;
            }

        } else {
            // Each failure code shows a toast except ITEM_ALREADY_OWNED, which clears old
            // purchases; codes not listed, such as USER_CANCELED, fall to the silent default.
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: {
                    showToast("billing unavailable");
                    break;
                }
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR: {
                    showToast("developer error");
                    break;
                }
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: {
                    showToast("feature not supported");
                    break;
                }
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                    // An owned item cannot be bought again, so every record in the purchase
                    // history is consumed to free it.
                    queryHistory();
                    break;
                }
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: {
                    showToast("item not owened");
                    break;
                }
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: {
                    showToast("products not existed");
                    break;
                }
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: {
                    // Reconnects before the toast; a successful reconnect also re-runs the product
                    // query and purchase launch.
                    startBillingService();
                    showToast("service disconnected");
                    break;
                }
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: {
                    showToast("service time out");
                    break;
                }
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: {
                    showToast("service unavailable");
                    break;
                }
                case BillingClient.BillingResponseCode.ERROR: {
                    showToast("unkown error");
                    break;
                }
                default:

                    break;
            }
        }
    }

    /**
     * consume逻辑
     * @param skuType
     */
    public void confirmHistoryPurchase(final String skuType) {
        // 确认历史订单的逻辑
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // queryPurchases is a synchronous call, so it runs on this new thread instead of
                // the billing callback that called confirmHistoryPurchase.
                final Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);
                if (purchasesResult != null && purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    final List<Purchase> purchases = purchasesResult.getPurchasesList();
                    if (purchases != null && !purchases.isEmpty()) {
                        for (Purchase p : purchases) {
                            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // Acknowledged purchases are skipped, so only purchased,
                                // unacknowledged items are consumed, and only when the type is
                                // INAPP; any other type consumes nothing.
                                if (p.isAcknowledged()) {
                                    continue;
                                }

                                if (BillingClient.SkuType.INAPP.equals(skuType)) {
                                    consumeAsync(p.getPurchaseToken());
                                }
                            }
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Consumes by purchase token; if the client is not ready it reconnects first and consumes only
     * when that setup returns OK, otherwise the token is dropped. Success is only logged and
     * failures are silent.
     */
    private void consumeAsync(final String purchaseToken) {
        //-------- 执行consume
        //-------- 客户端已连接成功
        if (billingClient.isReady()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.i(TAG, "consume success ");
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, consumeListener);
        } else {
            //-------- 客户断开连接，进行连接后再消费。
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.i(TAG, "consume  success ");
                                }
                            }
                        };
                        billingClient.consumeAsync(consumeParams, consumeListener);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Falls back to startBillingService, which on success re-queries the product
                    // and re-runs confirmHistoryPurchase rather than retrying this token.
                    startBillingService();
                }
            });
        }
    }


    /**
     * 手动确认
     * @param purchase
     */
    private void acknowledgePurchase(Purchase purchase) {
        // Acknowledgement confirms receipt of the purchase to the store; the result is only
        // logged, and a failure does not stop the consume the caller starts next.
        final AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Acknowledge purchase success");
                } else {
                    String tip = "Acknowledge purchase failed,code=" +
                            billingResult.getResponseCode() +
                            ",\nerrorMsg=" + billingResult.getDebugMessage();
                    Log.i(TAG, tip);
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    /**
     * 查询产品，获取商品详情并跳出购买页面
     */
    private void queryProducts(final String product_id, final String cp_order) {
        // Requests details for product_id plus "gas", but the loop launches the flow only for the
        // detail whose SKU equals product_id, so for product_id "p1" the "gas" entry is ignored.
        // An unknown ID or a non-OK result launches nothing and shows nothing.
        cp_order_id = cp_order;
        List<String> productList = new ArrayList<>();
        productList.add(product_id);
        productList.add("gas");
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(productList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                //-------- 成功返回产品列表
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String tempId = skuDetails.getSku();
                        if (product_id.equals(tempId)) {
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            // Opens the store's purchase screen over sActivity; the outcome
                            // arrives later in onPurchasesUpdated.
                            billingClient.launchBillingFlow(sActivity, billingFlowParams);
                        }
                    }
                }
            }
        });
    }

    /**
     * Consumption order for valid players
     */
    private void consume(Purchase p) {

        // Despite its name this method only reports the purchase to the server; the actual consume
        // happens in consumeAsync once the server accepts.
        String purchaseToken = p.getPurchaseToken();

        //订单相关信息
        String orderId = p.getOrderId();
        // Takes only the first SKU; this local variable shadows the static productId field.
        String productId = p.getSkus().get(0);
        long purchaseTime = p.getPurchaseTime();
        String obfuscatedProfileId = cp_order_id;  //初始化时传入的订单号
        int purchaseState = p.getPurchaseState();

        // JSONObject.put with a null value removes the key, so a null order ID leaves orderId out
        // of the data sent.
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("packageName", "com.example.p16snew.googleplay");
            object.put("productId", productId);
            object.put("purchaseTime", purchaseTime);
            object.put("purchaseState", purchaseState);
            object.put("obfuscatedProfileId", obfuscatedProfileId);
            object.put("purchaseToken", purchaseToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //生成签名
        String data = object.toString();
        String google_sign = p.getSignature();
        String sign = data + google_sign;
        sign = MD5Encoder.encode(sign);

        //提交充值请求
        sendPurchaseToServer(data, google_sign, sign, purchaseToken);
    }

    /**
     * 核销历史订单
     */
    private void queryHistory() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchasesList != null) {

                    for (PurchaseHistoryRecord purchase : purchasesList) {
                        consumeForLastOrder(purchase);
                    }
                }
            }
        });
    }

    private void consumeForLastOrder(PurchaseHistoryRecord record){
        String purchaseToken = record.getPurchaseToken();
        consumeAsync(purchaseToken);
    }

    /**
     * 发送最后的数据去游戏服务器
     */
    private void sendPurchaseToServer(String data, String google_sign, String sign, final String purchaseToken){

        // The spinner shown here is closed by HttpRequest2.doPost in its finally block, whatever
        // the request outcome.
        showProgressDialog();

        try {
            // The variable sign is reused as the request body: data and google_sign are
            // URL-encoded as UTF-8, while the hash is appended as is, giving
            // "data=...&google_sign=...&sign=...".
            sign = "data=" + URLEncoder.encode(data, "UTF-8") +
                    "&google_sign=" + URLEncoder.encode(google_sign, "UTF-8") +
                    "&sign=" + sign;

            // The listener runs on HttpRequest2's worker thread, not the UI thread.
            HttpRequest2.doPost(System.getProperty("pay.sign.callback.url", URL_CALLBACK), sign, new HttpCallbackListener() {

                @Override
                public void onFinish(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.getInt("code");
                        // Any other code, a non-JSON body or a missing code field leaves the
                        // purchase unconsumed; since it is already acknowledged,
                        // confirmHistoryPurchase will skip it, so it is only freed later through
                        // the ITEM_ALREADY_OWNED path.
                        if (code == 1) {
                            consumeAsync(purchaseToken);   //进行消费
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                }
            });
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so encode does not throw this in
            // practice.
            e.printStackTrace();
        }
    }

    /**
     * Show loading icon
     */
    private void showProgressDialog() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built once and reused until hideProgressDialog clears it; it is
                // not cancelable, so the user cannot dismiss it while the server call runs.
                if (m_pDialog == null)
                {   m_pDialog = new ProgressDialog(sActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    m_pDialog.setMessage("in buying...");
                    m_pDialog.setIndeterminate(false);
                    m_pDialog.setCancelable(false);
                }

                m_pDialog.show();
            }
        });
    }

    /**
     * 关闭loading图标
     */
    public void hideProgressDialog(){

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calling this with no dialog does nothing; nulling the field makes the next show
                // build a fresh dialog.
                if (m_pDialog != null)
                {
                    m_pDialog.dismiss();
                    m_pDialog = null;
                }
            }
        });
    }

    /**
     * 提示框
     * @param str 需要显示的内容
     */
    private void showToast(String str)
    {
        // Posted to the UI thread because billing listeners can call this from other threads.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(sActivity, str, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
}
