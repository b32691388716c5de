/*
 * Handles in-app purchases through the Play Billing library and reports each bought item to a pay
 * server. initGooglePayService builds the shared BillingClient and Volley queue, and must run
 * before any other method. A successful connection triggers leakOrderPurchase, which caches prices
 * in product_array and re-sends every purchase the account still owns. doGooglePay opens the
 * purchase screen, and purchases that come back through purchasesUpdatedListener go through
 * acknowledgePurchase and payPurchase to sendPurchaseToServer. Within this class a purchase is
 * consumed only after the server answers with an accepted code; network failures go to WorkManager
 * through startWork, and any other answer leaves the purchase owned so a later connection sends it
 * again.
 */
package com.almevia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay {
    private static final String TAG = "GooglePlay";
    /**
     * Created eagerly when the class loads, so every getInstance caller shares this one instance
     * and all the fields below.
     */
    private static GooglePay sInstance = new GooglePay();
    private BillingClient billingClient;
    private Activity sActivity;
    private RequestQueue queue;
    private  ProgressDialog m_pDialog = null;
    /**
     * Cache of {price, currency_code, sku} objects. leakOrderPurchase appends to it on each run
     * and never clears it, and payPurchase reads prices from it.
     */
    private JSONArray product_array = new JSONArray();
    /**
     * Default pay server endpoint, used unless getCallbackUrl finds an override.
     */
    private String URL_CALLBACK = "https://payment-server.example/p16s/p16s_pay/p16s_google_callback.php";

    public static GooglePay getInstance() {
        return sInstance;
    }
    // Inits google play service api
    public void initGooglePayService(Activity activity) {
        // The activity is kept for showToast, launchBillingFlow and WorkManager, so this call must
        // come before any other method; until then billingClient and queue are null.
        sActivity = activity;
        queue = Volley.newRequestQueue(activity);
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Connecting here means a successful setup immediately runs leakOrderPurchase.
        startBillingService();
    }

    /**
     * Single entry point for results of launchBillingFlow, and also for purchases the library
     * reports on its own.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // The error switch runs only when the list is null or empty. A non-empty list with a
            // non-OK code is ignored entirely.
            if(list!=null&&list.size()>0){
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : list) {
                        // Purchases in any other state, such as pending ones, are skipped here.
                        // They are picked up once they become PURCHASED.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // 确认购买并发送至服务端验证
                            if (!purchase.isAcknowledged()){
                                acknowledgePurchase(purchase);
                            }
                            // Runs whether or not acknowledgement was needed. Acknowledgement is
                            // only started asynchronously, so the server report does not wait for
                            // it to finish.
                            payPurchase(purchase);
                        }
                    }
                }
            }else {
                // A plain OK with no purchases, and a user cancel, end silently. The other codes
                // only show a toast, apart from the two cases below.
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        // Reconnecting also re-runs leakOrderPurchase once setup succeeds.
                        startBillingService();
                        showToast("service disconnected");
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        showToast("service unavailable");
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        showToast("billing unavailable");
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        showToast("products not existed");
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        showToast("developer error");
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                        showToast("unkown error");
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        // The item is still owned, so instead of a toast the owned purchases are
                        // re-sent to the server. Accepted ones get consumed, which lets the item
                        // be bought again.
                        leakOrderPurchase();
                        break;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        showToast("item not owened");
                        break;
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                        showToast("feature not supported");
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                        showToast("service time out");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 确认购买
     */
    private void acknowledgePurchase(Purchase purchase){
        // The acknowledge result is ignored. If the client is not ready, the code reconnects but
        // does not reissue the acknowledgement.
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            }
        };
        if (isReady()) {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }else {
            startBillingService();
        }
    }

    // Connects billingClient to the billing service, reconnecting when disconnected
    public void startBillingService() {
        // Each disconnect starts a new connection straight away through the same method, with no
        // delay or attempt limit.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                    Log.d(TAG, "onBillingSetupFinished: ");
                    // Every successful setup re-sends owned purchases, so purchases left
                    // unconsumed earlier are retried on each connect.
                    leakOrderPurchase();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                startBillingService();
            }
        });
    }



    /**
     * Maps a store SKU to the code string the game side uses, for example "libaozu_a" to "30006".
     * Any SKU not listed returns null.
     */
    private static String getProductId(String productId){
        String productCode = null;
        switch (productId){
            case "libaozu_a":
                productCode = "30006";
                break;
            case "libaozu_b":
                productCode = "30030";
                break;
            case "libaozu_c":
                productCode = "30098";
                break;
            case "libaozu_d":
                productCode = "30198";
                break;
            case "libaozu_e":
                productCode = "30328";
                break;
            case "libaozu_f":
                productCode = "30648";
                break;
            case "libaozu_g":
                productCode = "30068";
                break;
            case "libaozu_h":
                productCode = "30128";
                break;
            case "monthcard":
                productCode = "20071";
                break;
            case "p16s_100":
                productCode = "20077";
                break;
            case "p16s_500":
                productCode = "20078";
                break;
            case "p16s_1000":
                productCode = "20079";
                break;
            case "p16s_3000":
                productCode = "20080";
                break;
            case "p16s_5000":
                productCode = "20081";
                break;
            case "p16s_xingkonglibao1":
                productCode = "20101";
                break;
            case "p16s_xingkonglibao2":
                productCode = "20102";
                break;
            case "p16s_xingkonglibao3":
                productCode = "20103";
                break;
            case "p16s_xingkonglibao4":
                productCode = "20104";
                break;
            case "p16s_xingkonglibao5":
                productCode = "20105";
                break;
            case "p16s_xingkonglibao6":
                productCode = "20106";
                break;
            case "p16s_xingkonglibao7":
                productCode = "20107";
                break;
            case "p16s_xingkonglibao8":
                productCode = "20108";
                break;
            case "p16s_xingkonglibao9":
                productCode = "20109";
                break;
            case "p16s_xingkonglibao10":
                productCode = "20110";
                break;
            case "p16s_lankuorong":
                productCode = "20003";
                break;

            case "p16s_lanfanghu":
                productCode = "20004";
            break;

            case "p16s_lvchuanjia":
                productCode = "20005";
                break;

            case "p16s_lvdaodan":
                productCode = "20006";
                break;

            case "p16s_lvjiguang":
                productCode = "20007";
                break;

            case "p16s_lvzhanji":
                productCode = "20008";
                break;

            case "p16s_lvkuorong":
                productCode = "20009";
                break;

            case "p16s_lvfanghu":
                productCode = "20010";
                break;

            case "p16s_jinchuanjia":
                productCode = "20011";
                break;

            case "p16s_jindaodan":
                productCode = "20012";
                break;

            case "p16s_jinjiguang":
                productCode = "20013";
                break;

            case "p16s_jinzhanji":
                productCode = "20014";
                break;

            case "p16s_jinkuorong":
                productCode = "20015";
                break;

            case "p16s_jinfanghu":
                productCode = "20016";
                break;
        }
        return productCode;
    }

    /**
     * Returns {price, currency_code} for the entry whose sku equals productid. Both elements stay
     * null when nothing matches. Duplicate entries from repeated leakOrderPurchase runs are all
     * visited, and the last match overwrites the earlier ones.
     */
    private String [] getPriceAndCurrency(JSONArray product_array,String productid){
        String price = "";
        String currency_code = "";
        String[] strings = new String[2];
        for (int i = 0 ; i < product_array.length(); i++ ){
            String sku_str = null;
            try {
                sku_str = (String) product_array.getJSONObject(i).get("sku");
                // An entry with a missing key throws JSONException, which is logged and skipped,
                // so the scan goes on with the next entry.
                if(sku_str.equals(productid)){
                    price = (String) product_array.getJSONObject(i).get("price");
                    currency_code = (String) product_array.getJSONObject(i).get("currency_code");
                    strings[0] = price;
                    strings[1] = currency_code;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strings;
    }

    /**
     * Refreshes the price cache, then re-reports owned purchases. It has no isReady check, so it
     * relies on being called after a connection exists.
     */
    public void leakOrderPurchase(){
        List<String> skuList = new ArrayList<> ();
        skuList.add("monthcard");
        skuList.add("p16s_100");
        skuList.add("p16s_500");
        skuList.add("p16s_1000");
        skuList.add("p16s_3000");
        skuList.add("p16s_5000");
        skuList.add("p16s_lankuorong");
        skuList.add("p16s_lanfanghu");
        skuList.add("p16s_lvchuanjia");
        skuList.add("p16s_lvdaodan");
        skuList.add("p16s_lvjiguang");
        skuList.add("p16s_lvzhanji");
        skuList.add("p16s_lvfanghu");
        skuList.add("p16s_jinchuanjia");
        skuList.add("p16s_jinjiguang");
        skuList.add("p16s_jinzhanji");
        skuList.add("p16s_jinkuorong");
        skuList.add("p16s_jinfanghu");
        skuList.add("p16s_xingkonglibao1");
        skuList.add("p16s_xingkonglibao2");
        skuList.add("p16s_xingkonglibao3");
        skuList.add("p16s_xingkonglibao4");
        skuList.add("p16s_xingkonglibao5");
        skuList.add("p16s_xingkonglibao6");
        skuList.add("p16s_xingkonglibao7");
        skuList.add("p16s_xingkonglibao8");
        skuList.add("p16s_xingkonglibao9");
        skuList.add("p16s_xingkonglibao10");
        skuList.add("libaozu_a");
        skuList.add("libaozu_b");
        skuList.add("libaozu_c");
        skuList.add("libaozu_d");
        skuList.add("libaozu_e");
        skuList.add("libaozu_f");
        skuList.add("libaozu_g");
        skuList.add("libaozu_h");
        // Only one-time in-app products are queried; subscriptions are not covered.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                // SkuType.SUB for subscription
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null) {
                    for(SkuDetails skuDetails : skuDetailsList){
                        // Converts micros to a two-decimal string, for example 1990000 / 1e6 =
                        // 1.99, giving "1.99".
                        String price = String.format("%.2f", skuDetails.getPriceAmountMicros()/1e6);
                        String currencyCode = skuDetails.getPriceCurrencyCode();
                        String productid = skuDetails.getSku();
                        JSONObject param_json = new JSONObject();
                        try {
                            param_json.put("price", price);
                            param_json.put("currency_code", currencyCode);
                            param_json.put("sku", productid);
                            product_array.put(param_json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The synchronous query runs only after the price cache is filled, so
                    // payPurchase can attach prices to the purchases found here.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    int responseCode = purchasesResult.getResponseCode();
                    if(responseCode ==  BillingClient.BillingResponseCode.OK
                    || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                    List<Purchase> purchases =purchasesResult.getPurchasesList() ;
                    if(purchases!=null&&purchases.size()>0) {
                        for (Purchase purchase1 : purchases) {
                            // A purchase owned but not yet consumed is still listed here, which is
                            // how unconfirmed orders get another report.
                            if (purchase1.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                               payPurchase(purchase1);
                            }
                        }
                    }
                    }
                }
            }
        });

    }

    /**
     * Sends the product catalogue to mycallback as {"msg":[...],"code":1}. If the client is not
     * ready, or the query is not OK, the callback is never invoked.
     */
    public void getGooglePlayProducts(MyCallback mycallback){

        // Check if billing API is ready to use
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
            return;
        }

        List<String> skuList = new ArrayList<> ();
        skuList.add("libaozu_a");
        skuList.add("libaozu_b");
        skuList.add("libaozu_c");
        skuList.add("libaozu_d");
        skuList.add("libaozu_e");
        skuList.add("libaozu_f");
        skuList.add("libaozu_g");
        skuList.add("libaozu_h");
        skuList.add("monthcard");
        skuList.add("p16s_100");
        skuList.add("p16s_1000");
        skuList.add("p16s_3000");
        skuList.add("p16s_500");
        skuList.add("p16s_5000");
        skuList.add("p16s_jinchuanjia");
        skuList.add("p16s_jindaodan");
        skuList.add("p16s_jinfanghu");
        skuList.add("p16s_jinjiguang");
        skuList.add("p16s_jinkuorong");
        skuList.add("p16s_jinzhanji");
        skuList.add("p16s_lanfanghu");
        skuList.add("p16s_lankuorong");
        skuList.add("p16s_lvchuanjia");
        skuList.add("p16s_lvdaodan");
        skuList.add("p16s_lvfanghu");
        skuList.add("p16s_lvjiguang");
        skuList.add("p16s_lvkuorong");
        skuList.add("p16s_lvzhanji");
        skuList.add("p16s_xingkonglibao1");
        skuList.add("p16s_xingkonglibao10");
        skuList.add("p16s_xingkonglibao2");
        skuList.add("p16s_xingkonglibao3");
        skuList.add("p16s_xingkonglibao4");
        skuList.add("p16s_xingkonglibao5");
        skuList.add("p16s_xingkonglibao6");
        skuList.add("p16s_xingkonglibao7");
        skuList.add("p16s_xingkonglibao8");
        skuList.add("p16s_xingkonglibao9");
        List<JSONObject> productList = new ArrayList<>();
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String price = skuDetails.getPrice();
                        String price_currency_code = skuDetails.getPriceCurrencyCode();
                        // Unlike leakOrderPurchase, price here is the store's formatted display
                        // string. productId is the mapped code; for an unmapped SKU it is null,
                        // and org.json put with null leaves the key out.
                        String productid = GooglePay.getProductId(skuDetails.getSku());
                        JSONObject product_json = new JSONObject();
                        try {
                            product_json.put("price",price);
                            product_json.put("price_currency_code",price_currency_code);
                            product_json.put("productId",productid);
                            productList.add(product_json);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject product_callback = new JSONObject();
                    try {
                        // Runs only after the loop, so the callback receives every product in one
                        // call.
                        product_callback.put("msg",new JSONArray(productList));
                        product_callback.put("code",1);
                        mycallback.onCallback(product_callback.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    // Calls launchBillingFlow api for a specific product, which shows the billing flow ui
    public void doGooglePay(String google_product_id, String game_order_id,String uid){
        // Re-sends any owned purchases before starting a new one, which can clear an unconsumed
        // copy of the same item.
        leakOrderPurchase();
        List<String> skuList = new ArrayList<> ();
        skuList.add(google_product_id);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(
                params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (SkuDetails skuDetails : list) {
                                String sku = skuDetails.getSku();
                                // If the store returns no entry for google_product_id, nothing is
                                // launched and the caller gets no signal.
                                if(google_product_id.equals(sku)){
                                    // uid goes into the account id and game_order_id into the
                                    // profile id. payPurchase later reads the profile id back to
                                    // tie the purchase to the game order.
                                    BillingFlowParams billingFlowParams = BillingFlowParams
                                            .newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .setObfuscatedAccountId(uid)
                                            .setObfuscatedProfileId(game_order_id)
                                            .build();
                                    billingClient.launchBillingFlow(sActivity, billingFlowParams);
                                }
                            }
                        }
                    }
                });
    }

    // disconnects the connection
    public void disconnectService() {
        // Ends the connection only when one is ready.
        if (isReady()) {
            billingClient.endConnection();
        }
    }

    private void showToast(final String msg) {
        // Toast must run on the UI thread, and this posting lets billing callbacks call showToast
        // from any thread.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sActivity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the server report for one purchase. Null order id, SKU and token become empty
     * strings, and purchaseTime is the store's millisecond timestamp.
     */
    private void payPurchase(final Purchase purchase){
        String reg_orderid = "";
        String product_id = "";
        long purTimer = -1;
        String uid = "";
        String purchaseToken = "";
        int purchase_state = -1;
        Log.d(TAG, "payPurchase: google pay 4.0");
            if (purchase.getOrderId() != null) {
                reg_orderid = purchase.getOrderId();
            }
            // Only the first SKU of the purchase is reported. The same first SKU is what
            // sendPurchaseToServer passes to PlatformHelper.
            if(purchase.getSkus().get(0) != null){
                product_id = purchase.getSkus().get(0);
            }
            purTimer = purchase.getPurchaseTime();
            // This is the game_order_id that doGooglePay put into the profile id. The value is
            // sent under the profile id key despite the local name uid.
            uid = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            if(uid ==null){
                uid = "";
            }
            if(purchase.getPurchaseToken()!= null){
                purchaseToken = purchase.getPurchaseToken();
            }
            purchase_state = purchase.getPurchaseState();
            JSONObject param_json = new JSONObject();
        try {
            param_json.put("orderId", reg_orderid);
            param_json.put("packageName","com.jdgames.p16snew.googleplay");
            param_json.put("productId",product_id);
            param_json.put("purchaseTime",purTimer);
            param_json.put("purchaseState",purchase_state);
            param_json.put("obfuscatedProfileId",uid);
            param_json.put("purchaseToken",purchaseToken);
            // Price keys are added only after leakOrderPurchase has cached something. If the SKU
            // has no cached match, the nulls leave both keys out of the JSON.
            if(product_array.length()>0){
                String [] strings = getPriceAndCurrency(product_array,product_id);
                param_json.put("price",strings[0]);
                param_json.put("currency_code",strings[1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
            sendPurchaseToServer(param_json.toString(),purchase);
    }

    private void sendPurchaseToServer(final String json,final Purchase purchase){
        final Map<String,String> params = new HashMap<>();
        // The whole JSON report travels as the single form field "data".
        params.put("data",json);
        String url = getCallbackUrl();
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            code = jsonObject.getInt("code");
                            // For an accepted code the purchase is consumed and PlatformHelper is
                            // told with status 1. Any other code, or a body that is not JSON with
                            // an integer code, does nothing, so the purchase stays owned and is
                            // re-sent on a later connect.
                            if (isAcceptedCode(code)) {
                                consumeAsync(purchase.getPurchaseToken());
                                PlatformHelper.getsInstance().PlatformOnPayEnd(1, purchase.getSkus().get(0));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Reached only after Volley's retries are exhausted. The same JSON is then handed
                // to background work instead of being dropped.
                startWork(json);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded";
            }
        };
        // 10000 ms initial timeout and up to 5 retries after the first attempt. Volley grows the
        // timeout by the backoff multiplier before each retry.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(strRequest);
    }

    /**
     * Queues MyWorker with the report under the key "purchase_info", keyed by orderId. With KEEP,
     * a second call for an order id that still has work pending is dropped.
     */
    public void startWork(String par_json){
        String regOrderid = "";
        try {
            JSONObject jsonObject = new JSONObject(par_json);
            regOrderid = jsonObject.getString("orderId");
            // With linear backoff, WorkManager waits 30, 60, then 90 minutes before successive
            // retries after the first run. A report without orderId throws JSONException, and
            // nothing is queued.
            Data inputData = new Data.Builder()
                    .putString("purchase_info", par_json)
                    .build();
                // 10分钟后首次执行，失败后按30分钟线性退避重试
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(10, TimeUnit.MINUTES)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.MINUTES)
                        .setInputData(inputData)
                        .build();
                //将任务添加至队列中，等待执行
                WorkManager .getInstance(sActivity)
                        .enqueueUniqueWork(regOrderid,ExistingWorkPolicy.KEEP,request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consuming lets the same item be bought again. If the client is not ready, the code
     * reconnects without retrying; the reconnect's leakOrderPurchase re-sends the still-owned
     * purchase, so the consume can happen on that pass.
     */
    public void consumeAsync(String purchaseToken){
        if (isReady()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                }
            };
            // The consume result is ignored.
            billingClient.consumeAsync(consumeParams, listener);
        }else {
            startBillingService();
        }
    }

    // The pay server's callback URL; the system property pay.callback.url points a run elsewhere.
    public String getCallbackUrl() {
        // Looked up on every send, so setting the property at runtime takes effect on the next
        // request.
        return System.getProperty("pay.callback.url", URL_CALLBACK);
    }

    // The pay server's codes for a purchase it has taken.
    static boolean isAcceptedCode(int code) {
        // Only 1, 1002 and 1005 count as accepted; every other code leaves the purchase
        // unconsumed.
        return code == 1 || code == 1002 || code == 1005;
    }

    //  Returns whether the billing flow is ready
    public boolean isReady() {
        // Requires initGooglePayService to have run, since billingClient is null before it.
        return billingClient.isReady();
    }

}
