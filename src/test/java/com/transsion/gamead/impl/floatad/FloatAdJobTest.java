package com.transsion.gamead.impl.floatad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.ActivityLifecycleObserver;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.FloatAdView;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.R;
import com.transsion.gamead.SdkTestSupport;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.statistics.AdStatsTracker;
import com.transsion.gamead.statistics.Outcome;
import com.transsion.gamecore.GameCoreInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatAdJobTest {
    private static final String PUZZLE_URL = "https://play.google.com/store/apps/details?id=com.example.puzzle";
    private final List<String> calls = new ArrayList<>();
    private final GameAdShowListener showListener = new GameAdShowListener() {
        public void onShow() { calls.add("show"); }
        public void onClick() { calls.add("click"); }
        public void onClose() { calls.add("close"); }
        public void onShowFailed(int code, String message) { calls.add("failed " + code); }
    };

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stop();
    }

    private Activity startAndLoad() throws Exception {
        SdkTestSupport.startSdk("release", "aha", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHelper.loadFloatAd(activity, null, new GameAdLoadListener() {
            public void onAdLoaded() { calls.add("loaded"); }
            public void onAdFailedToLoad(int code, String message) { calls.add("load failed " + message); }
        });
        SdkTestSupport.waitFor(() -> !calls.isEmpty());
        assertEquals("loaded", calls.remove(0));
        return activity;
    }

    /** The last Athena log line containing every part, null if none. */
    private static String athena(String... parts) {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Athena")) {
            boolean all = true;
            for (String part : parts) all &= item.msg.contains(part);
            if (all) last = item.msg;
        }
        return last;
    }

    @Test
    public void loadShowClickAndCloseAnAdFromTheServer() throws Exception {
        Activity activity = startAndLoad();
        assertTrue(SdkTestSupport.server.takeRequest("/ad/v2/list").getBody().readUtf8().contains("\"appKey\":\"example-online-key\""));

        AdHelper.showFloatAd(activity, new FrameLayout.LayoutParams(200, 100), showListener);
        FloatAdView view = ActivityLifecycleObserver.getHolder(activity).floatAd.adView;
        assertEquals(activity.findViewById(android.R.id.content), view.getParent());
        assertEquals(200, view.getLayoutParams().width);
        assertEquals("float-1", view.getFloatAdInfo().id);
        assertEquals(64, ((BitmapDrawable) view.getAdView().getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, view.getCloseLayout().getVisibility());

        view.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(PUZZLE_URL, opened.getDataString());

        view.getCloseLayout().performClick();
        assertNull(view.getParent());
        assertEquals("[show, click, close]", calls.toString());

        assertTrue(athena("action_module=request", "result_status=success", "value=2") != null);
        String ad = "element_id=float-1, adtype=0, url=" + PUZZLE_URL;
        String[] steps = {"load", "result_status=start", "load", "result_status=success", "show", "result_status=start",
                "show", "result_status=success", "render", "result_status=success", "clicked", "", "open", "result_status=start",
                "open", "value=https://play", "closed", ""};
        for (int i = 0; i < steps.length; i += 2) {
            assertTrue(steps[i], athena(ad, "action_module=" + steps[i], steps[i + 1]) != null);
        }
    }

    @Test
    public void showDefaultHasNoCloseStripAndLaunchOpensTheAd() throws Exception {
        Activity activity = startAndLoad();
        AdHelper.showFloatAdDefault(activity, null, showListener);
        FloatAdView view = ActivityLifecycleObserver.getHolder(activity).floatAd.adView;
        assertEquals(activity.findViewById(android.R.id.content), view.getParent());
        assertEquals(View.GONE, view.getCloseLayout().getVisibility());

        AdHelper.launchFloatAd(activity);
        assertEquals(PUZZLE_URL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals("[show, click]", calls.toString());
    }

    @Test
    public void floatAdViewShowsIconAndTextByAdTypeInOneStrip() {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        FloatAdView view = new FloatAdView(RuntimeEnvironment.getApplication());
        AdInfo ad = new AdInfo();
        int[] types = {0, 3, 1, 7};
        int[] icons = {R.drawable.game_download, R.drawable.game_download, R.drawable.game_play, 0};
        String[] texts = {"AD Download", "AD Download", "AD Play", ""};
        for (int i = 0; i < types.length; i++) {
            ad.adType = types[i];
            view.setFloatAdInfo(ad);
            assertEquals(3, view.getChildCount());
            LinearLayout strip = (LinearLayout) view.getChildAt(2);
            ImageView icon = (ImageView) strip.getChildAt(0);
            assertEquals(icons[i], icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(texts[i], ((TextView) strip.getChildAt(1)).getText().toString());
        }
    }

    @Test
    public void adStatsTrackerRules() {
        GameCoreInitializer.init(new GameCoreInitializer.Builder(RuntimeEnvironment.getApplication()));
        GameCoreInitializer.get().appKey = "key";
        AdStatsTracker tracker = new AdStatsTracker();
        AdInfo ad = new AdInfo();
        ad.id = "7";

        tracker.onClicked(null);
        String nullAd = athena("action_module=clicked");
        assertTrue(nullAd, nullAd.contains("{app_key=key, element_type=floatAd, action_module=clicked"));
        assertFalse(nullAd.contains("element_id"));

        tracker.onShowResult(ad, new Outcome<>(true, "e1", null));
        tracker.onShowResult(ad, new Outcome<>(false, "e2", null));
        assertNull(athena("error=e1"));
        assertTrue(athena("error=e2").contains("result_status=fail"));

        tracker.onOpen(ad, new Outcome<>(true, null, "u1"));
        tracker.onOpen(ad, new Outcome<>(false, "x", "u2"));
        assertTrue(athena("value=u1").contains("result_status=success"));
        assertNull(athena("value=u2"));
    }
}
