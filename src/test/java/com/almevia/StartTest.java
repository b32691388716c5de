package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {
    @Test
    public void startRunsInitAndConnectsBilling() {
        assertEquals("googleplay", MyPlatform.PlatformGetName(null));
        View splash = activity.findViewById(com.jdgames.p16snew.googleplay.R.id.videoLayout);
        assertNotNull(splash);
        assertTrue(splash.findViewById(com.jdgames.p16snew.googleplay.R.id.videoView) instanceof CustomVideoView);
        assertTrue(GooglePay.getInstance().isReady());
        assertTrue(logged("AppsFlyer", "event activate"));
    }
}
