/*
 * Adapts AdMob's FullScreenContentCallback to the SDK's tracker and GameAdShowListener. Every
 * callback reaches the game through listener(), so a subclass can override it to send events to a
 * listener chosen after construction, as the interstitial does.
 */
package com.transsion.gamead.impl.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.statistics.track.AdEvent;

/**
 * A full-screen ad's callbacks: each is reported to the ad's tracker, then told to the game's
 * listener, if any.
 */
class AdmobShowCallback extends FullScreenContentCallback {
    private final AdEvent tracker;
    private final GameAdShowListener listener;

    AdmobShowCallback(AdEvent tracker, GameAdShowListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    /** The game's listener, read at each callback. */
    GameAdShowListener listener() {
        return listener;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        tracker.markShow(true).report();
        if (listener() != null) {
            listener().onShow();
        }
    }

    @Override
    public void onAdClicked() {
        tracker.markClick().report();
        if (listener() != null) {
            listener().onClick();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        tracker.markClose().report();
        if (listener() != null) {
            listener().onClose();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        // A failed show is reported to the tracker as a show with false, then passed on with
        // AdMob's error code and message.
        tracker.markShow(false).report();
        if (listener() != null) {
            listener().onShowFailed(error.getCode(), error.getMessage());
        }
    }
}
