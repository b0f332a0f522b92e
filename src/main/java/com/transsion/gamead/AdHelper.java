/*
 * Static entry to the ads: each method captures its arguments in a lambda that
 * AdManager.provideInstance receives and that takes the manager as its parameter. Native and
 * app-open loads do not call the manager directly; they wrap it in a LoadTask or ArrayLoadTask
 * passed to SingleThreadPoolUtil.execute. The only state kept here is the app-open switch, which
 * AdmobAppOpenAd reads when a load completes to decide whether to show.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.view.ViewGroup;

import com.transsion.gamecore.util.SingleThreadPoolUtil;

/**
 * The game's entry to the ads, once AdInitializer.init has run. Each call goes through AdManager,
 * which rejects it with -4 "switch disabled" while ads are off.
 */
public final class AdHelper {
    /**
     * Defaults to true; volatile because the game writes it and the ad's load callback reads it,
     * possibly on different threads.
     */
    private static volatile boolean appOpenEnabled = true;

    /**
     * No instances; everything is static.
     */
    private AdHelper() {
    }

    /**
     * Interstitial: load ahead of showAd.
     */
    public static void preloadAd(final Activity activity, final GameAdLoadListener listener) {
        AdManager.provideInstance(manager -> manager.preloadAd(activity, listener));
    }

    public static void showAd(final Activity activity, final GameAdShowListener listener) {
        AdManager.provideInstance(manager -> manager.showAd(activity, listener));
    }

    public static void showAdOnActivity(final Activity activity, final GameAdShowListener listener) {
        AdManager.provideInstance(manager -> manager.showAdOnActivity(activity, listener));
    }

    /**
     * Reward ad: load ahead of showRewardAd or displayRewardAd.
     */
    public static void loadAd(final Activity activity, final GameAdLoadListener listener) {
        AdManager.provideInstance(manager -> manager.loadAd(activity, listener));
    }

    public static void showRewardAd(final Activity activity, final GameAdRewardShowListener listener) {
        AdManager.provideInstance(manager -> manager.showRewardAd(activity, listener));
    }

    public static void displayRewardAd(final Activity activity, final GameAdRewardShowListener listener) {
        AdManager.provideInstance(manager -> manager.displayRewardAd(activity, listener));
    }

    public static void loadNativeAd(final GameAdLoadListener listener) {
        // Takes no Activity; the manager and listener go into a LoadTask run through
        // SingleThreadPoolUtil.
        AdManager.provideInstance(manager -> SingleThreadPoolUtil.execute(new LoadTask(manager, listener)));
    }

    public static void showNativeAd(final GameNativeAdView adView, final GameNativeAdViewBinder binder,
            final GameAdShowListener listener) {
        AdManager.provideInstance(manager -> manager.showNativeAd(adView, binder, listener));
    }

    public static void launchDefaultAd() {
        AdManager.provideInstance(manager -> manager.launchDefaultAd());
    }

    public static void showBanner(final Activity activity, final ViewGroup.LayoutParams params,
            final GameAdBannerListener listener) {
        AdManager.provideInstance(manager -> manager.showBanner(activity, params, listener));
    }

    public static void launchAdOnActivity(final Activity activity) {
        AdManager.provideInstance(manager -> manager.launchAdOnActivity(activity));
    }

    public static void loadFloatAd(final Activity activity, final ViewGroup.LayoutParams params,
            final GameAdLoadListener listener) {
        AdManager.provideInstance(manager -> manager.loadFloatAd(activity, params, listener));
    }

    /**
     * The example calls this from loadFloatAd's onAdLoaded, passing the same listener it loaded
     * with.
     */
    public static void showFloatAd(final Activity activity, final ViewGroup.LayoutParams params,
            final GameAdShowListener listener) {
        AdManager.provideInstance(manager -> manager.showFloatAd(activity, params, listener));
    }

    public static void showFloatAdDefault(final Activity activity, final ViewGroup.LayoutParams params,
            final GameAdShowListener listener) {
        AdManager.provideInstance(manager -> manager.showFloatAdDefault(activity, params, listener));
    }

    public static void launchFloatAd(final Activity activity) {
        AdManager.provideInstance(manager -> manager.launchFloatAd(activity));
    }

    /**
     * App-open ad for the activity, in its orientation (1 portrait, 2 landscape). It shows once
     * loaded while app-open ads are enabled.
     */
    public static void loadAppOpenAd(final Activity activity, final int orientation, final GameAdLoadListener listener) {
        // The one activity is wrapped in a one-element array for ArrayLoadTask; orientation passes
        // through unchanged.
        AdManager.provideInstance(manager -> SingleThreadPoolUtil.execute(
                new ArrayLoadTask(manager, new Activity[]{activity}, orientation, listener)));
    }

    /**
     * Affects loads already in flight too, since the switch is read when a load completes, not
     * when it starts.
     */
    public static void enableAppOpen(boolean enabled) {
        appOpenEnabled = enabled;
    }

    public static boolean isAppOpenEnabled() {
        return appOpenEnabled;
    }
}
