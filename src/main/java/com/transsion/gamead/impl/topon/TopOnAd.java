package com.transsion.gamead.impl.topon;

import android.text.TextUtils;

import com.anythink.core.api.AdError;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.impl.BaseAd;
import com.transsion.gamead.statistics.track.AdEvent;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * What the TopOn native, reward and app-open ads share: a retry sends the request again, and the
 * network's answers are logged, tracked and passed on to the game.
 */
abstract class TopOnAd extends BaseAd {
    /** The ad's name in the log, e.g. "Native". */
    private final String name;

    TopOnAd(String tag, String name) {
        super(tag);
        this.name = name;
    }

    /** Sends a request to the network. */
    abstract void loadAd();

    @Override
    protected void onRetry() {
        loadAd();
    }

    /**
     * The game's load: without a unit id it fails at once with -1, else a request starts unless
     * one is in flight.
     */
    void startLoad(String adUnitId, final GameAdLoadListener listener) {
        gameListener = listener;
        if (TextUtils.isEmpty(adUnitId)) {
            final String message = "TopOn " + name + " AD Unit Id is not Set!";
            GameSDKUtils.LOG.e(message);
            if (listener != null) {
                runOnMain(() -> listener.onAdFailedToLoad(-1, message));
            }
        } else if (!isBusy()) {
            loadAd();
        }
    }

    @Override
    protected void reportLoaded(AdEvent tracker) {
        GameSDKUtils.LOG.d("TopOn " + name + " AD onAdLoaded");
        super.reportLoaded(tracker);
    }

    void reportLoadFailed(AdEvent tracker, AdError adError) {
        GameSDKUtils.LOG.d("TopOn " + name + " AD onAdFailedToLoad. reason = " + adError);
        reportLoadFailed(tracker, Integer.parseInt(adError.getCode()), adError.getDesc());
    }

    /**
     * A show found no ad ready: a new load starts and the show fails with 2 (no network) or -3.
     */
    void failNotReady(String adUnitId, GameAdShowListener listener) {
        prepareReload();
        startLoad(adUnitId, gameListener);
        if (listener != null) {
            reportNotReady(listener);
        }
    }

    static void reportShow(AdEvent tracker, GameAdShowListener listener) {
        tracker.markShow(true).report();
        if (listener != null) {
            listener.onShow();
        }
    }

    static void reportClick(AdEvent tracker, GameAdShowListener listener) {
        tracker.markClick().report();
        if (listener != null) {
            listener.onClick();
        }
    }
}
