package com.transsion.gamead.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.statistics.track.AdEvent;
import com.transsion.gamead.thread.ThreadUtil;
import com.transsion.gamecore.netstate.NetStateSync;

/**
 * State shared by the network ad classes: the game's listener, whether a load is in flight and the
 * waiting indicator of a deferred load.
 */
public abstract class BaseAd {
    protected final String tag;
    protected GameAdLoadListener gameListener;
    /**
     * When the deferred load that a show started began, in milliseconds.
     */
    protected long loadStartTime;
    private volatile boolean loading;
    private View waitingView;

    protected BaseAd(String tag) {
        this.tag = tag;
    }

    /**
     * Sends the ad's last request again.
     */
    protected abstract void onRetry();

    protected boolean isBusy() {
        return loading;
    }

    /**
     * A new request starts; the ad counts as loading until clearLoadingState.
     */
    protected void clearPreviousAd() {
        loading = true;
    }

    protected void clearLoadingState() {
        loading = false;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                View view = waitingView;
                waitingView = null;
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
    }

    /**
     * Lets the next load run at once.
     */
    protected void prepareReload() {
        loading = false;
    }

    protected void notifyLoaded() {
        final GameAdLoadListener listener = gameListener;
        if (listener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoaded();
                }
            });
        }
    }

    protected void notifyLoadFailed(final int code, final String message) {
        final GameAdLoadListener listener = gameListener;
        if (listener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(code, message);
                }
            });
        }
    }

    /**
     * A load ended well: the loading state is cleared, the tracker told, then the game.
     */
    protected void reportLoaded(AdEvent tracker) {
        clearLoadingState();
        tracker.markLoad(true).report();
        notifyLoaded();
    }

    /**
     * A load failed: the loading state is cleared, the tracker told, then the game.
     */
    protected void reportLoadFailed(AdEvent tracker, int code, String message) {
        clearLoadingState();
        tracker.markLoad(false).report();
        notifyLoadFailed(code, message);
    }

    /**
     * The show failure of an ad not loaded: 2 without network, else -3.
     */
    protected static void reportNotReady(GameAdShowListener listener) {
        if (NetStateSync.getNetState() == -1) {
            listener.onShowFailed(2, "network error");
        } else {
            listener.onShowFailed(-3, "not ready");
        }
    }

    /**
     * Shows a waiting indicator over the activity until the load ends.
     */
    protected void startDelayedLoad(final Activity activity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (waitingView != null || !isBusy()) {
                    return;
                }
                waitingView = new ProgressBar(activity);
                activity.addContentView(waitingView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        });
    }

    public void launch() {
        onRetry();
    }

    protected static void runOnMain(Runnable r) {
        ThreadUtil.runOnMainThread(r);
    }
}
