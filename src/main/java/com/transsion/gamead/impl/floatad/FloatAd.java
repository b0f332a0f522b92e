/*
 * Serves one self-managed float ad over an activity's content. load runs on the
 * SingleThreadPoolUtil worker: it takes the next ad from FloatAdManager, makes sure its image is
 * cached, keeps the ad only on success and posts the result to the main handler. show decodes the
 * cached image, fills the FloatAdView and adds it to the activity with the stored layout params.
 * The click and close listeners set in the constructor use the ad and showListener left by the
 * latest load and show, and every step reports to the AdEventTracker given at construction.
 */
package com.transsion.gamead.impl.floatad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.FloatAdView;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.statistics.Outcome;
import com.transsion.gamead.statistics.RequestValue;
import com.transsion.gamead.statistics.track.AdEventTracker;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

/**
 * One float ad slot of an activity: load takes the manager's next ad and its image, show adds the
 * FloatAdView with the ad over the activity. A click launches the ad's app or opens its download
 * URL; the close strip removes the view.
 */
public class FloatAd {
    /** Null when the activity can't show ads (null, finishing or destroyed). */
    public final FloatAdView adView;
    private final Activity activity;
    private final AdEventTracker tracker;
    private ViewGroup.LayoutParams params;
    /**
     * Volatile because load writes it on the worker thread while show, launch and the close strip
     * read it elsewhere.
     */
    private volatile AdInfo ad;
    private GameAdShowListener showListener;

    public FloatAd(Activity activity, ViewGroup.LayoutParams params, AdEventTracker tracker) {
        this.activity = activity;
        this.params = params;
        this.tracker = tracker;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            adView = null;
            return;
        }
        adView = new FloatAdView(activity);
        // A tap anywhere on the view opens the ad through launch.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch();
            }
        });
        adView.getCloseLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) adView.getParent()).removeView(adView);
                tracker.onClosed(ad, true);
                if (showListener != null) showListener.onClose();
            }
        });
    }

    /** A null params keeps the current ones. */
    public void updateLayoutParams(ViewGroup.LayoutParams params) {
        if (params != null) this.params = params;
    }

    /** Takes the next ad and its image on the worker; the listener hears on the main thread. */
    public void load(final GameAdLoadListener listener) {
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // nextAd moves the rotation forward even when this load then fails, for example
                // when adView is null.
                AdInfo next = FloatAdManager.getInstance().nextAd();
                tracker.onLoadStart(next);
                // The first failing check wins: no view, then no ad, then no image. For example,
                // an ad whose image download throws gives "image download failed" and leaves the
                // previous ad in place.
                final String error = adView == null ? "activity unavailable" : next == null ? "no ad"
                        : FloatAdManager.getInstance().cacheImage(next) ? null : "image download failed";
                if (error == null) ad = next;
                // The RequestValue carries 1 on success and 0 otherwise.
                tracker.onLoadResult(next, new Outcome<>(error == null, error, new RequestValue(false, error == null ? 1 : 0)));
                AdInitializer.get().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (error == null) listener.onAdLoaded();
                        else listener.onAdFailedToLoad(-1, error);
                    }
                });
            }
        });
    }

    public void show(GameAdShowListener listener) {
        show(listener, true);
    }

    public void showDefault(GameAdShowListener listener) {
        show(listener, false);
    }

    /**
     * withClose is true for show and false for showDefault, and it sets the close strip's
     * visibility.
     */
    private void show(GameAdShowListener listener, boolean withClose) {
        showListener = listener;
        AdInfo ad = this.ad;
        tracker.onShowStart(ad);
        Bitmap image = null;
        String error = null;
        // The activity is checked again because it may have finished since construction.
        // decodeFile runs only when an ad exists, and a missing or unreadable file counts as no ad
        // loaded.
        if (adView == null || activity.isFinishing() || activity.isDestroyed()) {
            error = "activity unavailable";
        } else if (ad == null || (image = BitmapFactory.decodeFile(ad.imageFile.getPath())) == null) {
            error = "no ad loaded";
        }
        if (error != null) {
            tracker.onShowResult(ad, new Outcome<RequestValue>(false, error, null));
            if (listener != null) listener.onShowFailed(-1, error);
            return;
        }
        adView.setFloatAdInfo(ad);
        // The image is decoded from the cached file on every show rather than kept from load.
        adView.getAdView().setImageBitmap(image);
        adView.getCloseLayout().setVisibility(withClose ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams lp = params != null ? params
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An attached view is detached first, because Android refuses to add a view that already
        // has a parent; repeated shows therefore move the view instead of failing.
        if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        activity.addContentView(adView, lp);
        // Sets the flag on the AdInfo object that FloatAdManager's list also holds.
        ad.showed = true;
        tracker.onShowResult(ad, new Outcome<RequestValue>(true, null, null));
        tracker.onRender(ad, "success");
        if (listener != null) listener.onShow();
    }

    /** The ad's click: starts its installed app, else opens downUrl, then downUrlBackup. */
    public void launch() {
        AdInfo ad = this.ad;
        if (ad == null) return;
        tracker.onClicked(ad);
        if (showListener != null) showListener.onClick();
        // An installed package with a launch intent takes priority over the URLs; an empty pkg
        // skips the lookup.
        Intent app = TextUtils.isEmpty(ad.pkg) ? null : activity.getPackageManager().getLaunchIntentForPackage(ad.pkg);
        if (app != null) {
            activity.startActivity(app);
            tracker.onPullUp(ad, "success");
            return;
        }
        tracker.onOpenStart(ad);
        // Tries downUrl, then downUrlBackup. url ends as the one that opened, or null when neither
        // did, which the tracker records as a failure.
        String url = open(ad.downUrl) ? ad.downUrl : open(ad.downUrlBackup) ? ad.downUrlBackup : null;
        tracker.onOpen(ad, new Outcome<>(url != null, url == null ? "no app for the url" : null, url));
    }

    private boolean open(String url) {
        // Empty URLs and URLs that no activity can handle return false, so launch falls through to
        // the next one.
        if (TextUtils.isEmpty(url)) return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
