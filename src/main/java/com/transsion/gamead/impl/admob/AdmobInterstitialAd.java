/*
 * Loads and shows an AdMob interstitial for the activity given at build, with two modes chosen by
 * the image-preload config. With preload allowed, load requests an ad and the dismiss callback
 * loads the next one. Without it, load only reports success, and show(Activity, ...) starts the
 * request and sets pendingShow, so that onAdLoaded shows the ad itself if it arrives within 3 s.
 * pendingShow and showListener are shared by show, the load callback and ShowCallback, so the
 * listener of the latest show hears the full-screen events.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamead.impl.NativeAd;
import com.transsion.gamead.statistics.track.InterstitialEvent;
import com.transsion.gamecore.netstate.NetStateSync;

/**
 * AdMob interstitial. When preloading is disabled, loading is deferred until show is called.
 */
public class AdmobInterstitialAd extends AdmobActivityAd implements NativeAd {
    /**
     * Null when the unit id is null.
     */
    private final InterstitialEvent tracker;
    private InterstitialAd interstitial;
    private volatile boolean pendingShow;
    private GameAdShowListener showListener;

    private AdmobInterstitialAd(Builder builder) {
        super("GameInterstitialAd", builder.activity, AdUtils.getInterstitialUnitId());
        tracker = adUnitId == null ? null : new InterstitialEvent(adUnitId);
    }

    @Override
    protected void onRetry() {
        loadAd(gameListener);
    }

    /** listener is the one the ad reloads with after it closes. */
    private void loadAd(final GameAdLoadListener listener) {
        clearPreviousAd();
        // The request is made through runOnMain; the listener given here is captured in the
        // ShowCallback and used for the reload after a close.
        runOnMain(() -> InterstitialAd.load(AdInitializer.get().app, adUnitId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitial = ad;
                        ad.setFullScreenContentCallback(new ShowCallback(listener));
                        // loadStartTime is set by the deferred show. If show happens at 0 and the
                        // ad loads at 2500 ms, it is shown automatically. If it loads at 3500 ms,
                        // it is only kept for the next show, and pendingShow stays set.
                        long loadCost = System.currentTimeMillis() - loadStartTime;
                        clearLoadingState();
                        if (pendingShow && loadCost < 3000) {
                            // only show automatically if loaded within 3s
                            pendingShow = false;
                            showInternal(true, showListener);
                        }
                        tracker.markLoad(true).report();
                        notifyLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Clearing pendingShow stops a later successful load from showing by
                        // itself.
                        pendingShow = false;
                        reportLoadFailed(tracker, error.getCode(), error.getMessage());
                    }
                }));
    }

    @Override
    public void load(GameAdLoadListener listener) {
        if (canLoad(listener, "Interstitial") && !isBusy()) {
            if (!AdConfigManager.isPreloadImageAllowed() && interstitial == null) {
                // Reported as loaded; the real load happens on show.
                notifyLoaded();
                return;
            }
            loadAd(listener);
        }
    }

    @Override
    public void show(GameAdShowListener listener) {
        showListener = listener;
        if (tracker != null) {
            tracker.markUserShow().report();
        }
        // Unlike show(Activity, ...), this path never starts a deferred load; with no ad held,
        // showInternal reloads and may report not ready.
        runOnMain(() -> showInternal(false, listener));
    }

    @Override
    public void show(Activity activity, GameAdShowListener listener) {
        showListener = listener;
        if (!canShow(activity, listener)) {
            return;
        }
        tracker.markUserShow().report();
        if (!AdConfigManager.isPreloadImageAllowed() && interstitial == null) {
            // Deferred load: shown by itself if it loads within 3 s; gameListener is left unchanged.
            pendingShow = true;
            loadStartTime = System.currentTimeMillis();
            // The null here is stored in ShowCallback and passed to any load made after this ad
            // closes.
            loadAd(null);
            startDelayedLoad(activity);
        } else {
            runOnMain(() -> showInternal(false, listener));
        }
    }

    /** Main thread. */
    private void showInternal(boolean delayTriggered, GameAdShowListener listener) {
        // Captured before anything below changes pendingShow; delayTriggered is true only for the
        // call from onAdLoaded.
        boolean keepOnPending = delayTriggered || pendingShow;
        if (interstitial != null) {
            pendingShow = false;
            // The ad stays in interstitial until the dismiss or show-failure callback clears it.
            interstitial.show(activity);
            return;
        }
        if (errorCode != 0) {
            if (listener != null) {
                listener.onShowFailed(errorCode, errorMessage);
            }
            return;
        }
        // With preload off and no ad held, load here only calls notifyLoaded and requests nothing.
        prepareReload();
        load(gameListener);
        // keep the pending state while reloading
        pendingShow = keepOnPending;
        // Not ready is reported when NetStateSync returns -1 or when no deferred show is waiting;
        // a waiting deferred show stays silent while its ad may still arrive.
        if (listener != null && (NetStateSync.getNetState() == -1 || !keepOnPending)) {
            reportNotReady(listener);
        }
    }

    /** Tells the listener of the latest show; the close goes to the game before the tracker. */
    private class ShowCallback extends AdmobShowCallback {
        private final GameAdLoadListener loadListener;

        ShowCallback(GameAdLoadListener loadListener) {
            // Passes a null listener to the base class, because every callback reads listener(),
            // which is overridden below.
            super(tracker, null);
            this.loadListener = loadListener;
        }

        @Override
        GameAdShowListener listener() {
            return showListener;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Without image preload the next show takes the deferred path; with it, reload now.
            interstitial = null;
            if (AdConfigManager.isPreloadImageAllowed()) {
                load(loadListener);
            }
            // super is not called, so these lines take the place of the base class's close
            // reporting.
            if (showListener != null) {
                showListener.onClose();
            }
            tracker.markClose().report();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError error) {
            // Cleared before super, so the next show reloads instead of reusing this ad.
            interstitial = null;
            super.onAdFailedToShowFullScreenContent(error);
        }
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AdmobInterstitialAd build() {
            return new AdmobInterstitialAd(this);
        }
    }
}
