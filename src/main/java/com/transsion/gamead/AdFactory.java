/*
 * Hands out ad objects for app-open, reward, interstitial, native, banner and float ads, and picks
 * the implementation from AdConfigManager.getAdPlatform(): 2 selects the Admob classes and 3 the
 * TopOn ones. App-open, reward, interstitial and native ads each live in one static field for the
 * whole process. Banner and float ads live in the per-Activity holder that
 * ActivityLifecycleObserver.getHolder returns. Each getter first reads its slot without locking,
 * then reads it again under its own lock object and builds only if the slot is still empty there.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamead.impl.AdLoader;
import com.transsion.gamead.impl.BannerAd;
import com.transsion.gamead.impl.InterstitialAd;
import com.transsion.gamead.impl.NativeAd;
import com.transsion.gamead.impl.RewardAd;
import com.transsion.gamead.impl.admob.AdmobAppOpenAd;
import com.transsion.gamead.impl.admob.AdmobBannerAd;
import com.transsion.gamead.impl.admob.AdmobInterstitialAd;
import com.transsion.gamead.impl.admob.AdmobNativeAd;
import com.transsion.gamead.impl.admob.AdmobRewardAd;
import com.transsion.gamead.impl.floatad.FloatAd;
import com.transsion.gamead.impl.topon.TopOnAppOpenAd;
import com.transsion.gamead.impl.topon.TopOnBannerAd;
import com.transsion.gamead.impl.topon.TopOnInterstitialAd;
import com.transsion.gamead.impl.topon.TopOnNativeAd;
import com.transsion.gamead.impl.topon.TopOnRewardAd;
import com.transsion.gamead.statistics.track.AdEventTracker;
import com.transsion.gamecore.track.TrackerHelper;

public class AdFactory {
    /**
     * One lock per ad kind, so building one kind never waits on another; the banner and float
     * locks are shared by all activities.
     */
    private static final Object bannerLock = new Object();
    private static final Object interstitialLock = new Object();
    private static final Object nativeLock = new Object();
    private static final Object appOpenLock = new Object();
    private static final Object rewardLock = new Object();
    private static final Object floatLock = new Object();
    /**
     * Process-wide instances; each stays null until its getter runs with platform 2 or 3, and
     * nothing in this class clears them.
     */
    static AdLoader appOpenAd;
    static RewardAd rewardAd;
    static InterstitialAd interstitialAd;
    static NativeAd nativeAd;

    public static AdLoader getAppOpen() {
        Log.d("GameSDK", "getAppOpen");
        if (appOpenAd == null) {

            synchronized (appOpenLock) {
                // Re-check under the lock: another thread may have built the ad while this one
                // waited.
                if (appOpenAd != null) return appOpenAd;
                // With any platform value other than 2 or 3 nothing is built, null is returned,
                // and the next call tries again.
                if (AdConfigManager.getAdPlatform() == 2) {
                    appOpenAd = new AdmobAppOpenAd();
                } else if (AdConfigManager.getAdPlatform() == 3) {
                    appOpenAd = new TopOnAppOpenAd();
                }
            }
        }
        return appOpenAd;
    }

    public static RewardAd getReward() {
        if (rewardAd == null) {

            synchronized (rewardLock) {
                if (rewardAd != null) return rewardAd;
                if (AdConfigManager.getAdPlatform() == 2) {
                    rewardAd = new AdmobNativeAd();
                } else if (AdConfigManager.getAdPlatform() == 3) {
                    rewardAd = new TopOnNativeAd();
                }
            }
        }
        return rewardAd;
    }

    public static InterstitialAd getInterstitial(Activity activity) {
        if (interstitialAd == null) {//线程同步
            synchronized (interstitialLock) {
                if (interstitialAd != null) return interstitialAd;
                if (AdConfigManager.getAdPlatform() == 2) {
                    // The builder gets the first caller's Activity; later callers passing other
                    // activities receive this same instance.
                    interstitialAd = new AdmobRewardAd.Builder(activity).build();
                } else if (AdConfigManager.getAdPlatform() == 3) {
                    interstitialAd = new TopOnRewardAd.Builder(activity).build();
                }
            }
        }
        return interstitialAd;
    }

    public static BannerAd getBanner(Activity activity, ViewGroup.LayoutParams params) {
        // The holder belongs to this activity, so each activity gets its own banner, while the
        // lock is shared across all of them.
        ActivityLifecycleObserver.AdHolder adHolder = ActivityLifecycleObserver.getHolder(activity);
        BannerAd bannerAd = adHolder.bannerAd;
        if (bannerAd == null) {

            synchronized (bannerLock) {
                bannerAd = adHolder.bannerAd;
                if (bannerAd == null) {
                    if (AdConfigManager.getAdPlatform() == 2) {
                        bannerAd = new AdmobBannerAd.Builder(activity, params).build();
                    } else if (AdConfigManager.getAdPlatform() == 3) {
                        bannerAd = new TopOnBannerAd.Builder(activity, params).build();
                    }
                    // Written even when null (platform neither 2 nor 3), so the next call still
                    // sees an empty slot and retries.
                    adHolder.bannerAd = bannerAd;
                }
            }
        }
        return bannerAd;
    }

    public static FloatAd getFloatAd(Activity activity, ViewGroup.LayoutParams params) {
        ActivityLifecycleObserver.AdHolder adHolder = ActivityLifecycleObserver.getHolder(activity);
        FloatAd floatAd = adHolder.floatAd;
        if (floatAd == null) {

            synchronized (floatLock) {
                // Re-read inside the lock; if another thread stored one meanwhile, that one is
                // returned as is, without updateLayoutParams.
                if ((floatAd = adHolder.floatAd) == null) {//floatad first time
                    floatAd = new FloatAd(activity, params, TrackerHelper.getTracker(AdEventTracker.class));
                    // Stored only when its view was created; otherwise the unstored instance is
                    // returned and the next call builds a fresh one.
                    if (floatAd.adView != null) adHolder.floatAd = floatAd;
                }
            }
        } else {
            // An existing float ad is reused and only moved to the new layout params.
            floatAd.updateLayoutParams(params);
        }
        return floatAd;
    }

    public static NativeAd getNative(Activity activity) {
        if (nativeAd == null) {

            synchronized (nativeLock) {
                if (nativeAd != null) return nativeAd;
                if (AdConfigManager.getAdPlatform() == 2) {
                    nativeAd = new AdmobInterstitialAd.Builder(activity).build();
                } else if (AdConfigManager.getAdPlatform() == 3) {
                    nativeAd = new TopOnInterstitialAd.Builder(activity).build();
                }
            }
        }
        return nativeAd;
    }


}
