/*
 * Gates ad requests on a global switch and forwards allowed ones to ad objects obtained from
 * AdFactory. Each entry point first calls a reject helper. When ads are off, that helper reports
 * code -4 with "switch disabled" to whichever listeners are non-null: directly on the main thread,
 * or through AdInitializer's main handler from other threads. loadAd and preloadAd queue their
 * work on SingleThreadPoolUtil's worker and check the switch again there, so a switch turned off
 * after queuing stops the load. Float, banner and launch calls either run inline on the main
 * thread or post a task that does the check and the call together.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

public final class AdManager {

  /**
   * Receives the shared instance from provideInstance, which creates it on first use before
   * calling onReady.
   */
  interface ManagerCallback {
    void onReady(AdManager manager);
  }

  /**
   * Shared instance, created lazily by provideInstance or showNativeAd; volatile so a write on one
   * thread is seen by others.
   */
  private static volatile AdManager instance;

  private AdManager() {
  }

  private static boolean isMainThread() {
    return Thread.currentThread() == Looper.getMainLooper().getThread();
  }

  /**
   * Ads count as on only when both AdInitializer's totalSwitch and AdConfigManager.isOutOpen() are
   * true.
   */
  static boolean isAdEnabled() {
    return AdInitializer.get().totalSwitch && AdConfigManager.isOutOpen();
  }

  /**
   * Returns true when the request must stop. With ads off, the load listener gets onAdFailedToLoad
   * and the reward listener gets onShowFailed, both with code -4. Off the main thread these calls
   * are posted, so they arrive after this method has returned.
   */
  private static boolean rejectRewardIfDisabled(final GameAdLoadListener loadListener, final GameAdRewardShowListener rewardListener) {
    if (isAdEnabled()) {
      return false;
    }
    GameSDKUtils.LOG.w("gameRewardDoUnavailableCallback()-> total switch is disabled");
    // There is no one to notify, but the request is still reported as rejected so the caller
    // stops.
    if ((loadListener == null) && (rewardListener == null)) {
      return true;
    }
    if (isMainThread()) {
      if (loadListener != null) {
        loadListener.onAdFailedToLoad(-4, "switch disabled");
      }
      if (rewardListener != null) {
        rewardListener.onShowFailed(-4, "switch disabled");
      }
    } else {
      AdInitializer.get().mainHandler.post(new Runnable() {
        public void run() {
          if (loadListener != null) {
            loadListener.onAdFailedToLoad(-4, "switch disabled");
          }
          if (rewardListener != null) {
            rewardListener.onShowFailed(-4, "switch disabled");
          }
        }
      });
    }
    return true;
  }

  /**
   * Unlike the other reject helpers, this one calls the listener on whatever thread invoked it,
   * with no main-thread check.
   */
  private static boolean rejectBannerIfDisabled(final GameAdBannerListener listener) {
    if (isAdEnabled()) {
      return false;
    }
    GameSDKUtils.LOG.w("bannerDoUnavailableCallback()-> total switch is disabled");
    if (listener != null) {
      listener.onAdFailedToLoad(-4, "switch disabled");
    }
    return true;
  }

  // Float ads only depend on the total switch, not on the remote config.
  private static boolean rejectFloatIfDisabled(final GameAdLoadListener loadListener, final GameAdShowListener showListener) {
    if (AdInitializer.get().totalSwitch) {
      return false;
    }
    GameSDKUtils.LOG.w("gameFloatDoUnavailableCallback()-> total switch is disabled");
    if ((showListener == null) && (loadListener == null)) {
      return true;
    }
    // Here the show listener is notified before the load listener, the reverse order of the other
    // helpers.
    if (isMainThread()) {
      if (showListener != null) {
        showListener.onShowFailed(-4, "switch disabled");
      }
      if (loadListener != null) {
        loadListener.onAdFailedToLoad(-4, "switch disabled");
      }
    } else {
      AdInitializer.get().mainHandler.post(new Runnable() {
        public void run() {
          if (showListener != null) {
            showListener.onShowFailed(-4, "switch disabled");
          }
          if (loadListener != null) {
            loadListener.onAdFailedToLoad(-4, "switch disabled");
          }
        }
      });
    }
    return true;
  }

  /**
   * Follows the same flow as rejectRewardIfDisabled, but for a plain show listener and without
   * logging a warning.
   */
  private static boolean rejectIfDisabled(final GameAdLoadListener loadListener, final GameAdShowListener showListener) {
    if (isAdEnabled()) {
      return false;
    }
    if ((loadListener == null) && (showListener == null)) {
      return true;
    }
    if (isMainThread()) {
      if (loadListener != null) {
        loadListener.onAdFailedToLoad(-4, "switch disabled");
      }
      if (showListener != null) {
        showListener.onShowFailed(-4, "switch disabled");
      }
    } else {
      AdInitializer.get().mainHandler.post(new Runnable() {
        public void run() {
          if (loadListener != null) {
            loadListener.onAdFailedToLoad(-4, "switch disabled");
          }
          if (showListener != null) {
            showListener.onShowFailed(-4, "switch disabled");
          }
        }
      });
    }
    return true;
  }

  /**
   * Creates the shared instance if it is absent, then shows through the reward object from
   * AdFactory. When ads are off it only logs, and the listener is never called.
   */
  public void showNativeAd(GameNativeAdView adView,
      GameNativeAdViewBinder binder, GameAdShowListener listener) {

    if (instance == null) {
      instance = new AdManager();
    }

    if (isAdEnabled()) {
      AdFactory.getReward().show(adView, binder, listener);
    } else {
      GameSDKUtils.LOG.d("AD is closed.");
    }
  }

  /**
   * The first check fails fast on the caller's thread. The queued task checks again at run time,
   * and if ads were turned off in between, it only logs without notifying the listener.
   */
  void loadAd(final Activity activity, final GameAdLoadListener listener) {
    if (rejectRewardIfDisabled(listener, null)) {
      return;
    }
    SingleThreadPoolUtil.execute(new Runnable() {
      public void run() {
        if (!isAdEnabled()) {
          GameSDKUtils.LOG.d("AD is closed.");
          return;
        }
        AdFactory.getInterstitial(activity).load(listener);
      }
    });
  }

  void showRewardAd(Activity activity, GameAdRewardShowListener listener) {
    if (rejectRewardIfDisabled(null, listener)) {
      return;
    }
    // Runs on the calling thread; nothing on this path posts to the main thread.
    AdFactory.getInterstitial(activity).show(listener);
  }

  void showFloatAd(Activity activity, ViewGroup.LayoutParams params, GameAdShowListener listener) {
    showFloatAdInternal(activity, params, listener, true);
  }

  /**
   * withClose picks show() when true and showDefault() when false. Inside the posted task the
   * switch is checked again at run time. Because that check runs on the main thread, failure
   * callbacks are made directly.
   */
  private void showFloatAdInternal(final Activity activity, final ViewGroup.LayoutParams params, final GameAdShowListener listener, final boolean withClose) {
    if (isMainThread()) {
      if (!rejectFloatIfDisabled(null, listener)) {
        if (withClose) {
          AdFactory.getFloatAd(activity, params).show(listener);
        } else {
          AdFactory.getFloatAd(activity, params).showDefault(listener);
        }
      }
    } else {
      AdInitializer.get().mainHandler.post(new Runnable() {
        public void run() {
          if (!rejectFloatIfDisabled(null, listener)) {
            if (withClose) {
              AdFactory.getFloatAd(activity, params).show(listener);
            } else {
              AdFactory.getFloatAd(activity, params).showDefault(listener);
            }
          }
        }
      });
    }
  }

  /**
   * Reached only through showBanner, which makes sure this runs on the main thread.
   */
  private void showBannerAd(Activity activity, ViewGroup.LayoutParams params, GameAdBannerListener listener) {
    if (rejectBannerIfDisabled(listener)) {
      return;
    }
    if (!isAdEnabled()) {
      GameSDKUtils.LOG.d("AD is closed.");
      return;
    }
    AdFactory.getBanner(activity, params).show(activity, listener);
  }

  /**
   * Uses the same two-stage check as loadAd, but the up-front rejection goes through
   * rejectIfDisabled and the worker loads the native ad object.
   */
  void preloadAd(final Activity activity, final GameAdLoadListener listener) {
    if (rejectIfDisabled(listener, null)) {
      return;
    }
    SingleThreadPoolUtil.execute(new Runnable() {
      public void run() {
        if (!isAdEnabled()) {
          GameSDKUtils.LOG.d("AD is closed.");
          return;
        }
        AdFactory.getNative(activity).load(listener);
      }
    });
  }

  void showAd(Activity activity, GameAdShowListener listener) {
    if (rejectIfDisabled(null, listener)) {
      return;
    }
    AdFactory.getNative(activity).show(listener);
  }

  void showAdOnActivity(Activity activity, GameAdShowListener listener) {
    if (rejectIfDisabled(null, listener)) {
      return;
    }
    AdFactory.getNative(activity).show(activity, listener);
  }

  /**
   * Passing null makes the banner check notify no one; it only logs and stops the launch. The
   * check always runs on the main thread, where the launch itself runs.
   */
  public void launchDefaultAd() {
    if (isMainThread()) {
      if (rejectBannerIfDisabled(null)) {
        return;
      }
      AdFactory.getReward().launch();
    } else {
      AdInitializer.get().mainHandler.post(new Runnable() {
        public void run() {
          if (rejectBannerIfDisabled(null)) {
            return;
          }
          AdFactory.getReward().launch();
        }
      });
    }
  }

  void launchFloatAd(final Activity activity) {
    // The switch is checked on the calling thread before posting, so a change after this point
    // does not stop the posted launch.
    if (rejectFloatIfDisabled(null, null)) {
      return;
    }
    if (isMainThread()) {
      AdFactory.getFloatAd(activity, null).launch();
    } else {
      AdInitializer.get().mainHandler.post(new Runnable() {
        public void run() {
          AdFactory.getFloatAd(activity, null).launch();
        }
      });
    }
  }

  /**
   * Same pattern as launchDefaultAd, but it launches the banner object for this activity, with
   * null params.
   */
  void launchAdOnActivity(final Activity activity) {
    if (isMainThread()) {
      if (rejectBannerIfDisabled(null)) {
        return;
      }
      AdFactory.getBanner(activity, null).launch();
    } else {
      AdInitializer.get().mainHandler.post(new Runnable() {
        public void run() {
          if (rejectBannerIfDisabled(null)) {
            return;
          }
          AdFactory.getBanner(activity, null).launch();
        }
      });
    }
  }

  void loadFloatAd(Activity activity, ViewGroup.LayoutParams params, GameAdLoadListener listener) {
    if (rejectFloatIfDisabled(listener, null)) {
      return;
    }
    // ActivityLoadTask runs on the worker thread and then posts a LoadPostTask to the main
    // handler.
    SingleThreadPoolUtil.execute(new ActivityLoadTask(this, activity, null, listener));
  }

  void showFloatAdDefault(Activity activity, ViewGroup.LayoutParams params, GameAdShowListener listener) {
    showFloatAdInternal(activity, params, listener, false);
  }

  /**
   * Differs from showRewardAd only in passing the activity through to show().
   */
  void displayRewardAd(Activity activity, GameAdRewardShowListener listener) {
    if (rejectRewardIfDisabled(null, listener)) {
      return;
    }
    AdFactory.getInterstitial(activity).show(activity, listener);
  }

  /**
   * Creates the instance on the first call, then always hands it to cb on the calling thread.
   */
  static void provideInstance(ManagerCallback cb) {
    if (instance == null) {
      instance = new AdManager();
    }
    cb.onReady(instance);
  }

  /**
   * Runs showBannerAd directly on the main thread or posts it there, so the switch check and its
   * failure callback happen on the main thread.
   */
  void showBanner(final Activity activity, final ViewGroup.LayoutParams params, final GameAdBannerListener listener) {
    if (isMainThread()) {
      showBannerAd(activity, params, listener);
    } else {
      AdInitializer.get().mainHandler.post(new Runnable() {
        public void run() {
          showBannerAd(activity, params, listener);
        }
      });
    }
  }
}
