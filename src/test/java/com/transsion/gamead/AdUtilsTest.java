/*
 * Checks the helpers in AdUtils and ThreadUtil against Robolectric's shadowed system services:
 * analytics log lines, network type, installer type, pinned shortcuts and main-thread dispatch.
 * Each test begins from a freshly started SDK in the "test" environment. Each test ends by letting
 * the config sync and the worker queue settle, so static state and log lines from one test do not
 * reach the next. Reported events are read back from the "GameAnalytics" log tag rather than from
 * a server.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.transsion.gamead.thread.ThreadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        // Clears the SDK's static state and logs, then starts it with no channel and no stored
        // config, returning only after initialisation has logged its end.
        SdkTestSupport.startSdk("test", null, null);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stop();
    }

    @Test
    public void trackEventLeavesOutAnEmptyResultAndValue() {
        AdUtils.trackEvent("place", "act", "", null);
        AdUtils.trackEvent("place2", "act", "ok", "v");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAnalytics")) {
            // The appended space makes "target=place " match only the first event: "target=place2"
            // has no space after "place", so it is skipped here and checked by the next line
            // instead.
            if ((item.msg + " ").contains("target=place ")) assertFalse(item.msg.contains("result") || item.msg.contains("value"));
            if (item.msg.contains("target=place2")) assertTrue(item.msg.contains("result=ok") && item.msg.contains("value=v"));
        }
        // Without this the loop could pass with no matching lines at all.
        assertTrue(SdkTestSupport.logged("target=place2"));
    }

    @Test
    public void networkTypePrefersWifiAndMapsMobileSubtypes() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkType.NETWORK_WIFI, AdUtils.getNetworkType(context));

        // Removing the wifi entry lets the active mobile network decide the type.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // Each pair is a telephony subtype and the generation digit expected back, so {LTE, 4}
        // must yield NETWORK_4G through valueOf, and the raw subtype 20 must yield NETWORK_5G.
        int[][] mobile = {{TelephonyManager.NETWORK_TYPE_EDGE, 2}, {TelephonyManager.NETWORK_TYPE_HSPA, 3},
                {TelephonyManager.NETWORK_TYPE_LTE, 4}, {20, 5}};
        for (int[] m : mobile) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, m[0], true, NetworkInfo.State.CONNECTED));
            assertEquals(NetworkType.valueOf("NETWORK_" + m[1] + "G"), AdUtils.getNetworkType(context));
        }
        // an unknown subtype without a name ends in the catch
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 99, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkType.NETWORK_UNKNOWN, AdUtils.getNetworkType(context));
    }

    @Test
    public void installerTypeIsThreeForThePlayStoreUnlessThePropertyOverrides() {
        // With no installer recorded the type is 0.
        assertEquals(0, AdUtils.getInstallerType());
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        assertEquals(3, AdUtils.getInstallerType());
        // The system property takes precedence over the installer name, turning 3 into 5.
        ShadowSystemProperties.override("debug.game.installer", "5");
        assertEquals(5, AdUtils.getInstallerType());
    }

    @Test
    public void desktopShortcutIsFoundAmongThePinnedOnes() {
        ShortcutManager sm = context.getSystemService(ShortcutManager.class);
        // Pins a shortcut with id "game" and short label "Game" through the shadowed
        // ShortcutManager.
        sm.requestPinShortcut(new ShortcutInfo.Builder(context, "game").setShortLabel("Game")
                .setIntent(new android.content.Intent("VIEW")).build(), null);
        assertTrue(AdUtils.hasDesktopShortcut("game", "Game"));
        assertFalse(AdUtils.hasDesktopShortcut("other", "Other"));
    }

    @Test
    public void runOnMainThreadRunsInlineOnMainAndPostsFromElsewhere() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        // Robolectric runs the test on the main looper thread, so the runnable executes before the
        // call returns.
        ThreadUtil.runOnMainThread(() -> ran.set(true));
        assertTrue(ran.get());

        ran.set(false);
        // Joining guarantees the post has been made before the check; the runnable then waits in
        // the main queue until the looper is idled.
        Thread other = new Thread(() -> ThreadUtil.runOnMainThread(() -> ran.set(true)));
        other.start();
        other.join();
        assertFalse(ran.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.get());
    }
}
