package com.transsion.gamead.impl.admob;

import static com.transsion.gamead.SdkTestSupport.add;
import static com.transsion.gamead.SdkTestSupport.analytics;
import static com.transsion.gamead.SdkTestSupport.clickClose;
import static com.transsion.gamead.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.R;
import com.transsion.gamead.SdkTestSupport;
import com.transsion.gamead.impl.topon.TopOnJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Each AdMob ad job from AdHelper to the game's listener and view, through the Google Mobile Ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdmobJobsTest {
    private final SdkTestSupport.Rec rec = new SdkTestSupport.Rec();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.startSdk("test", null, null);
        // App-open ads start disabled so that an app-open dialog cannot appear in the middle of
        // another test; appOpenShowsOnlyWhileEnabled relies on this.
        AdHelper.enableAppOpen(false);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stop();
    }

    @Test
    public void bannerShowsInTheActivityAndIsDestroyedWithIt() throws Exception {
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        AdHelper.showBanner(activity, new FrameLayout.LayoutParams(-1, -2), rec);
        waitFor(() -> rec.has("impression"));
        ViewGroup container = activity.findViewById(R.id.banner_ad_container);
        assertTrue(container.getChildAt(0) instanceof AdView);
        // The impression arrives only after loaded, and nothing else is recorded.
        assertEquals(Arrays.asList("loaded", "impression"), rec.events);
        // Starting the activity's ads again produces a second banner load.
        AdHelper.launchAdOnActivity(activity);
        waitFor(() -> analytics("banner", "load") == 2);

        controller.destroy();
        // Destroying the activity removes the banner from its container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialPreloadThenShowReachesShowAndClose() throws Exception {
        AdHelper.preloadAd(activity, rec);
        waitFor(() -> rec.has("loaded"));
        AdHelper.showAd(activity, rec);
        waitFor(() -> rec.has("show"));
        // clickClose waits until the dialog is gone, so the close callback is already on its way.
        clickClose();
        waitFor(() -> rec.has("close"));
    }

    @Test
    public void interstitialLoadIsDeferredToTheShowWhenPreloadingIsOff() throws Exception {
        SdkTestSupport.stop();
        // Moves the stored config's sourceType from 3 to 2, so only the preload rules change and
        // the platform stays the one this class exercises.
        SdkTestSupport.startSdk("test", null, TopOnJobsTest.NO_PRELOAD.replace("\"sourceType\":3", "\"sourceType\":2"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHelper.preloadAd(activity, rec);
        waitFor(() -> rec.has("loaded"));
        // Loaded is reported even though no interstitial load event exists yet, because the real
        // load waits for the show.
        assertEquals(0, analytics("interstitial", "load"));

        AdHelper.showAdOnActivity(activity, rec);
        waitFor(() -> rec.has("show"));
        // The show performs the single deferred load.
        assertEquals(1, analytics("interstitial", "load"));
        clickClose();
        // clickClose has already waited for the dialog to close.
        assertTrue(rec.has("close"));
    }

    @Test
    public void interstitialLoadsAheadWhenOnlyVideoPreloadingIsOff() throws Exception {
        SdkTestSupport.stop();
        SdkTestSupport.startSdk("test", null, TopOnJobsTest.NO_VIDEO_PRELOAD.replace("\"sourceType\":3", "\"sourceType\":2"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHelper.preloadAd(activity, rec);
        // With only video preloading off, the interstitial still loads at preload time.
        waitFor(() -> analytics("interstitial", "load") == 1);
        AdHelper.showAd(activity, rec);
        // The ad is already loaded, so show is recorded without waiting.
        assertTrue(rec.has("show"));
    }

    @Test
    public void rewardLoadAndShowGivesTheReward() throws Exception {
        AdHelper.loadAd(activity, rec);
        waitFor(() -> rec.has("loaded"));
        AdHelper.showRewardAd(activity, rec);
        // Rec formats the reward as type then amount: here type "reward" and amount 1.
        waitFor(() -> rec.has("reward reward 1"));
        assertEquals(1, analytics("reward", "getReward"));
        clickClose();
        // In the full order, the reward comes before close.
        assertEquals(Arrays.asList("loaded", "show", "reward reward 1", "close"), rec.events);
    }

    @Test
    public void nativeFillsTheGameNativeAdViewsViews() throws Exception {
        GameNativeAdView adView = new GameNativeAdView(activity);
        // add gives each view a generated id so that the binder can find it.
        TextView title = add(adView, new TextView(activity));
        TextView body = add(adView, new TextView(activity));
        ImageView icon = add(adView, new ImageView(activity));
        Button action = add(adView, new Button(activity));
        AdHelper.loadNativeAd(rec);
        waitFor(() -> rec.has("loaded"));
        // The binder takes the title, body, icon and call-to-action ids in that order.
        AdHelper.showNativeAd(adView, new GameNativeAdViewBinder(title.getId(), body.getId(), icon.getId(), action.getId()), rec);
        waitFor(() -> rec.has("show"));

        assertEquals("Ad test-native", title.getText().toString());
        assertTrue(body.getText().toString().contains("test-native"));
        assertNotNull(icon.getDrawable());
        action.performClick();
        assertTrue(rec.has("click"));
        // Triggers a second native load.
        AdHelper.launchDefaultAd();
        waitFor(() -> analytics("native", "load") == 2);
    }

    @Test
    public void appOpenShowsOnlyWhileEnabled() throws Exception {
        AdHelper.loadAppOpenAd(activity, 1, rec);
        waitFor(() -> rec.has("loaded"));
        // An app-open ad loaded while disabled is not shown.
        assertNull(ShadowDialog.getLatestDialog());

        AdHelper.enableAppOpen(true);
        AdHelper.loadAppOpenAd(activity, 1, rec);
        // Once app-open ads are enabled, loading again shows the ad as a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickClose();
        assertEquals(1, analytics("appOpen", "close"));
    }

    @Test
    public void failedLoadReachesTheGame() throws Exception {
        MobileAds.failNextLoad(3);
        AdHelper.loadAd(activity, rec);
        waitFor(() -> rec.has("failed 3"));
        assertEquals(1, analytics("reward", "load"));
        // A failed load produces no other callback.
        assertEquals(Arrays.asList("failed 3"), rec.events);
    }
}
