/*
 * Robolectric tests that start the SDK through SdkTestSupport with an env or a builder, a channel
 * and an optional stored remote config. They then check which asset section and channel the app
 * key and unit ids come from. The env selects the test or online section. The channel selects that
 * channel's ids, and the online section falls back to aha for an unknown channel. A stored config
 * can select the ad platform and override ids. tearDown stops the SDK after each test so that
 * state doesn't carry into the next one.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.push.PushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdInitializerTest {
    /**
     * Format string for one channel's unit ids: both %s slots take the banner id, once for the
     * default id and once for TopOn, and every other id is empty.
     */
    static final String UNITS = "\"BannerUnitId\":\"%s\",\"InterstitialUnitId\":\"\",\"RewardUnitId\":\"\","
            + "\"NativeUnitId\":\"\",\"AppOpenUnitId\":\"\",\"TopOn_BannerUnitId\":\"%s\",\"TopOn_InterstitialUnitId\":\"\","
            + "\"TopOn_RewardUnitId\":\"\",\"TopOn_NativeUnitId\":\"\",\"TopOn_AppOpenUnitId\":\"\"";

    /**
     * Builds a stored remote config in which sourceType fills both the top-level sourceType and
     * useAdSource, and outOpen sets that switch; e.g. storedConfig(3, 1, "store", "x") selects
     * platform 3 with banner id x for the channel store.
     */
    static String storedConfig(int sourceType, int outOpen, String channel, String banner) {
        return "{\"sourceType\":" + sourceType + ",\"privacySwitch\":1,\"adSource\":{\"useAdSource\":" + sourceType
                + ",\"appKey\":\"k\",\"channel\":[{\"name\":\"" + channel + "\"," + String.format(UNITS, banner, banner)
                + "}]},\"versionList\":[],\"outOpen\":" + outOpen + ",\"loadOpen\":1,\"adRefresh\":30,"
                + "\"preloadImage\":[],\"preloadVideo\":[]}";
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stop();
    }

    @Test
    public void startReadsTheTestSectionAndStartsEveryPart() throws Exception {
        AdInitializer sdk = SdkTestSupport.startSdk("test", null, null);

        assertEquals("example-test-key", GameCoreInitializer.get().appKey);
        assertEquals("test-banner", sdk.bannerUnitId);
        assertEquals("test-app-open", sdk.appOpenUnitId);
        assertTrue(SdkTestSupport.logged("action=init"));
        // The float ad list is logged later, so the test polls for it instead of asserting at
        // once.
        SdkTestSupport.waitFor(() -> SdkTestSupport.logged("float ad list"));
    }

    @Test
    public void aDebuggableStartStartsPushWithTheTestSectionsTpushIdAndKey() throws Exception {
        AdInitializer sdk = SdkTestSupport.startSdk(new AdInitializer.Builder(RuntimeEnvironment.getApplication())
                .setDebuggable(true), null, null);

        assertEquals("setDebuggable(true) alone turns the env to \"test\"", "test", sdk.env);
        assertTrue(SdkTestSupport.logged("init complete clientId:"));
        PushManager.getInstance().deliver("hello");
        assertTrue(SdkTestSupport.logged("receive a transmit message, hello"));
    }

    @Test
    public void onlineSectionPicksTheChannelOrFallsBackToAha() throws Exception {
        // setDebuggable(false) after an env other than "test" turns it to "release"
        AdInitializer sdk = SdkTestSupport.startSdk(new AdInitializer.Builder(RuntimeEnvironment.getApplication())
                .setEnv("x").setDebuggable(false), "store", null);
        assertEquals("example-online-key", GameCoreInitializer.get().appKey);
        assertEquals("store-banner", sdk.bannerUnitId);
        assertFalse("no push without tpush ids", SdkTestSupport.logged("init complete clientId:"));
        // Stopped mid-test so that the second start begins fresh.
        SdkTestSupport.stop();

        sdk = SdkTestSupport.startSdk("release", "unknown", null);
        assertEquals("aha-banner", sdk.bannerUnitId);
        assertEquals("aha-native", sdk.nativeUnitId);
    }

    @Test
    public void storedConfigPicksThePlatformAndOverridesNonEmptyChannelIds() throws Exception {
        AdInitializer sdk = SdkTestSupport.startSdk(new AdInitializer.Builder(RuntimeEnvironment.getApplication())
                .setEnv("test").setDebuggable(false), "store", storedConfig(3, 1, "store", "override-banner"));

        assertTrue("env \"test\" keeps debuggable on", sdk.debuggable);
        // sourceType 3 from the stored config becomes the ad platform.
        assertEquals(3, AdConfigManager.getAdPlatform());
        assertEquals("override-banner", sdk.bannerUnitId);
        assertEquals("an empty override keeps the asset's id", "test-topon-interstitial", sdk.interstitialUnitId);
    }
}
