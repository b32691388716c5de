/*
 * Checks doPackageUpdate's dialogs and outcomes in three cases. An APK served by a local
 * HttpServer is confirmed, downloaded into the files directory and opened with the installer. A
 * refused download shows an Error dialog, and a web update opens the given URL. The activity and
 * waitFor come from GameTestBase, and each step waits on a dialog by its message text, since
 * downloads and dialogs arrive asynchronously.
 */
package com.almevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends GameTestBase {
    private static AlertDialog awaitDialog(String messagePart) {
        // String.valueOf keeps a null message from throwing while waiting; the dialog returned is
        // the latest one, which matched when the wait ended.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(messagePart));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void apkUpdateAsksThenDownloadsAndOpensInstaller() throws Exception {
        // 2048 bytes is what the dialog shows as 2.00KB, from 2048 / 1024; the one non-zero byte
        // lets the file comparison tell the real download from a zero-filled file of the same
        // size.
        byte[] apk = new byte[2048];
        apk[7] = 42;
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Sending the length lets the size be known before the download starts.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            MyPlatform.doPackageUpdate("{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk\",\"mode\":1,\"force\":0}");
            AlertDialog ask = awaitDialog("apk size:2.00KB");
            assertTrue(String.valueOf(shadowOf(ask).getMessage()).contains("now in 2G/3G state"));
            // In this flow, pressing the negative button leads to the download, the installer
            // intent and the finishing activity checked below.
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(() -> activity.isFinishing());
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, Files.readAllBytes(new File(activity.getFilesDir(), "game.apk").toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedDownloadShowsTheError() throws Exception {
        int port;
        // Opens and closes a socket to get a port with nothing listening, so the download is
        // refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        MyPlatform.doPackageUpdate("{\"url\":\"http://127.0.0.1:" + port + "/game.apk\",\"mode\":1,\"force\":1}");
        // With no server the size reads as -1 bytes; pressing the negative button still tries the
        // download.
        awaitDialog("apk size:-1B").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog error = awaitDialog("Connection refused");
        assertEquals("Error", shadowOf(error).getTitle());
    }

    @Test
    public void webUpdateAsksThenOpensUrlAndFinishes() {
        MyPlatform.doPackageUpdate("{\"url\":\"https://store.example/game\",\"mode\":2,\"force\":0}");
        // The web update's question uses the tips2 string; its positive button opens the URL, and
        // then the activity finishes.
        awaitDialog(activity.getString(com.jdgames.p16snew.googleplay.R.string.tips2))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.isFinishing());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://store.example/game", view.getDataString());
    }
}
