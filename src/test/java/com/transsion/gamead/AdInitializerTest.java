package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.push.PushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdInitializerTest {
    static final String UNITS = "\"BannerUnitId\":\"%s\",\"InterstitialUnitId\":\"\",\"RewardUnitId\":\"\","
            + "\"NativeUnitId\":\"\",\"AppOpenUnitId\":\"\",\"TopOn_BannerUnitId\":\"%s\",\"TopOn_InterstitialUnitId\":\"\","
            + "\"TopOn_RewardUnitId\":\"\",\"TopOn_NativeUnitId\":\"\",\"TopOn_AppOpenUnitId\":\"\"";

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
        SdkTestSupport.waitFor(() -> SdkTestSupport.logged("float ad list"));
    }

    @Test
    public void pushStartsOnceTheAssetGaveTheTpushIdAndKey() throws Exception {
        SdkTestSupport.startServer(null, null);
        final AdInitializer.Builder builder = new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setEnv("test");
        Thread starter = new Thread(() -> AdInitializer.init(builder));
        // init reads the tpush ids under this lock; hold it until the worker has read the asset.
        synchronized (AdInitializer.class) {
            starter.start();
            SdkTestSupport.waitFor(() -> SdkTestSupport.logged("Test mode is"));
        }
        starter.join();
        SdkTestSupport.waitFor(() -> SdkTestSupport.logged("AdInitializer end"));

        assertTrue(SdkTestSupport.logged("init complete clientId:"));
        PushManager.getInstance().deliver("hello");
        assertTrue(SdkTestSupport.logged("receive a transmit message, hello"));
    }

    @Test
    public void onlineSectionPicksTheChannelOrFallsBackToAha() throws Exception {
        AdInitializer sdk = SdkTestSupport.startSdk("release", "store", null);
        assertEquals("example-online-key", GameCoreInitializer.get().appKey);
        assertEquals("store-banner", sdk.bannerUnitId);
        assertFalse("no push without tpush ids", SdkTestSupport.logged("init complete clientId:"));
        SdkTestSupport.stop();

        sdk = SdkTestSupport.startSdk("release", "unknown", null);
        assertEquals("aha-banner", sdk.bannerUnitId);
        assertEquals("aha-native", sdk.nativeUnitId);
    }

    @Test
    public void storedConfigPicksThePlatformAndOverridesNonEmptyChannelIds() throws Exception {
        AdInitializer sdk = SdkTestSupport.startSdk("test", "store", storedConfig(3, 1, "store", "override-banner"));

        assertEquals(3, AdConfigManager.getAdPlatform());
        assertEquals("override-banner", sdk.bannerUnitId);
        assertEquals("an empty override keeps the asset's id", "test-topon-interstitial", sdk.interstitialUnitId);
    }

    @Test
    public void chooseValueKeepsTheOldValueForAnEmptyOne() throws Exception {
        AdInitializer sdk = SdkTestSupport.startSdk("test", null, null);
        assertEquals("a", sdk.chooseValue("a", ""));
        assertEquals("a", sdk.chooseValue("a", null));
        assertEquals("b", sdk.chooseValue("a", "b"));
    }

    @Test
    public void builderDebuggableAndEnvDependOnTheirOrder() throws Exception {
        AdInitializer.Builder b = new AdInitializer.Builder(RuntimeEnvironment.getApplication());
        assertEquals("release", field(b, "env"));
        b.setDebuggable(true);
        assertEquals("test", field(b, "env"));

        b = new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setEnv("test").setDebuggable(false);
        assertEquals("test", field(b, "env"));
        assertEquals(true, field(b, "debuggable"));

        b = new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setEnv("x").setDebuggable(false);
        assertEquals("release", field(b, "env"));
        assertEquals(false, field(b, "debuggable"));
    }

    @Test(expected = NullPointerException.class)
    public void getBeforeInitThrows() throws Exception {
        SdkTestSupport.reset();
        assertNull(AdInitializer.get());
    }

    static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
