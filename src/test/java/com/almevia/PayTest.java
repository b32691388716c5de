/*
 * Tests the Google Play purchase flow started by MyPlatform.PlatformPay and GooglePayManger.
 * Payments are approved before each test and the approval is withdrawn after it. owned() lists the
 * purchases still held, and a purchase leaving that list means it was consumed. Results are read
 * from the Unity, GameServer and MyWorker log tags. Some tests redirect the pay post through the
 * pay.callback.url system property; payRefused calls pointSettingsHere again afterwards.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTestBase {
    /**
     * A format string whose %s takes the sku. otherParams is itself a JSON string, escaped twice,
     * carrying product_id, order_id "order-1" and uid "acc-1".
     */
    private static final String PAY = "{\"callback\":\"Main:OnPay\",\"otherParams\":"
            + "\"{\\\"product_id\\\":\\\"%s\\\",\\\"order_id\\\":\\\"order-1\\\",\\\"uid\\\":\\\"acc-1\\\"}\"}";

    @Before
    public void approvePayments() {
        // The approval flag is static, so @After resets it. Otherwise a test that turns approval
        // on or off would carry that setting into the next test.
        BillingClient.setPaymentsApproved(true);
    }

    @After
    public void withdrawApproval() {
        BillingClient.setPaymentsApproved(false);
    }

    private List<Purchase> owned() {
        // Builds a fresh client on each call and returns the in-app purchases it still reports.
        return BillingClient.newBuilder(activity).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    /** Pays for the sku against a pay server that answers 1001, which leaves the purchase owned. */
    private void payRefused(String sku) throws Exception {
        // Set on the HTTP server's thread and read by waitFor on the test thread.
        AtomicBoolean answered = new AtomicBoolean();
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            answered.set(true);
            byte[] reply = "{\"code\":1001}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        refusing.start();
        System.setProperty("pay.callback.url", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        MyPlatform.PlatformPay(String.format(PAY, sku));
        // The pay server being asked isn't enough. The purchase must also be owned and
        // acknowledged before the server stops, because that is the state the resend tests start
        // from.
        waitFor(() -> answered.get() && owned().size() == 1 && owned().get(0).isAcknowledged());
        refusing.stop(0);
        // After this, later posts in the same test are expected to reach the game server again.
        server.pointSettingsHere();
    }

    @Test
    public void productListMapsCatalogueSkusToGameCodes() throws Exception {
        // Returns an empty string at once; the product list arrives later as a Main.OnProductList
        // message.
        assertEquals("", MyPlatform.getProductList(""));
        waitFor(() -> logged("Unity", "Main.OnProductList"));
        String reply = logs("Unity").stream().filter(m -> m.startsWith("Main.OnProductList")).findFirst().get();
        // The JSON begins after the first space, which follows the callback name.
        JSONObject json = new JSONObject(reply.substring(reply.indexOf(' ') + 1));
        assertEquals(1, json.getInt("code"));
        JSONArray products = json.getJSONArray("msg");
        assertEquals(4, products.length());
        // productId carries a game code such as "20077" priced US$0.99, not the sku.
        assertTrue(products.toString().contains("{\"price\":\"US$0.99\",\"price_currency_code\":\"USD\",\"productId\":\"20077\"}"));
        assertTrue(products.toString().contains("\"productId\":\"20071\""));
    }

    @Test
    public void paidPurchaseIsPostedConsumedAndReported() throws Exception {
        MyPlatform.PlatformPay(String.format(PAY, "p16s_100"));
        // Success replies code 1 with the sku as msg. The purchase is then consumed, and the game
        // server log must show price 0.99, currency USD and the order id from PAY.
        waitFor(() -> logged("Unity", "Main.OnPay {\"code\":1,\"msg\":\"p16s_100\"}"));
        waitFor(() -> owned().isEmpty());
        assertTrue(logged("GameServer", "\"price\":\"0.99\""));
        assertTrue(logged("GameServer", "\"currency_code\":\"USD\""));
        assertTrue(logged("GameServer", "\"obfuscatedProfileId\":\"order-1\""));
    }

    @Test
    public void unpaidFlowReportsNothing() throws Exception {
        BillingClient.setPaymentsApproved(false);
        MyPlatform.PlatformPay(String.format(PAY, "p16s_100"));
        // No condition would ever become true here, so the test idles two seconds of looper time.
        // Afterwards nothing may be owned, replied or posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(owned().isEmpty());
        assertFalse(logged("Unity", "Main.OnPay"));
        assertFalse(logged("GameServer", "/pay"));
    }

    @Test
    public void refusedPurchaseStaysOwnedAndIsResentAtNextConnect() throws Exception {
        payRefused("p16s_500");
        assertFalse(logged("Unity", "Main.OnPay"));
        // A new billing connection must find the still-owned p16s_500, post it successfully, reply
        // and consume it.
        GooglePay.getInstance().startBillingService();
        waitFor(() -> logged("Unity", "Main.OnPay {\"code\":1,\"msg\":\"p16s_500\"}"));
        waitFor(() -> owned().isEmpty());
    }

    @Test
    public void postToDownServerIsRetriedByMyWorker() throws Exception {
        int port;
        // Opening and closing a socket yields a port with nothing listening, so the first post
        // fails.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("pay.callback.url", "http://127.0.0.1:" + port + "/pay");
        MyPlatform.PlatformPay(String.format(PAY, "p16s_1000"));
        // The failed post hands the purchase to MyWorker, due 10 minutes on.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() >= 600_000);
        // The first worker run still finds no server and logs code 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(logged("MyWorker", "purchase post code 0"));
        GameServer late = new GameServer(port);
        try {
            // The retry comes 30 minutes after the first run: nothing arrives at 29 minutes, and
            // the post lands in the 30th, logging code 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
            assertFalse(logged("GameServer", "p16s_1000"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            assertTrue(logged("GameServer", "p16s_1000"));
            assertTrue(logged("MyWorker", "purchase post code 1"));
        } finally {
            late.stop();
        }
    }

    @Test
    public void signedPayIsConsumedAfterServerAccepts() {
        // Expects a post to /pay_sign carrying order-9. The purchase may be consumed only after
        // the server's answer of code 1 is logged.
        GooglePayManger.getInstance().initialize(activity, "p16s_500", "order-9");
        waitFor(() -> logged("GameServer", "/pay_sign"));
        assertTrue(logged("GameServer", "\"obfuscatedProfileId\":\"order-9\""));
        assertTrue(logged("GameServer", "-> {\"code\":1}"));
        waitFor(() -> owned().isEmpty());
    }

    @Test
    public void signedPayOfOwnedItemConsumesFromHistory() throws Exception {
        // p16s_1000 is still owned from the refused pay. A signed pay of the same sku must consume
        // it without ever posting /pay_sign.
        payRefused("p16s_1000");
        GooglePayManger.getInstance().initialize(activity, "p16s_1000", "order-10");
        waitFor(() -> owned().isEmpty());
        assertFalse(logged("GameServer", "/pay_sign"));
    }
}
