/*
 * Loads and shows a TopOn interstitial for one activity and reports to a load listener, a show
 * listener and an InterstitialEvent tracker. The constructor checks the activity and unit id. When
 * image preload is disallowed and no ad is ready, load() reports success at once and leaves the
 * real load to show(); otherwise it calls loadAd. loadAd creates a fresh ATInterstitial whose
 * callback shows it at once if a show is pending and the load took under 3 seconds. Every show
 * goes through showOnUiThread, so showInternal runs on the main thread, and the volatile
 * pendingShow flag carries the user's show request across callback threads.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.google.android.gms.ads.AdRequest;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamead.impl.BaseAd;
import com.transsion.gamead.impl.NativeAd;
import com.transsion.gamead.statistics.track.InterstitialEvent;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

public class TopOnInterstitialAd extends BaseAd implements NativeAd {

    /**
     * Verbose logs are on for a debuggable SDK setup or when the tag is loggable at VERBOSE.
     */
    public static final boolean DEBUG = AdInitializer.get().debuggable || Log.isLoggable("GameInterstitialAd", Log.VERBOSE);
    private String errorMessage;
    /**
     * Stays 0, and errorMessage stays null, when construction succeeds; showInternal still reports
     * both in its first onShowFailed.
     */
    private int errorCode;
    private String adUnitId;
    private ATInterstitial interstitial;
    Activity activity;
    private volatile boolean pendingShow;
    GameAdShowListener showListener;
    /**
     * Created only with a valid unit id; each path that uses it first returns on an empty
     * adUnitId.
     */
    InterstitialEvent tracker;

    @Override
    protected void onRetry() {
        // A retry reloads with the last listener stored by load().
        loadAd(gameListener);
    }

    private TopOnInterstitialAd(Builder builder) {
        super("GameInterstitialAd");
        activity = builder.activity;
        if (activity == null || activity.isDestroyed()) {
            interstitial = null;
            errorCode = -1;
            errorMessage = "activity is null or destroyed";
        } else {
            // The unit id is read only when the activity is usable, so a null activity leaves
            // adUnitId null and load() then reports "not Set".
            String adUnitId = AdUtils.getInterstitialUnitId();

            if (adUnitId == null || adUnitId.trim().length() == 0) {
                interstitial = null;
                errorMessage = "no place id.";
                errorCode = -2;

            } else {
                this.adUnitId = adUnitId;
                tracker = new InterstitialEvent(this.adUnitId);
                if (DEBUG) {
                    Log.v("GameInterstitialAd", "setAdUnitId()-> adUnitId = " + this.adUnitId);
                }
            }
        }


    }

    private void loadAd(final GameAdLoadListener listener) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("GameSDK","interstitial ad unit id is null");
            return;
        }
        clearPreviousAd();
        // The request is built only to log whether this device is a test device; it is not passed
        // to the TopOn SDK.
        AdRequest adRequest = new AdRequest.Builder().build();

        GameSDKUtils.LOG.d("TopOn Interstitial AD begin load.isTestDevice = " + adRequest.isTestDevice(AdInitializer.get().app));
        final ATInterstitialListener adCallback = new ATInterstitialListener() {

            @Override
            public void onInterstitialAdLoaded() {
                GameSDKUtils.LOG.d("TopOn Interstitial AD onAdLoaded.  thread = "
                        + Thread.currentThread().getName() + " , user want show = " + pendingShow);

                // loadStartTime is set by show() on the deferred path. With a pending show, a load
                // taking 2500 ms shows the ad at once, while 3500 ms shows nothing and leaves
                // pendingShow set.
                long loadCost = System.currentTimeMillis() - loadStartTime;
                clearLoadingState();
                if (pendingShow && loadCost < 3000) {
                    //only show automatically if loaded within 3s
                    GameSDKUtils.LOG.d("4510: TopOn Interstitial AD onAdLoaded. load time is " + loadCost);
                    pendingShow = false;
                    // Passing true tells showInternal to keep the pending request if the ad turns
                    // out not to be ready.
                    showOnUiThread(true, showListener);
                }
                tracker.markLoad(true).report();
                notifyLoaded();
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                tracker.markLoad(false).report();
                GameSDKUtils.LOG.d("TopOn Interstitial AD onAdFailedToLoad. reason = " + adError.toString());
                pendingShow = false;
                clearLoadingState();
                notifyLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                tracker.markClick().report();
                if (showListener != null) {
                    showListener.onClick();
                }

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                if (showListener != null) {
                    showListener.onShow();
                }
                tracker.markShow(true).report();
                GameSDKUtils.LOG.d("TopOn Interstitial AD onShow.");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                // The used ad is dropped; with preload allowed a new load starts at once, with the
                // listener captured when loadAd ran, which is null on the deferred path from
                // show().
                interstitial = null;
                if (AdConfigManager.isPreloadImageAllowed()) {
                    load(listener);
                }
                if (showListener != null) {
                    showListener.onClose();
                }
                tracker.markClose().report();
                GameSDKUtils.LOG.d("TopOn Interstitial AD onClose.");
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e("GameInterstitialAd", "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
                if (showListener != null) {
                    // The string error code is parsed to an int; a non-numeric code throws
                    // NumberFormatException.
                    showListener.onShowFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
                }
                tracker.markShow(false).report();
                GameSDKUtils.LOG.d("TopOn Interstitial AD onShowFailed. code = " + adError.getCode() + " message = " + adError.getDesc());

            }
        };
        interstitial = new ATInterstitial(activity, adUnitId);
        interstitial.setAdListener(adCallback);
        interstitial.load();

    }

    @Override
    public void load(GameAdLoadListener listener) {
        gameListener = listener;
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("TopOn Interstitial AD Unit Id is not Set!");
            listener.onAdFailedToLoad(-1, "TopOn Interstitial AD Unit Id is not Set!");
        } else {
            // A load that the inherited isBusy() reports as running is not restarted.
            if (isBusy()) {
                return;
            }
            // With image preload disallowed and nothing ready, success is reported without
            // loading. The real load then happens on show.
            if (!AdConfigManager.isPreloadImageAllowed()) {
                if (interstitial == null || !interstitial.isAdReady()) {
                    GameSDKUtils.LOG.i("4510: TopOn Interstitial AD: delay load.");
                    listener.onAdLoaded();
                    return;
                }
            }
            loadAd(listener);
        }

    }

    @Override
    public void show(Activity activity, GameAdShowListener listener) {
        this.activity = activity;
        showListener = listener;

        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // report user manually show
        tracker.markUserShow().report();
        if (activity == null) {
            return;
        }

        // With preload disallowed and no ad object yet, the show becomes a pending request:
        // loading starts now, startDelayedLoad gets the activity, and the ad appears from
        // onInterstitialAdLoaded if it loads in time.
        if (!AdConfigManager.isPreloadImageAllowed() && interstitial == null) {
            GameSDKUtils.LOG.i("4510: TopOn Interstitial AD: delay load begin.");
            pendingShow = true;
            loadStartTime = System.currentTimeMillis();
            loadAd(null);//only load, don't change the listener
            startDelayedLoad(activity);
        } else {
            showOnUiThread(false, listener);
        }
    }

    private void showInternal(boolean delayTriggered, GameAdShowListener listener) {
        // Read before the ready check, because a successful show clears pendingShow.
        boolean keepOnPending = delayTriggered || pendingShow;
        GameSDKUtils.LOG.d("TopOn Interstitial AD begin show");
        if (interstitial != null && interstitial.isAdReady()) {
            pendingShow = false;
            interstitial.show(activity);
        } else {
            // When the ad is not ready, a reload starts with the stored load listener. The show
            // listener can then get two onShowFailed calls: first the stored errorCode and
            // errorMessage, then code 2 when NetStateSync returns -1, or -3 when no show is
            // pending.
            prepareReload();
            load(gameListener);
            //keep the pending state while reloading
            pendingShow = keepOnPending;
            if (listener != null) {
                listener.onShowFailed(errorCode, errorMessage);
            }
            GameSDKUtils.LOG.d("TopOn Interstitial AD onShowFailed. code = " + errorCode + " message = " + errorMessage);

            if (NetStateSync.getNetState() == -1) {
                if (DEBUG) {
                    Log.v("GameInterstitialAd", "show()-> load fail and current net is lost");
                }
                if (listener != null) {
                    listener.onShowFailed(2, "network error");
                }

                GameSDKUtils.LOG.d("TopOn Interstitial AD onShowFailed. code = 2 message = network error");
                return;
            }
            if (!keepOnPending) {
                if (listener != null) {
                    listener.onShowFailed(-3, "not ready");
                }
                GameSDKUtils.LOG.d("TopOn Interstitial AD onShowFailed. code = -3 message = not ready");
            }
            pendingShow = keepOnPending;
            if (DEBUG) {
                Log.v("GameInterstitialAd", "show()-> load fail ! reload");
            }
        }
    }

    @Override
    public void show(GameAdShowListener listener) {
        // Uses the activity stored by the last show(activity, listener), or by the constructor.
        showListener = listener;
        showOnUiThread(false, listener);
    }

    private void showOnUiThread(final boolean delayTriggered, final GameAdShowListener listener) {
        // Off the main looper's thread, the call is posted to the main handler, so showInternal
        // and its listener calls always run on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showInternal(delayTriggered, listener);
        } else {
            AdInitializer.get().mainHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            showInternal(delayTriggered, listener);
                        }
                    });
        }
    }

    public static class Builder {
        private final Activity activity;

        /**
         * The activity is only stored here; the TopOnInterstitialAd constructor checks it.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public TopOnInterstitialAd build() {
            return new TopOnInterstitialAd(this);
        }
    }
}
