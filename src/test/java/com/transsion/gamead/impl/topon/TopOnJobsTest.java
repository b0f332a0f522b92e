/*
 * Drives each ad type through AdHelper with a stored config whose sourceType is 3, and checks what
 * the game sees through the recorder rec, the analytics counts and the views. setUp starts the SDK
 * with CONFIG, turns app-open ads off and only then builds the activity. Tests that need another
 * config stop the SDK and start it again before building their own activity. ATSDK.load answers
 * every load by a post to the main looper, so results arrive only after that looper runs, and most
 * checks wait for them with waitFor.
 */
package com.transsion.gamead.impl.topon;

import static com.transsion.gamead.SdkTestSupport.add;
import static com.transsion.gamead.SdkTestSupport.analytics;
import static com.transsion.gamead.SdkTestSupport.clickClose;
import static com.transsion.gamead.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATSDK;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.R;
import com.transsion.gamead.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Each ad job with platform 3 from AdHelper to the game's listener and view, through the TopOn stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopOnJobsTest {
    /**
     * The base config has privacySwitch 1, a 30-second adRefresh that the banner test advances the
     * clock by, and empty preload lists. The two variants below are made from it by plain text
     * replacement, so the replaced substrings must stay exactly as written here; otherwise replace
     * returns the string unchanged and the variant silently equals CONFIG.
     */
    static final String CONFIG = "{\"sourceType\":3,\"privacySwitch\":1,\"adSource\":{},\"versionList\":[],\"outOpen\":1,"
            + "\"loadOpen\":1,\"adRefresh\":30,\"preloadImage\":[],\"preloadVideo\":[]}";
    /** CONFIG with image and video preloading off on every network. */
    public static final String NO_PRELOAD = CONFIG.replace("[],\"preloadVideo\":[]",
            "[\"wifi\",\"5G\",\"4G\",\"3G\",\"2G\"],\"preloadVideo\":[\"wifi\",\"5G\",\"4G\",\"3G\",\"2G\"]");
    /** CONFIG with only video preloading off on every network. */
    public static final String NO_VIDEO_PRELOAD = CONFIG.replace("\"preloadVideo\":[]",
            "\"preloadVideo\":[\"wifi\",\"5G\",\"4G\",\"3G\",\"2G\"]");
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own recorder
     * and its events list holds only that test's callbacks.
     */
    private final SdkTestSupport.Rec rec = new SdkTestSupport.Rec();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.startSdk("test", null, CONFIG);
        // Off from the start, so an app-open load only loads; appOpenShowsOnlyWhileEnabled relies
        // on this before it turns the flag on itself.
        AdHelper.enableAppOpen(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Each test ends with a stop, so the next startSdk, including the restarts inside the
        // preload tests, begins from a stopped SDK.
        SdkTestSupport.stop();
    }

    @Test
    public void bannerIsAddedOnceTheContainerHasAWidthAndRefreshesOnTheInterval() throws Exception {
        AdHelper.showBanner(activity, new FrameLayout.LayoutParams(-1, -2), rec);
        ViewGroup container = activity.findViewById(R.id.banner_ad_container);
        // Nothing is added synchronously by showBanner; the ATBannerView appears only after the
        // posted load result, as the next two lines check.
        assertEquals(0, container.getChildCount());
        waitFor(() -> rec.has("loaded"));
        assertTrue(container.getChildAt(0) instanceof ATBannerView);

        // Advancing the main looper by 30 seconds, the adRefresh value in CONFIG, brings one more
        // load, so "loaded" is recorded twice: once for the first load and once for the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> Collections.frequency(rec.events, "loaded") == 2);
    }

    @Test
    public void interstitialNotReadyFailsThenShowsUntilClosed() throws Exception {
        AdHelper.showAd(activity, rec);
        // Nothing has loaded yet, so the first show fails at once with code -3, while one
        // interstitial load is counted; the second showAd then finds the ad ready.
        assertTrue(rec.has("showFailed -3"));
        waitFor(() -> analytics("interstitial", "load") == 1);
        AdHelper.showAd(activity, rec);
        assertTrue(rec.has("show"));
        // The close callback can only come from the dialog opened by the show, so clickClose must
        // follow a successful show.
        clickClose();
        assertTrue(rec.has("close"));
    }

    @Test
    public void interstitialLoadIsDeferredToTheShowWhenPreloadingIsOff() throws Exception {
        SdkTestSupport.stop();
        SdkTestSupport.startSdk("test", null, NO_PRELOAD);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHelper.preloadAd(activity, rec);
        waitFor(() -> rec.has("loaded"));
        // With preloading off, preloadAd still reports "loaded" to the game but counts no
        // interstitial load.
        assertEquals(0, analytics("interstitial", "load"));

        AdHelper.showAdOnActivity(activity, rec);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // While the deferred load runs, a ProgressBar sits on top of the content view; it is gone
        // once the ad shows, and exactly one load, made by the show, is counted.
        assertTrue("waiting indicator", content.getChildAt(content.getChildCount() - 1) instanceof ProgressBar);
        waitFor(() -> rec.has("show"));
        assertEquals(1, analytics("interstitial", "load"));
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ProgressBar);
        clickClose();
        assertTrue(rec.has("close"));
    }

    @Test
    public void interstitialLoadsAheadWhenOnlyVideoPreloadingIsOff() throws Exception {
        SdkTestSupport.stop();
        SdkTestSupport.startSdk("test", null, NO_VIDEO_PRELOAD);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHelper.preloadAd(activity, rec);
        // Only video preloading is off here, so preloadAd loads at once and the plain showAd below
        // succeeds without waiting.
        waitFor(() -> analytics("interstitial", "load") == 1);
        AdHelper.showAd(activity, rec);
        assertTrue(rec.has("show"));
    }

    @Test
    public void rewardReachesTheGame() throws Exception {
        AdHelper.loadAd(activity, rec);
        waitFor(() -> rec.has("loaded"));
        AdHelper.displayRewardAd(activity, rec);
        waitFor(() -> rec.has("reward reward 1"));
        clickClose();
        // The reward entry is built from ATAdInfo's reward name "reward" and number 1, comes
        // between show and close, and no other event is recorded.
        assertEquals(Arrays.asList("loaded", "show", "reward reward 1", "close"), rec.events);
        assertEquals(1, analytics("reward", "getReward"));
    }

    @Test
    public void nativeFillsTheGameNativeAdViewsViews() throws Exception {
        GameNativeAdView adView = new GameNativeAdView(activity);
        TextView title = add(adView, new TextView(activity));
        TextView body = add(adView, new TextView(activity));
        ImageView icon = add(adView, new ImageView(activity));
        Button action = add(adView, new Button(activity));
        activity.setContentView(adView);
        AdHelper.loadNativeAd(rec);
        waitFor(() -> rec.has("loaded"));
        AdHelper.showNativeAd(adView, new GameNativeAdViewBinder(title.getId(), body.getId(), icon.getId(), action.getId()), rec);
        waitFor(() -> rec.has("show"));

        assertEquals("TopOn stand-in ad", title.getText().toString());
        assertTrue(body.getText().toString().contains("test-topon-native"));
        assertEquals("Install", action.getText().toString());
        // A click on the bound action view must reach the game's listener as "click".
        action.performClick();
        assertTrue(rec.has("click"));
    }

    @Test
    public void appOpenShowsOnlyWhileEnabled() throws Exception {
        AdHelper.loadAppOpenAd(activity, 1, rec);
        waitFor(() -> rec.has("loaded"));
        // App-open is still off from setUp, so the load completes but no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        AdHelper.enableAppOpen(true);
        AdHelper.loadAppOpenAd(activity, 1, rec);
        // Once enabled, the same load call also shows the ad as a dialog; closing it is counted
        // once in analytics.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        clickClose();
        assertEquals(1, analytics("appOpen", "close"));
    }

    @Test
    public void failedLoadsReachTheGame() throws Exception {
        // failNextLoad queues a code that the next ATSDK.load takes instead of filling, so the
        // native load fails with "failed 7" yet still counts as one native load.
        ATSDK.failNextLoad(7);
        AdHelper.loadNativeAd(rec);
        waitFor(() -> rec.has("failed 7"));
        assertEquals(1, analytics("native", "load"));

        ATSDK.failNextLoad(8);
        AdHelper.showBanner(activity, new FrameLayout.LayoutParams(-1, -2), rec);
        waitFor(() -> rec.has("failed 8"));
        // Queued codes are used in order, so code 8 reaches the banner load, and the recorder
        // holds just the two failures, with no load or show between them.
        assertEquals(Arrays.asList("failed 7", "failed 8"), rec.events);
    }
}
