/*
 * Loads an AdMob rewarded ad and shows each loaded ad once. load reports success at once when an
 * ad is held, and otherwise requests one unless busy. show takes the held ad, clears the field and
 * installs an AdmobShowCallback with the caller's listener before showing. When nothing is held,
 * show starts a reload and reports not ready, so the game has to call show again after the load
 * completes.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.impl.InterstitialAd;
import com.transsion.gamead.statistics.track.RewardEvent;

/**
 * AdMob rewarded ad; the game's listener gets the reward the user earns.
 */
public class AdmobRewardAd extends AdmobActivityAd implements InterstitialAd {
    private final RewardEvent tracker;
    private RewardedAd rewardedAd;

    private AdmobRewardAd(Builder builder) {
        super("GameRewardAd", builder.activity, AdUtils.getRewardUnitId());
        // Null when the unit id is null.
        tracker = adUnitId == null ? null : new RewardEvent(adUnitId);
    }

    @Override
    protected void onRetry() {
        loadAd();
    }

    private void loadAd() {
        clearPreviousAd();
        runOnMain(() -> RewardedAd.load(AdInitializer.get().app, adUnitId, new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        reportLoaded(tracker);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        reportLoadFailed(tracker, error.getCode(), error.getMessage());
                    }
                }));
    }

    @Override
    public void load(GameAdLoadListener listener) {
        if (!canLoad(listener, "Reward")) {
            return;
        }
        if (rewardedAd != null) {
            // A held ad is reused, so repeated load calls request nothing until it is shown.
            notifyLoaded();
        } else if (!isBusy()) {
            loadAd();
        }
    }

    @Override
    public void show(GameAdRewardShowListener listener) {
        // Uses the inherited activity field, set from the Builder.
        show(activity, listener);
    }

    @Override
    public void show(final Activity activity, final GameAdRewardShowListener listener) {
        if (!canShow(activity, listener)) {
            return;
        }
        tracker.markUserShow().report();
        runOnMain(() -> {
            RewardedAd ad = rewardedAd;
            if (ad == null) {
                // The reload uses gameListener, the listener from load time, while the show
                // listener hears only not ready.
                prepareReload();
                load(gameListener);
                if (listener != null) {
                    reportNotReady(listener);
                }
                return;
            }
            // Cleared before showing so the same ad is never shown twice; the next load requests a
            // fresh one.
            rewardedAd = null;
            ad.setFullScreenContentCallback(new AdmobShowCallback(tracker, listener));
            // The reward reaches the tracker before the game's listener, which gets the reward
            // item's type and amount.
            ad.show(activity, item -> {
                tracker.markReward().report();
                if (listener != null) {
                    listener.onUserEarnedReward(item.getType(), item.getAmount());
                }
            });
        });
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AdmobRewardAd build() {
            return new AdmobRewardAd(this);
        }
    }
}
