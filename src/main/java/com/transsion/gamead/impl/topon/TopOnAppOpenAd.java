/*
 * Loads a TopOn splash ad for the activity the game passes in, and shows it over that activity's
 * content view as soon as it arrives, if app-open ads are still enabled and the activity is not
 * destroyed. load checks its inputs and stores the activity, and it calls loadAd only while
 * isBusy() is false. loadAd calls clearPreviousAd, then builds a new splash ad whose listener
 * reports load, failure, show, click and dismiss to the tracker.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.impl.AdLoader;
import com.transsion.gamead.statistics.track.AppOpenEvent;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * App-open ad as a TopOn splash ad, shown on the activity once loaded while AdHelper allows
 * app-open ads. The splash ad fits itself to the screen, so the orientation is not passed on.
 */
public class TopOnAppOpenAd extends TopOnAd implements AdLoader {
    private final String adUnitId = AdUtils.getAppOpenUnitId();
    private final AppOpenEvent tracker = new AppOpenEvent(adUnitId);
    private Activity activity;
    private ATSplashAd splashAd;

    public TopOnAppOpenAd() {
        super("GameAppOpenAd", "AppOpen");
    }

    @Override
    public void load(Activity activity, int orientation, final GameAdLoadListener listener) {
        gameListener = listener;
        if (activity == null || TextUtils.isEmpty(adUnitId)) {
            GameSDKUtils.LOG.e("TopOn AppOpen AD: no activity or Unit Id is not Set!");
            if (listener != null) {
                runOnMain(() -> listener.onAdFailedToLoad(-1, "activity is null or unit id is not set"));
            }
            return;
        }
        this.activity = activity;
        // Reported on every accepted load call, even when a request is already in flight and no
        // new one starts.
        tracker.markUserShow().report();
        if (!isBusy()) {
            loadAd();
        }
    }

    @Override
    void loadAd() {
        // Captured once so the listener shows the ad on the activity this request was made for,
        // even if a later load replaces the field.
        final Activity target = activity;
        if (target == null) {
            return;
        }
        clearPreviousAd();
        splashAd = new ATSplashAd(target, adUnitId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean isTimeout) {
                reportLoaded(tracker);
                // The switch is checked again when the ad arrives, so turning app-open ads off
                // while a request is in flight keeps the loaded ad from showing.
                if (AdHelper.isAppOpenEnabled() && !target.isDestroyed()) {
                    splashAd.show(target, target.findViewById(android.R.id.content));
                }
            }

            @Override
            public void onNoAdError(AdError adError) {
                reportLoadFailed(tracker, adError);
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                tracker.markShow(true).report();
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                tracker.markClick().report();
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo extraInfo) {
                tracker.markClose().report();
            }
        });
        splashAd.loadAd();
    }
}
