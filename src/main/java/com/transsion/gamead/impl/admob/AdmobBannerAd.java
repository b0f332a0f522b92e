/*
 * Shows an AdMob anchored adaptive banner inside a container that the Builder takes from the
 * activity or adds to it. The constructor turns an empty unit id or a missing container into an
 * error code. show records the listener and calls showAd, which adds one AdView, loads it and
 * posts the refresh runnable to the main handler. That runnable reloads the same AdView each
 * interval and reposts itself until destroy removes it and drops the view. The AdListener sends
 * load results to the BaseAd report methods and sends the other events to the tracker and the
 * game's GameAdBannerListener.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamead.impl.BannerAd;
import com.transsion.gamead.impl.BaseAd;
import com.transsion.gamead.impl.topon.TopOnBannerAd;
import com.transsion.gamead.statistics.track.BannerEvent;

/**
 * AdMob banner in the activity's banner container, reloaded every refresh interval until destroyed.
 */
public class AdmobBannerAd extends BaseAd implements BannerAd {
    private final String adUnitId = AdUtils.getBannerUnitId();
    private final BannerEvent tracker = new BannerEvent(adUnitId);
    private final ViewGroup container;
    private final int errorCode;
    private final String errorMessage;
    private AdView adView;

    /**
     * Reads the interval on every run, so a config change applies on the next cycle. It stops
     * reposting once adView is null or the interval is zero or below; for example, an interval of
     * 30000 ms reloads every 30 s until destroy.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            int interval = AdConfigManager.getRefreshInterval();
            if (adView != null && interval > 0) {
                loadAd();
                AdInitializer.get().mainHandler.postDelayed(this, interval);
            }
        }
    };

    /**
     * One listener serves every load of the single AdView; gameListener is cast to
     * GameAdBannerListener because show stores that type.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            reportLoaded(tracker);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            reportLoadFailed(tracker, error.getCode(), error.getMessage());
        }

        @Override
        public void onAdImpression() {
            tracker.markShow(true).report();
            if (gameListener != null) {
                ((GameAdBannerListener) gameListener).onAdImpression();
            }
        }

        @Override
        public void onAdClicked() {
            tracker.markClick().report();
        }

        @Override
        public void onAdOpened() {
            if (gameListener != null) {
                ((GameAdBannerListener) gameListener).onAdOpened();
            }
        }

        @Override
        public void onAdClosed() {
            tracker.markClose().report();
            if (gameListener != null) {
                ((GameAdBannerListener) gameListener).onAdClosed();
            }
        }
    };

    private AdmobBannerAd(Builder builder) {
        super("GameBannerAd");
        container = builder.container;
        // The unit id is checked first, so an empty id gives -2 even when the container is
        // missing; otherwise a null container or a destroyed activity gives -1, and 0 means the
        // banner can be shown. The Builder leaves container null whenever activity is null, so
        // isDestroyed is reached only with an activity.
        errorCode = TextUtils.isEmpty(adUnitId) ? -2 : container == null || builder.activity.isDestroyed() ? -1 : 0;
        // Read only when errorCode is nonzero, so the text that goes with 0 is never shown.
        errorMessage = errorCode == -2 ? "no place id." : "activity is null or destroyed";
    }

    @Override
    public void show(Activity activity, GameAdBannerListener listener) {
        gameListener = listener;
        // The user-show event is reported on every call, including calls that then fail or that
        // find a banner already shown.
        tracker.markUserShow().report();
        showAd();
    }

    /** Adds the ad view sized to the container (the screen while unmeasured) and loads it; no-op while one is shown. */
    private void showAd() {
        // Errors reach the game as load failures carrying the constructor's code and message.
        if (errorCode != 0) {
            if (gameListener != null) {
                gameListener.onAdFailedToLoad(errorCode, errorMessage);
            }
            return;
        }
        if (adView != null) {
            return;
        }
        adView = new AdView(container.getContext());
        // An unmeasured container reports width 0, so the screen width is used instead; the
        // adaptive size takes dp, so 1080 px at density 2.75 gives 392 dp after truncation.
        int width = container.getWidth() > 0 ? container.getWidth() : container.getResources().getDisplayMetrics().widthPixels;
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(container.getContext(),
                (int) (width / container.getResources().getDisplayMetrics().density)));
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(adListener);
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadAd();
        // Only the call that creates the AdView schedules the refresh, because later calls return
        // early above; that leaves one chain of posts per view.
        if (AdConfigManager.getRefreshInterval() > 0) {
            AdInitializer.get().mainHandler.postDelayed(refresh, AdConfigManager.getRefreshInterval());
        }
    }

    /**
     * Each request, the first one and every refresh, reuses the single AdView.
     */
    private void loadAd() {
        clearPreviousAd();
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onRetry() {
        // A retry before any view exists goes through showAd, so the view is created and the
        // refresh is scheduled.
        if (adView != null) {
            loadAd();
        } else {
            showAd();
        }
    }

    @Override
    public void destroy() {
        // The pending refresh is removed first so that it cannot reload a view that is being
        // destroyed.
        AdInitializer.get().mainHandler.removeCallbacks(refresh);
        if (adView != null) {
            container.removeView(adView);
            adView.destroy();
            adView = null;
        }
    }

    public static class Builder {
        private final Activity activity;
        private final ViewGroup container;

        /** Uses the activity's banner container, or adds one with layoutParams when it has none. */
        public Builder(Activity activity, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            // An existing banner_ad_container that is a ViewGroup is used as is. A view with that
            // id that is not a ViewGroup leaves container null, and so does a null activity or
            // null layoutParams.
            View view = activity == null ? null : activity.findViewById(R.id.banner_ad_container);
            if (view instanceof ViewGroup) {
                container = (ViewGroup) view;
            } else if (activity != null && view == null && layoutParams != null) {
                container = TopOnBannerAd.createContainer(activity, layoutParams);
            } else {
                container = null;
            }
        }

        public AdmobBannerAd build() {
            return new AdmobBannerAd(this);
        }
    }
}
