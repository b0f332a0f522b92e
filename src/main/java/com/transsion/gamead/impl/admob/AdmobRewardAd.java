package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.impl.BaseAd;
import com.transsion.gamead.impl.InterstitialAd;
import com.transsion.gamead.statistics.track.RewardEvent;

/**
 * AdMob rewarded ad; the game's listener gets the reward the user earns.
 */
public class AdmobRewardAd extends BaseAd implements InterstitialAd {
    private final String adUnitId;
    private final int errorCode;
    private final String errorMessage;
    private final RewardEvent tracker;
    private Activity activity;
    private RewardedAd rewardedAd;

    private AdmobRewardAd(Builder builder) {
        super("GameRewardAd");
        activity = builder.activity;
        String unitId = AdUtils.getRegion();
        errorCode = activity == null || activity.isDestroyed() ? -1 : TextUtils.isEmpty(unitId) ? -2 : 0;
        errorMessage = errorCode == -1 ? "activity is null or destroyed" : "no place id.";
        adUnitId = errorCode == 0 ? unitId : null;
        tracker = adUnitId == null ? null : new RewardEvent(unitId);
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
                        clearLoadingState();
                        tracker.markLoad(true).report();
                        notifyLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        clearLoadingState();
                        tracker.markLoad(false).report();
                        notifyLoadFailed(error.getCode(), error.getMessage());
                    }
                }));
    }

    @Override
    public void load(GameAdLoadListener listener) {
        gameListener = listener;
        if (adUnitId == null) {
            if (listener != null) {
                runOnMain(() -> listener.onAdFailedToLoad(-1, "AdMob Reward AD Unit Id is not Set!"));
            }
        } else if (rewardedAd != null) {
            notifyLoaded();
        } else if (!isBusy()) {
            loadAd();
        }
    }

    @Override
    public void show(GameAdRewardShowListener listener) {
        show(activity, listener);
    }

    @Override
    public void show(final Activity activity, final GameAdRewardShowListener listener) {
        if (adUnitId == null || activity == null) {
            if (listener != null) {
                runOnMain(() -> listener.onShowFailed(adUnitId == null ? errorCode : -1,
                        adUnitId == null ? errorMessage : "activity is null"));
            }
            return;
        }
        this.activity = activity;
        tracker.markUserShow().report();
        runOnMain(() -> {
            RewardedAd ad = rewardedAd;
            if (ad == null) {
                prepareReload();
                load(gameListener);
                if (listener != null) {
                    AdmobInterstitialAd.notReady(listener);
                }
                return;
            }
            rewardedAd = null;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    tracker.markShow(true).report();
                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public void onAdClicked() {
                    tracker.markClick().report();
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    tracker.markClose().report();
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    tracker.markShow(false).report();
                    if (listener != null) {
                        listener.onShowFailed(error.getCode(), error.getMessage());
                    }
                }
            });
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
