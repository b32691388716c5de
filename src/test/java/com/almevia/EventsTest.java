/*
 * Checks how MyPlatform's event calls fan out to the analytics SDKs, the game server and the
 * community SDK. It reads what each leaves in the log under its tag through GameTestBase's logs
 * and logged. The tests pin down the repeat rules: events that go out once per install, events
 * sent again only when their value changes, and steps skipped when the role JSON lacks a key.
 * Reports to the game server are posted in the background, so those checks use waitFor, and the
 * HTTP test waits on futures.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends GameTestBase {
    /**
     * Role JSON template: %d is the role level, and %s adds extra fields such as a login_id.
     */
    private static final String ROLE = "{\"server_id\":\"s1\",\"server_name\":\"One\",\"role_id\":1001,\"role_level\":%d,"
            + "\"role_vip\":2,\"role_name\":\"Ann\"%s}";

    private static long count(String tag, String prefix) {
        // Counts the log lines under a tag that begin with the prefix.
        return logs(tag).stream().filter(m -> m.startsWith(prefix)).count();
    }

    @Test
    public void logEventReachesAppsFlyer() throws Exception {
        MyPlatform.PlatformLogEvent("{\"eventName\":\"tutorial_step\",\"extra\":\"3\"}");
        // The extra text arrives as the event's value map.
        assertTrue(logged("AppsFlyer", "event tutorial_step {value=3}"));
    }

    @Test
    public void afLogEventSendsAgainOnlyWhenExtraChanges() {
        // The repeated "a" is skipped and "b" goes out, giving two af_gold events; the two recruit
        // events below go out on every call.
        MyPlatform.afLogEvent("{\"eventName\":\"af_gold\",\"extra\":\"a\"}");
        MyPlatform.afLogEvent("{\"eventName\":\"af_gold\",\"extra\":\"a\"}");
        MyPlatform.afLogEvent("{\"eventName\":\"af_gold\",\"extra\":\"b\"}");
        for (String always : new String[] {"af_recruit_goldenship_by_kr", "af_recruit_goldenship_by_kr_10"}) {
            MyPlatform.afLogEvent("{\"eventName\":\"" + always + "\",\"extra\":\"a\"}");
            MyPlatform.afLogEvent("{\"eventName\":\"" + always + "\",\"extra\":\"a\"}");
            assertEquals(2, count("AppsFlyer", "event " + always + " "));
        }
        assertEquals(2, count("AppsFlyer", "event af_gold "));
    }

    @Test
    public void thirdPayIsTrackedOnlyWhenPositive() {
        // usd 0 tracks nothing; usd 5 goes out as revenue 5.0, with the channel as content id.
        MyPlatform.logThirdPay("{\"usd\":0,\"channel\":\"web\"}");
        assertFalse(logged("AppsFlyer", "event af_purchase"));
        MyPlatform.logThirdPay("{\"usd\":5,\"channel\":\"web\"}");
        assertTrue(logged("AppsFlyer", "af_revenue=5.0"));
        assertTrue(logged("AppsFlyer", "af_content_id=web"));
    }

    @Test
    public void submitRoleTracksOnceAndReportsEnterGame() {
        // Levels 3, 3, 4: Facebook logs every call, registration and login go out once, and level
        // achieved goes out twice because the repeated 3 is skipped.
        MyPlatform.PlatformSubmitUinfo(String.format(ROLE, 3, ",\"login_id\":\"acc-1\""));
        MyPlatform.PlatformSubmitUinfo(String.format(ROLE, 3, ",\"login_id\":\"acc-1\""));
        MyPlatform.PlatformSubmitUinfo(String.format(ROLE, 4, ",\"login_id\":\"acc-1\""));
        assertEquals(3, count("Facebook", "event fb_mobile_level_achieved"));
        assertEquals(1, count("AppsFlyer", "event af_complete_registration"));
        assertEquals(1, count("AppsFlyer", "event af_login"));
        // The customer id joins the server id and role id with an underscore.
        assertTrue(logged("AppsFlyer", "customer id s1_1001"));
        assertEquals(2, count("AppsFlyer", "event af_level_achieved"));
        // The level is padded to three digits, so 4 becomes 004.
        assertTrue(logged("AppsFlyer", "{af_level=004}"));
        waitFor(() -> logged("GameServer", "\"event\":\"enter_game\""));
        // role_vip reaches the server as the string "2", although the role JSON holds the number
        // 2.
        assertTrue(logged("GameServer", "\"role_vip\":\"2\",\"role_name\":\"Ann\""));
    }

    @Test
    public void createRoleReportsCreateRole() {
        MyPlatform.PlatformCreateUinfo(String.format(ROLE, 1, ",\"login_id\":\"acc-1\""));
        assertTrue(logged("Facebook", "event fb_mobile_level_achieved"));
        assertTrue(logged("AppsFlyer", "event af_login"));
        // Creating a role logs in but sets no registration or customer id.
        assertFalse(logged("AppsFlyer", "af_complete_registration"));
        assertFalse(logged("AppsFlyer", "customer id"));
        waitFor(() -> logged("GameServer", "\"event\":\"create_role\""));
    }

    @Test
    public void missingKeyStopsTheStepsAfterIt() throws Exception {
        // No login_id is needed for the customer id to be set.
        MyPlatform.PlatformSubmitUinfo(String.format(ROLE, 3, ""));
        assertTrue(logged("AppsFlyer", "customer id s1_1001"));
        // This role lacks role_level and the fields after it, so neither its customer id nor an
        // enter_game report appears.
        MyPlatform.PlatformSubmitUinfo("{\"server_id\":\"s2\",\"server_name\":\"Two\",\"role_id\":7}");
        assertFalse(logged("AppsFlyer", "customer id s2_7"));
        // Gives a background report time to arrive, so its absence means it was never sent.
        Thread.sleep(300);
        assertFalse(logged("GameServer", "enter_game"));
    }

    @Test
    public void tutorialCompletionOncePerInstall() {
        // The second call is dropped, since completion is tracked once per install.
        AppsFlyerHelper.getInstance().trackTutorialCompletion();
        AppsFlyerHelper.getInstance().trackTutorialCompletion();
        assertEquals(1, count("AppsFlyer", "event af_tutorial_completion"));
    }

    @Test
    public void naverCafeInitOnceThenHomeAndScreenshotShare() {
        // The second init call does not cause a second Glink init.
        MyPlatform.PlatformInitNaverCafe(null);
        MyPlatform.PlatformInitNaverCafe(null);
        assertEquals(1, count("Glink", "init"));
        MyPlatform.PlatformOpenNaverCafe(null);
        MyPlatform.PlatformShareScreenshots("/sdcard/shot.png");
        assertEquals("[init YOUR_NAVER_CLIENT_ID cafe 0, home, image write menu 1 file:///sdcard/shot.png, widget]", logs("Glink").toString());
        // The screenshot request goes to Unity as a Main.PlatformShareScreenshots message.
        MyPlatform.callScreenShot();
        assertTrue(logged("Unity", "Main.PlatformShareScreenshots "));
    }

    @Test
    public void httpRequestsDeliverReplyOrError() throws Exception {
        int closed;
        // A port freed before use, so requests to it fail to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        CompletableFuture<String> post = new CompletableFuture<>();
        CompletableFuture<String> failedPost = new CompletableFuture<>();
        // The POST completes on another thread, so its futures are awaited for up to 10 seconds.
        HttpRequest2.doPostWithNoDialog(server.url(), "data=%7B%7D", listener(post));
        HttpRequest2.doPostWithNoDialog("http://127.0.0.1:" + closed + "/", "data=%7B%7D", listener(failedPost));
        assertEquals("finish {\"code\":1}", post.get(10, TimeUnit.SECONDS));
        assertTrue(failedPost.get(10, TimeUnit.SECONDS).startsWith("error "));
        CompletableFuture<String> get = new CompletableFuture<>();
        CompletableFuture<String> failedGet = new CompletableFuture<>();
        // sendGet returns the body and calls the listener before returning, so getNow already sees
        // the outcome; the server answers code 1 to POST and code 0 to GET.
        assertEquals("{\"code\":0}", HttpRequest2.sendGet(server.url(), "a=1", listener(get)));
        HttpRequest2.sendGet("http://127.0.0.1:" + closed + "/", "a=1", listener(failedGet));
        assertEquals("finish {\"code\":0}", get.getNow(null));
        assertTrue(failedGet.getNow("").startsWith("error "));
    }

    /**
     * Completes the future with "finish" or "error" in front of the text, so the two outcomes can
     * be told apart.
     */
    private static HttpCallbackListener listener(CompletableFuture<String> outcome) {
        return new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                outcome.complete("finish " + response);
            }

            @Override
            public void onError(String errorMessage) {
                outcome.complete("error " + errorMessage);
            }
        };
    }
}
