/*
 * Requests the ad through AppOpenAd.load on the main thread and, once loaded, reports success
 * through BaseAd and then shows it on the stored activity if AdHelper.isAppOpenEnabled. load only
 * records the activity, orientation and listener, and starts a request when none is in flight;
 * onRetry sets the busy flag, and BaseAd's report methods clear it. One AppOpenEvent tracker and
 * one show callback are reused across loads.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.impl.AdLoader;
import com.transsion.gamead.impl.BaseAd;
import com.transsion.gamead.statistics.track.AppOpenEvent;

/**
 * AdMob app-open ad: loaded for an activity and shown on it once loaded, while app-open ads are
 * enabled.
 */
public class AdmobAppOpenAd extends BaseAd implements AdLoader {
    /**
     * Read once at construction; if empty, every load fails at once.
     */
    private final String adUnitId = AdUtils.getAppOpenUnitId();
    private final AppOpenEvent tracker = new AppOpenEvent(adUnitId);
    private Activity activity;
    private int orientation;
    /**
     * Built once and shared by each ad this instance shows.
     */
    private final AdmobShowCallback showCallback = new AdmobShowCallback(tracker, null);

    public AdmobAppOpenAd() {
        super("GameAppOpenAd");
    }

    @Override
    public void load(Activity activity, int orientation, final GameAdLoadListener listener) {
        gameListener = listener;
        // Either a null activity or an empty unit id yields the same code -1.
        if (activity == null || TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                runOnMain(() -> listener.onAdFailedToLoad(-1, "activity is null or unit id is not Set!"));
            }
            return;
        }
        this.activity = activity;
        this.orientation = orientation;
        // A load during a pending request only updates activity, orientation and listener; the
        // pending callback reads activity and gameListener when it fires, so the latest values
        // win.
        if (!isBusy()) {
            onRetry();
        }
    }

    @Override
    protected void onRetry() {
        // Sets busy before posting, so a load that arrives before the post runs does not start a
        // second request.
        clearPreviousAd();
        runOnMain(() -> AppOpenAd.load(AdInitializer.get().app, adUnitId, new AdRequest.Builder().build(), orientation,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Clears busy and notifies the game before showing, so a new load can
                        // start while this ad is on screen.
                        reportLoaded(tracker);
                        // Checked on completion: turning app-open off mid-load skips the show, but
                        // the load is still reported.
                        if (AdHelper.isAppOpenEnabled()) {
                            tracker.markUserShow().report();
                            ad.setFullScreenContentCallback(showCallback);
                            ad.show(activity);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // AdMob's error code and message reach the game unchanged.
                        reportLoadFailed(tracker, error.getCode(), error.getMessage());
                    }
                }));
    }
}
