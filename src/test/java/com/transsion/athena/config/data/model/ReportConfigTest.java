/*
 * Robolectric unit tests for ReportConfig's throttle check, its JSON round trip and its tid
 * look-ups. Each test builds a fresh config, so no state passes between tests.
 */
package com.transsion.athena.config.data.model;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The report window, JSON save and restore, tid look-ups. */
@RunWith(RobolectricTestRunner.class)
public class ReportConfigTest {

    @Test
    public void shouldReportThrottlesWithinTheWindow() {
        ReportConfig config = new ReportConfig();
        assertTrue("no window yet", config.shouldReport(60000, 2));
        long now = System.currentTimeMillis();
        config.setNextPostTime(now);
        config.setRetryCount(2);
        // With the window starting now and 2 retries used, a limit of 2 blocks; a limit of 3, or a
        // negative window, lets the report through.
        assertFalse(config.shouldReport(60000, 2));
        assertTrue(config.shouldReport(60000, 3));
        assertTrue(config.shouldReport(-1, 2));
        config.setNextPostTime(now + 30000);
        assertFalse("window starting in the future", config.shouldReport(60000, 3));
        // The start is moved back by one full window of 60000 ms; the check then allows the report
        // and sets the retry count back to 0.
        config.setNextPostTime(now - 60000);
        config.setRetryCount(5);
        assertTrue("window elapsed", config.shouldReport(60000, 2));
        assertEquals(0, config.getRetryCount());
    }

    @Test
    public void jsonRoundTripNeedsNptRtAndVer() {
        ReportConfig config = new ReportConfig();
        config.setNextPostTime(System.currentTimeMillis());
        config.setRetryCount(3);
        config.setVersion(7);
        config.setUrl("https://log.example/up");
        ReportConfig back = ReportConfig.fromJson(config.toJson());
        assertEquals(3, back.getRetryCount());
        assertEquals(7, back.getVersion());
        assertEquals("https://log.example/up", back.getUrl());
        // The restored window start is the one saved just before, so the throttle still blocks at
        // 3 retries with a limit of 3.
        assertFalse("window kept", back.shouldReport(60000, 3));
        // Each JSON below lacks exactly one of npt, rt and ver, and fromJson returns null for
        // each.
        assertNull(ReportConfig.fromJson("{\"rt\":0,\"ver\":1}"));
        assertNull(ReportConfig.fromJson("{\"npt\":5,\"ver\":1}"));
        assertNull(ReportConfig.fromJson("{\"npt\":5,\"rt\":0}"));
    }

    @Test
    public void tidLookUps() {
        ReportConfig config = new ReportConfig();
        assertEquals(0, config.getFirstTid());
        TidConfigBean click = new TidConfigBean("click", 11, new TidConfig(101));
        TidConfigBean show = new TidConfigBean("show", 22, new TidConfig(202));
        config.addTidConfig(click);
        config.addTidConfig(show);
        // getFirstTid gives the value passed to the first added bean's TidConfig (101), not the
        // bean's own 11, and it gives 0 while there are none.
        assertEquals(101, config.getFirstTid());
        assertSame(show, config.getTidConfigByEvent("show"));
        assertSame(click, config.getTidConfigByTid(11));
        assertNull(config.getTidConfigByEvent("close"));
        assertNull(config.getTidConfigByTid(33));
    }
}
