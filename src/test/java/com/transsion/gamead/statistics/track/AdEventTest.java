package com.transsion.gamead.statistics.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.transsion.gamead.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdEventTest {

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.startSdk("test", null, null);
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stop();
    }

    @Test
    public void aReportedEventReachesTheAnalyticsLogWithSessionVersionKeyAndSource() throws Exception {
        new RewardEvent("unit-1").markReward().report();
        assertTrue(SdkTestSupport.logged("action=getReward"));
        assertTrue(SdkTestSupport.logged("ad_ver=1.0.0"));
        assertTrue(SdkTestSupport.logged("app_key=example-test-key"));
        assertTrue(SdkTestSupport.logged("target=reward"));
        assertTrue(SdkTestSupport.logged("source=admob"));
        assertTrue(SdkTestSupport.logged("value=unit-1"));
    }

    @Test
    public void marksOverwriteTheActionAndKeepResultOnlyForLoadAndShow() {
        AdEvent event = new BannerEvent("b");
        event.markLoad(true);
        assertEquals("load", event.bundle.getString("action"));
        assertEquals(1, event.bundle.getInt("result"));
        event.markShow(false);
        assertEquals("show", event.bundle.getString("action"));
        assertEquals(0, event.bundle.getInt("result"));
        for (AdEvent marked : new AdEvent[]{event.markClose(), new NativeEvent("n").markLoad(true).markClick(),
                new AppOpenEvent("a").markShow(true).markUserShow(), new InterstitialEvent("i").markLoad(true).markReward()}) {
            assertFalse(marked.bundle.containsKey("result"));
        }
    }

    @Test
    public void gameAdEventSourceRequestAddsSourceOnlyWhenGiven() {
        GameAdEvent event = new GameAdEvent().sourceRequest("net_error", "");
        assertEquals("net_error", event.bundle.getString("result"));
        assertFalse(event.bundle.containsKey("source"));
        assertEquals("topon", new GameAdEvent().sourceRequest("success", "topon").bundle.getString("source"));
        assertEquals("init", new GameAdEvent().init().bundle.getString("action"));
    }
}
