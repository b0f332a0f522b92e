/*
 * Checks how ad events fill their bundle and what a report writes to the GameAnalytics log. Each
 * mark call overwrites the action. Only load and show marks add a result, 1 or 0. The SDK is
 * started before each test and stopped after it.
 */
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
import org.robolectric.shadows.ShadowLog;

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
        String line = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAnalytics")) {
            // Keeps the last getReward line, padded with spaces so that each expected key=value
            // pair below is matched as a whole field; if no such line was logged, line stays null
            // and contains throws.
            if (item.msg.contains("action=getReward")) line = " " + item.msg + " ";
        }
        for (String part : new String[]{"session=" + BaseEvent.sessionStart, "ad_ver=1.0.0", "app_key=example-test-key",
                "target=reward", "source=admob", "value=unit-1"}) {
            assertTrue(part, line.contains(" " + part + " "));
        }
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
        assertFalse("no source when none is given", new GameAdEvent().sourceRequest("net_error", "").bundle.containsKey("source"));
    }
}
