/*
 * Rewarded video through TopOn, built by the Builder for one activity. The constructor checks the
 * activity and the unit id once and leaves adUnitId null on either error. loadAd builds a new
 * ATRewardVideoAd on the stored activity. Its listener sends load results to the tracker, and
 * play, click, reward and close events to the tracker and the latest show listener. show moves to
 * the main thread and then plays a ready ad, or starts a reload and fails the show.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.impl.InterstitialAd;
import com.transsion.gamead.statistics.track.RewardEvent;

/**
 * Reward video ad; the reward reaches the game's GameAdRewardShowListener.
 * -1: no activity, -2: no unit id, both kept for show.
 */
public class TopOnRewardAd extends TopOnAd implements InterstitialAd {
    private final String adUnitId;
    private int errorCode;
    private String errorMessage;
    private final RewardEvent tracker;
    private Activity activity;
    private ATRewardVideoAd rewardVideoAd;
    private GameAdRewardShowListener showListener;

    private TopOnRewardAd(Activity activity) {
        super("GameRewardAd", "Reward");
        this.activity = activity;
        String unitId = AdUtils.getRewardUnitId();
        // The activity is checked first, so a null activity gives -1 even when the unit id is also
        // empty.
        if (activity == null || activity.isDestroyed()) {
            errorCode = -1;
            errorMessage = "activity is null or destroyed";
        } else if (TextUtils.isEmpty(unitId)) {
            errorCode = -2;
            errorMessage = "no place id.";
        }
        // A null adUnitId is the error signal for loadAd and showInternal; a load with it fails
        // through startLoad with -1, as for an empty id.
        adUnitId = errorCode == 0 ? unitId : null;
        tracker = new RewardEvent(adUnitId);
    }

    @Override
    public void load(GameAdLoadListener listener) {
        startLoad(adUnitId, listener);
    }

    @Override
    void loadAd() {
        if (adUnitId == null) {
            return;
        }
        clearPreviousAd();
        rewardVideoAd = new ATRewardVideoAd(activity, adUnitId);
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                reportLoaded(tracker);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                reportLoadFailed(tracker, adError);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                // showListener is read when the event fires, so every event goes to the listener
                // of the most recent show call.
                reportShow(tracker, showListener);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                reportClick(tracker, showListener);
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                tracker.markReward().report();
                if (showListener != null) {
                    showListener.onUserEarnedReward(atAdInfo.getScenarioRewardName(), atAdInfo.getScenarioRewardNumber());
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                tracker.markClose().report();
                if (showListener != null) {
                    showListener.onClose();
                }
            }
        });
        rewardVideoAd.load();
    }

    @Override
    public void show(Activity activity, GameAdRewardShowListener listener) {
        // A null activity keeps the one given to the constructor or to an earlier show.
        if (activity != null) {
            this.activity = activity;
        }
        show(listener);
    }

    @Override
    public void show(final GameAdRewardShowListener listener) {
        runOnMain(() -> showInternal(listener));
    }

    /**
     * Not ready: a new load starts and the show fails with 2 (no network) or -3.
     */
    private void showInternal(GameAdRewardShowListener listener) {
        // Stored before any check, so even a failed show replaces the listener that later play
        // events reach.
        showListener = listener;
        if (adUnitId == null) {
            if (listener != null) {
                listener.onShowFailed(errorCode, errorMessage);
            }
            return;
        }
        tracker.markUserShow().report();
        // rewardVideoAd stays null until the first load, so a show before any load goes to
        // failNotReady.
        if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
            rewardVideoAd.show(activity);
            return;
        }
        failNotReady(adUnitId, listener);
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public TopOnRewardAd build() {
            return new TopOnRewardAd(activity);
        }
    }
}
