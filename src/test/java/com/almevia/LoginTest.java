/*
 * Tests MyPlatform's login, account switch and logout calls, together with the Facebook helpers.
 * Each call is given a JSON argument whose callback is "Main:OnLogin". The replies come back on
 * the "Unity" log tag as "Main.OnLogin" followed by JSON, and loginReplies parses them in order.
 * The tests check each reply's fields against Facebook's current AccessToken. They also read the
 * GameServer, AppsFlyer and Facebook log tags for side effects.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.facebook.AccessToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameTestBase {
    /**
     * The callback names module and function split by a colon, "Main:OnLogin"; replies are
     * expected back under the dotted name "Main.OnLogin".
     */
    private static final String LOGIN = "{\"callback\":\"Main:OnLogin\"}";

    @Before
    public void signOut() {
        MyPlatform.doChannelLogout(null);
    }

    /**
     * Keeps only messages that start with the reply prefix, in log order. A message that isn't
     * valid JSON fails the test with an AssertionError rather than being skipped.
     */
    private static List<JSONObject> loginReplies() {
        return logs("Unity").stream().filter(m -> m.startsWith("Main.OnLogin "))
                .map(m -> {
                    try {
                        return new JSONObject(m.substring("Main.OnLogin ".length()));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }).collect(java.util.stream.Collectors.toList());
    }

    /**
     * The first reply is expected to be logged before PlatformLogin returns null. The game
     * server's login event arrives later, so only that step goes through waitFor.
     */
    @Test
    public void loginRepliesTracksAndReports() throws Exception {
        assertNull(MyPlatform.PlatformLogin(LOGIN));
        JSONObject reply = loginReplies().get(0);
        assertEquals(1, reply.getInt("code"));
        // login_id and login_session must be the current token's user id and its token string.
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), reply.getString("login_id"));
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), reply.getString("login_session"));
        assertEquals("facebook", reply.getString("login_type"));
        assertEquals("facebook", reply.getString("login_channel"));
        assertEquals("success", reply.getString("msg"));
        waitFor(() -> logged("GameServer", "\"event\":\"login\""));
        assertTrue(logged("GameServer", "\"uid\":\"" + reply.getString("login_id") + "\""));

        // A second login through the channel variant must keep the same login_id. Across both
        // logins, AppsFlyer must log sdkLoginSuc exactly once.
        MyPlatform.PlatformLoginWithChannel(LOGIN);
        assertEquals(reply.getString("login_id"), loginReplies().get(1).getString("login_id"));
        assertEquals(1, logs("AppsFlyer").stream().filter(m -> m.startsWith("event sdkLoginSuc")).count());
    }

    @Test
    public void callbackWithoutColonIsDropped() throws Exception {
        // Without a colon, no reply may reach the Unity tag; the expected error log quotes the bad
        // callback string.
        MyPlatform.PlatformLogin("{\"callback\":\"OnLogin\"}");
        assertTrue(logged("MyPlatform", "callback str:OnLogin error"));
        assertTrue(logs("Unity").isEmpty());
    }

    @Test
    public void switchAccountSignsInAnewUnderEachName() throws Exception {
        MyPlatform.PlatformLogin(LOGIN);
        MyPlatform.PlatformSwitchAccount(LOGIN);
        MyPlatform.PlatformSwitchAccountWithChannel(LOGIN);
        // The PlatfromSwitchAccountWithChannel spelling is a separate entry point and is expected
        // to behave like the others.
        MyPlatform.PlatfromSwitchAccountWithChannel(LOGIN);
        MyPlatform.SwitchChannelAccountInGame(LOGIN);
        List<JSONObject> replies = loginReplies();
        assertEquals(5, replies.size());
        // Starts at 1 because each reply is compared with the one before it. With the first login,
        // the 4 switches give 5 replies, each with a new login_id.
        for (int i = 1; i < 5; i++) {
            assertEquals(1, replies.get(i).getInt("code"));
            assertNotEquals(replies.get(i - 1).getString("login_id"), replies.get(i).getString("login_id"));
        }
    }

    @Test
    public void logoutClearsTheToken() throws Exception {
        MyPlatform.PlatformLogin(LOGIN);
        MyPlatform.doChannelLogout(null);
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void cancelAndErrorReplyCodeZero() throws Exception {
        MyPlatform.PlatformLogin(LOGIN);
        // onLogin is called directly with codes 2 and 3 and null id and session. After the first
        // login's code-1 reply, each call must add a code-0 reply with its own message.
        PlatformHelper.getsInstance().onLogin(2, null, null, "facebook");
        PlatformHelper.getsInstance().onLogin(3, null, null, "facebook");
        List<JSONObject> replies = loginReplies();
        assertEquals(3, replies.size());
        assertEquals(0, replies.get(1).getInt("code"));
        assertEquals("facebook login canceled", replies.get(1).getString("msg"));
        assertEquals(0, replies.get(2).getInt("code"));
        assertEquals("facebook login error", replies.get(2).getString("msg"));
    }

    @Test
    public void facebookLoginScreenSignsInAndCloses() throws Exception {
        MyPlatform.PlatformLogin(LOGIN);
        // Signing out first makes the screen perform a new sign-in. FacebookLogin is expected to
        // finish itself during setup and to log a second reply carrying the new token's user id.
        MyPlatform.doChannelLogout(null);
        FacebookLogin screen = Robolectric.buildActivity(FacebookLogin.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), loginReplies().get(1).getString("login_id"));
    }

    @Test
    public void facebookShareLikeAndLevelEvent() throws Exception {
        FacebookHelper facebook = FacebookHelper.getInstance();
        facebook.likeClick();
        assertTrue(logged("Facebook", "like PAGE https://www.facebook.com/examplepage"));
        // The expected log line shows the argument order: the second argument is logged as
        // description and the third as title.
        facebook.shareLink("https://game.example/", "come play", "P16S");
        assertTrue(logged("Facebook", "share link https://game.example/ title=P16S description=come play"));
        // A path to a file that doesn't exist must log no photo share. A real 4x2 PNG is then
        // logged with its size.
        facebook.shareScreenshot(new File(activity.getCacheDir(), "missing.png").getPath());
        assertFalse(logged("Facebook", "share photos"));
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        facebook.shareScreenshot(shot.getPath());
        assertTrue(logged("Facebook", "share photos [photo 4x2]"));
        // Only the third argument, 12, shows up in the logged event bundle; "level" and "1001"
        // don't appear in the expected line.
        facebook.logUserEvent("level", "1001", "12");
        assertTrue(logged("Facebook", "event fb_mobile_level_achieved Bundle[{fb_mobile_level_achieved=12}]"));
    }
}
