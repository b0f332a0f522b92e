package com.transsion.gamead.adconfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.SdkTestSupport;
import com.transsion.gamead.stub.server.GameServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The ad config sync with the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigSyncTest {

    @After
    public void tearDown() throws Exception {
        // Waits for any running sync and for the worker queue before shutting the server down, so
        // a late retry cannot spill into the next test.
        SdkTestSupport.stop();
    }

    @Test
    public void startSendsTheRequestAndTheNextStartAppliesTheStoredAnswer() throws Exception {
        SdkTestSupport.startSdk("release", "aha", null);
        JSONObject sent = new JSONObject(SdkTestSupport.server.takeRequest("/app/coldStart").getBody().readUtf8()).getJSONObject("data");
        // Pairs of JSON key and expected value, walked two at a time below.
        String[] expected = {"app_key", "example-online-key", "channel", "aha", "app_ver", "1.0.0", "model", Build.MODEL,
                "android_ver", "" + Build.VERSION.SDK_INT, "app_pkg", RuntimeEnvironment.getApplication().getPackageName()};
        for (int i = 0; i < expected.length; i += 2) assertEquals(expected[i + 1], sent.getString(expected[i]));

        // Results are read only after syncStatus reaches 2; stop() treats 1 as a sync still
        // running.
        SdkTestSupport.waitFor(() -> AdConfigManager.syncStatus == 2);
        assertEquals(1, events("source_request", "result=success", "source=admob"));
        String stored = EncryptedSpUtil.getSecuritySp().getString("sp.key.adconfig", null);
        // The raw answer is stored with the refresh in seconds, while getRefreshInterval later
        // reports milliseconds: 30 becomes 30000.
        assertEquals(30, new JSONObject(stored).getInt("adRefresh"));

        SdkTestSupport.stop();
        // No stored config is passed, so anything applied now comes from what the first run wrote.
        SdkTestSupport.startSdk("release", "aha", null);
        assertEquals(30000, AdConfigManager.getRefreshInterval());
        // The default 2 is returned only if the key is absent, so reading 1 shows the stored
        // privacy switch was written.
        assertEquals(1, EncryptedSpUtil.getSecuritySp().getInt("privacy_switch", 2));
    }

    @Test
    public void storedConfigSetsPlatformSwitchRefreshAndPreloadRules() throws Exception {
        // The preload lists name networks on which preloading is blocked: images on wifi and
        // videos on 4G.
        SdkTestSupport.startSdk("release", "aha", "{\"sourceType\":3,\"privacySwitch\":1,\"adSource\":{},\"versionList\":[],"
                + "\"outOpen\":0,\"loadOpen\":1,\"adRefresh\":45,\"preloadImage\":[\"wifi\"],\"preloadVideo\":[\"4G\"]}");
        assertEquals("topon", AdConfigManager.getSourceName());
        assertFalse(AdConfigManager.isOutOpen());
        assertEquals(45000, AdConfigManager.getRefreshInterval());
        // Wifi is active, so images are blocked and videos are allowed.
        network(true);
        assertFalse("no images on wifi", AdConfigManager.isPreloadImageAllowed());
        assertTrue(AdConfigManager.isPreloadVideoAllowed());
        // The active network becomes LTE mobile, which counts as 4G, so both rules flip.
        network(false);
        assertTrue(AdConfigManager.isPreloadImageAllowed());
        assertFalse("no videos on 4G", AdConfigManager.isPreloadVideoAllowed());
    }

    @Test
    public void failedSyncIsRetriedFiveTimesThenResumedByANetworkChange() throws Exception {
        SdkTestSupport.startServer("aha", null);
        // With the server gone, every sync attempt fails with a network error.
        SdkTestSupport.server.shutdown();
        // Starts the SDK directly, without startSdk's wait for the end log.
        AdInitializer.init(new AdInitializer.Builder(RuntimeEnvironment.getApplication()));
        SdkTestSupport.waitFor(() -> AdConfigManager.retryCount == 5);
        // Five failures exhaust the retries, and the sync must then stay idle until something
        // outside restarts it.
        assertFalse("no sixth attempt", AdConfigManager.isSyncing());
        assertEquals(5, events("source_request", "result=net_error"));

        SdkTestSupport.server = GameServerStandIn.start();
        network(true);
        // With wifi now connected, this connectivity broadcast is what resumes the stopped sync.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SdkTestSupport.waitFor(() -> AdConfigManager.syncStatus == 2);
        // Exactly one success is expected; the earlier failures are counted separately as
        // net_error.
        assertEquals(1, events("source_request", "result=success"));
    }

    /** Connected to wifi, or else to 4G with wifi off. */
    private static void network(boolean wifi) {
        // Sets both the wifi entry and the active network; with wifi off, the active one is an LTE
        // mobile link.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        cm.setActiveNetworkInfo(wifi ? wifiInfo : ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    /** How many analytics events have all the parts. */
    private static int events(String... parts) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAnalytics")) {
            boolean all = true;
            // Every part must appear in the message; with no parts, every line counts.
            for (String part : parts) all &= item.msg.contains(part);
            if (all) count++;
        }
        return count;
    }
}
