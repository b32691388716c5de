/*
 * Tests what MainActivity sets up on start and the plain answers of MyPlatform's static calls. The
 * start checks cover the splash video, billing connection, the AppsFlyer activate event and stale
 * APK removal. Other tests cover configuration and device values, the delayed splash hide after
 * game init, web pages, clipboard, asset copy, alert dialog and CustomVideoView sizing. Each test
 * uses the activity started by GameTestBase.
 */
package com.almevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jdgames.p16snew.googleplay.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.cocos2dx.lua.WebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {
    @Test
    public void startRunsInitAndConnectsBilling() {
        assertEquals("googleplay", MyPlatform.PlatformGetName(null));
        View splash = activity.findViewById(R.id.videoLayout);
        assertNotNull(splash);
        assertTrue(splash.findViewById(R.id.videoView) instanceof CustomVideoView);
        // The video URI's last path segment is a resource id, which must resolve to the entry
        // named "splash".
        String video = shadowOf((VideoView) splash.findViewById(R.id.videoView)).getVideoURIString();
        assertEquals("splash", activity.getResources().getResourceEntryName(
                Integer.parseInt(Uri.parse(video).getLastPathSegment())));
        // Billing is expected to be connected by the time setup returns.
        assertTrue(GooglePay.getInstance().isReady());
        assertTrue(logged("AppsFlyer", "event activate"));
    }

    @Test
    public void restartDeletesStaleApkAndTracksActivateOnce() throws Exception {
        File apk = new File(activity.getFilesDir(), "game.apk");
        Files.write(apk.toPath(), new byte[] {1, 2});
        // A second start must delete game.apk from the files directory. The activate event must
        // still be logged once across both starts.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(apk.exists());
        assertEquals(1, logs("AppsFlyer").stream().filter(m -> m.startsWith("event activate")).count());
    }

    @Test
    public void destroyDisconnectsBilling() {
        // Taking the activity through pause, stop and destroy must disconnect billing.
        controller.pause().stop().destroy();
        assertFalse(GooglePay.getInstance().isReady());
    }

    @Test
    public void configurationAnswers() {
        assertEquals("googleplay", MyPlatform.PlatformGetChannel(null));
        assertEquals("android", MyPlatform.getPlatformOS(null));
        assertEquals("2", MyPlatform.getLogoType(null));
        assertEquals("0", MyPlatform.PlatformIsNeedSdkExit(null));
        assertEquals("0", MyPlatform.PlatformIsCoverRelogin(null));
        // getGameConfig answers per key: "1" for Oversea, "0" for CoverRelogin and null for any
        // other key.
        assertEquals("1", MyPlatform.getGameConfig("Oversea"));
        assertEquals("0", MyPlatform.getGameConfig("CoverRelogin"));
        assertNull(MyPlatform.getGameConfig("Unknown"));
        assertEquals("{\"DefaultLang\":\"en\",\"LangMode\":0}", MyPlatform.getSDKConfig(null));
        assertEquals("US", MyPlatform.getAppCountry(null));
        assertEquals("https://gs-tw-p16s.studio.example/p16s/", MyPlatform.getMainServerUrl(null));
        assertNull(MyPlatform.PlatformInit(null));
        assertNull(MyPlatform.onGameLogout(null));
        assertNull(MyPlatform.PlatformCompleteGuide(null));
        MyPlatform.PlatformDoSdkExit(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameInitSetsTimeHidesSplashAndTracks() throws Exception {
        // "0" before gameInitSuccess; after the 5 ms sleep, the value must be at least 5.
        assertEquals("0", MyPlatform.getInitTimeMillis(null));
        Thread.sleep(5);
        MyPlatform.gameInitSuccess("ready");
        assertTrue(Long.parseLong(MyPlatform.getInitTimeMillis(null)) >= 5);
        View splash = activity.findViewById(R.id.videoLayout);
        // The splash hides 100 ms after init: at 99 ms it is still visible, and one more
        // millisecond makes it GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(logged("AppsFlyer", "event gameInitSuc"));
        // The DeviceInfo line carries the 320x470 screen and the string passed to gameInitSuccess.
        assertTrue(logged("DeviceInfo", "screen=320x470 data=ready"));
    }

    @Test
    public void kefuAndUrlOpenTheWebView() {
        // The uid from the JSON is URL-encoded into the page address, so "a b" becomes "a+b". The
        // address also carries device, language, resolution and country values.
        MyPlatform.PlatformOpenKefu("{\"uid\":\"a b\"}");
        Intent kefu = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), kefu.getComponent().getClassName());
        assertEquals("http://gate.example/gate.php?pid=tw_p16s&uos=android&uphone=robolectric+robolectric&platform=googleplay&deviceId="
                + MyPlatform.getDeviceId(null) + "&lang=en&resolution=320x470&country=US&uid=a+b", kefu.getStringExtra("url"));
        MyPlatform.openUrl("https://game.example/news");
        // Building WebViewActivity from the started intent shows that it loads the passed URL with
        // JavaScript enabled.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView web = (WebView) shadowOf(page).getContentView();
        assertEquals("https://game.example/news", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void deviceAnswers() {
        assertEquals("15", MyPlatform.getSystemVersion());
        assertEquals("robolectric robolectric", MyPlatform.getDeviceModel(null));
        // Two calls must return the same device id.
        assertEquals(MyPlatform.getDeviceId(null), MyPlatform.getDeviceId(null));
        assertEquals(AppUtils.getUniquePseudoID(), MyPlatform.getDeviceImei(null));
        assertEquals("com.jdgames.p16snew.googleplay", MyPlatform.getPackageName(null));
        assertEquals("en", MyPlatform.getLanguage(null));
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // The advertising id is filled in later, so the test waits until getDeviceIdfa matches it.
        waitFor(() -> adId.equals(MyPlatform.getDeviceIdfa(null)));
    }

    @Test
    public void clipboardGivesOnlyPlainText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clipboard and an HTML clip both give ""; only a plain-text clip's text is
        // returned.
        assertEquals("", MyPlatform.getClipBoardString(null));
        clipboard.setPrimaryClip(ClipData.newHtmlText("page", "hi", "<b>hi</b>"));
        assertEquals("", MyPlatform.getClipBoardString(null));
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "GIFT-42"));
        assertEquals("GIFT-42", MyPlatform.getClipBoardString(null));
    }

    @Test
    public void copyAssetBundleZipWritesThePackagedZip() throws Exception {
        File copy = new File(activity.getCacheDir(), "bundle.zip");
        MyPlatform.copyAssetBundleZip(copy.getPath());
        // Must match the packaged zip byte for byte, read by a path relative to the working
        // directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/AssetBundle.zip")), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void showAlertShowsSerialDialog() {
        MyPlatform.showAlert("code 7");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Serial", shadowOf(dialog).getTitle());
        assertEquals("code 7", shadowOf(dialog).getMessage());
        // The message is shown as given, under the fixed title "Serial", with one "ok" button.
        assertEquals("ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }

    @Test
    public void videoViewWidthIsHeightOverRatio() {
        CustomVideoView video = new CustomVideoView(activity);
        video.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        // Given exactly 2000x1080, the height stays 1080 and the width comes from the height: 498,
        // ignoring the 2000 offered.
        assertEquals(498, video.getMeasuredWidth());
        assertEquals(1080, video.getMeasuredHeight());
        CustomVideoView unmeasured = new CustomVideoView(activity);
        // With no size offered, measuring must not fail and the height must be 0.
        unmeasured.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(0, unmeasured.getMeasuredHeight());
    }
}
