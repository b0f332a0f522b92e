package com.transsion.gamead.impl.floatad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.transsion.gamead.ActivityLifecycleObserver;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.FloatAdView;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.R;
import com.transsion.gamead.SdkTestSupport;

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
    /**
     * The store URL that the first ad opens on click.
     */
    private static final String PUZZLE_URL = "https://play.google.com/store/apps/details?id=com.example.puzzle";
    /**
     * Shared by the show listener and load(); load removes its own entry so that comparisons see
     * only show events.
     */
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
        // Release environment and channel "aha", with no stored config.
        SdkTestSupport.startSdk("release", "aha", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        load(activity);
        return activity;
    }

    /** Loads the next float ad of the list. */
    private void load(Activity activity) throws Exception {
        // The index where this load's callback will land.
        int before = calls.size();
        AdHelper.loadFloatAd(activity, null, new GameAdLoadListener() {
            public void onAdLoaded() { calls.add("loaded"); }
            public void onAdFailedToLoad(int code, String message) { calls.add("load failed " + message); }
        });
        SdkTestSupport.waitFor(() -> calls.size() > before);
        // If the load did not succeed, the assertion fails and shows "load failed" with the
        // message.
        assertEquals("loaded", calls.remove(before));
    }

    /** The float ad view's info strip: its icon's resource id and its text. */
    private static String infoStrip(FloatAdView view) {
        // The strip is the view's third child; its first child is the icon and its second the
        // text, so the result is, for example, the download icon's resource id followed by " AD
        // Download".
        LinearLayout strip = (LinearLayout) view.getChildAt(2);
        ImageView icon = (ImageView) strip.getChildAt(0);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() + " " + ((TextView) strip.getChildAt(1)).getText();
    }

    /** The last Athena log line containing every part, null if none. */
    private static String athena(String... parts) {
        // Later matches overwrite earlier ones, so the newest line wins.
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
        // The list request carries the release app key.
        assertTrue(SdkTestSupport.server.takeRequest("/ad/v2/list").getBody().readUtf8().contains("\"appKey\":\"example-online-key\""));

        AdHelper.showFloatAd(activity, new FrameLayout.LayoutParams(200, 100), showListener);
        FloatAdView view = ActivityLifecycleObserver.getHolder(activity).floatAd.adView;
        // Shown ads are attached to the activity's content view, with the given width of 200.
        assertEquals(activity.findViewById(android.R.id.content), view.getParent());
        assertEquals(200, view.getLayoutParams().width);
        assertEquals("float-1", view.getFloatAdInfo().id);
        // The ad image becomes a bitmap 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) view.getAdView().getDrawable()).getBitmap().getWidth());
        // showFloatAd keeps the close strip visible.
        assertEquals(View.VISIBLE, view.getCloseLayout().getVisibility());
        assertEquals(R.drawable.game_download + " AD Download", infoStrip(view));

        view.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(PUZZLE_URL, opened.getDataString());

        // Closing detaches the view.
        view.getCloseLayout().performClick();
        assertNull(view.getParent());
        assertEquals("[show, click, close]", calls.toString());

        assertTrue(athena("action_module=request", "result_status=success", "value=2") != null);
        // Every lifecycle event of this ad carries its id, its type and its URL.
        String ad = "element_id=float-1, adtype=0, url=" + PUZZLE_URL;
        // Pairs of action module and a further fragment; an empty fragment matches any line,
        // because every string contains "".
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
        // Showing on an activity the ad was not loaded for fails with code -1 and logs a "no ad
        // loaded" event.
        AdHelper.showFloatAdDefault(Robolectric.buildActivity(Activity.class).setup().get(), null, showListener);
        assertNotNull(athena("action_module=show", "result_status=fail", "error=no ad loaded"));
        AdHelper.showFloatAdDefault(activity, null, showListener);
        // Loads the second ad while the first is on screen.
        load(activity);
        AdHelper.showFloatAdDefault(activity, null, showListener);
        FloatAdView view = ActivityLifecycleObserver.getHolder(activity).floatAd.adView;
        assertEquals(activity.findViewById(android.R.id.content), view.getParent());
        assertEquals(View.GONE, view.getCloseLayout().getVisibility());
        // Three children after the second show mean the new info strip replaced the old one
        // instead of being added to it.
        assertEquals("the second ad's strip replaces the first's", 3, view.getChildCount());
        assertEquals(R.drawable.game_play + " AD Play", infoStrip(view));

        // Launching opens the current, second, ad's URL and is reported to the listener as a
        // click.
        AdHelper.launchFloatAd(activity);
        assertEquals("https://example.com/play/racer", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The order is the first failure, two shows, then the launch's click; there is no close
        // because nothing was closed.
        assertEquals("[failed -1, show, show, click]", calls.toString());
    }
}
