/*
 * Robolectric tests of the ad switches as seen through AdHelper. Every load and show callback is
 * recorded as a string in calls, and failed loads also record their thread. A test can then check
 * both the order of results and the thread that delivers them. One test turns off the local total
 * switch. The other turns off the remote outOpen switch, which stops network ads but not float
 * ads.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSwitchTest {
    /**
     * Filled by the listeners in callback order; each test compares its toString with the expected
     * list.
     */
    final List<String> calls = new ArrayList<>();
    final List<Thread> threads = new ArrayList<>();

    final GameAdLoadListener loadListener = new GameAdLoadListener() {
        @Override public void onAdLoaded() { calls.add("loaded"); }
        @Override public void onAdFailedToLoad(int code, String message) {
            calls.add("load " + code + " " + message);
            threads.add(Thread.currentThread());
        }
    };
    final GameAdRewardShowListener showListener = new GameAdRewardShowListener() {
        @Override public void onShow() { calls.add("show"); }
        @Override public void onClick() { }
        @Override public void onClose() { }
        @Override public void onShowFailed(int code, String message) { calls.add("show " + code + " " + message); }
        @Override public void onUserEarnedReward(String type, int amount) { }
    };

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stop();
    }

    @Test
    public void localSwitchOffRejectsEveryJobWithMinusFour() throws Exception {
        SdkTestSupport.startSdk(new AdInitializer.Builder(RuntimeEnvironment.getApplication())
                .setEnv("test").setTotalSwitch(false), null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdHelper.preloadAd(activity, loadListener);
        AdHelper.showAd(activity, showListener);
        AdHelper.loadAd(activity, loadListener);
        AdHelper.showRewardAd(activity, showListener);
        AdHelper.showBanner(activity, null, new GameAdBannerListener() {
            @Override public void onAdImpression() { }
            @Override public void onAdOpened() { }
            @Override public void onAdClosed() { }
            @Override public void onAdLoaded() { }
            @Override public void onAdFailedToLoad(int code, String message) { calls.add("banner " + code); }
        });
        AdHelper.loadFloatAd(activity, null, loadListener);
        AdHelper.showFloatAd(activity, null, showListener);

        // One entry for each of the seven calls, in call order, so every entry point failed with
        // -4; the banner listener records only the code.
        assertEquals("[load -4 switch disabled, show -4 switch disabled, load -4 switch disabled, "
                + "show -4 switch disabled, banner -4, load -4 switch disabled, show -4 switch disabled]", calls.toString());
    }

    @Test
    public void remoteOutOpenOffRejectsNetworkAdsOnTheMainThreadButNotFloatAds() throws Exception {
        // storedConfig(2, 0, ...) sets outOpen to 0, with an empty banner id under a channel named
        // none.
        SdkTestSupport.startSdk("test", null, AdInitializerTest.storedConfig(2, 0, "none", ""));
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Thread caller = new Thread(() -> AdHelper.preloadAd(activity, loadListener));
        caller.start();
        // join ensures that preloadAd has returned before the check, so an empty list shows the
        // failure was posted rather than delivered on the caller's thread.
        caller.join();
        assertTrue("posted, not called on the caller's thread", calls.isEmpty());
        SdkTestSupport.waitFor(() -> !calls.isEmpty());
        assertEquals("[load -4 switch disabled]", calls.toString());
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));

        // float ads follow only the local switch
        calls.clear();
        AdHelper.loadFloatAd(activity, null, loadListener);
        SdkTestSupport.waitFor(() -> !calls.isEmpty());
        // The float load succeeds even though AdManager reports ads as disabled.
        assertEquals("[loaded]", calls.toString());
        assertFalse(AdManager.isAdEnabled());
    }
}
