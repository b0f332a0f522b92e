/*
 * Loads one AdMob native ad with AdLoader and binds it into the game's GameNativeAdView. load
 * stores the listener and, unless busy, runs onRetry, which builds the request on the main thread
 * and keeps the result in nativeAd. show, also on the main thread, copies the headline, body,
 * call-to-action text and icon into the views whose ids the GameNativeAdViewBinder holds, and
 * reports the show. nativeAd is only ever assigned, never cleared, so later shows reuse the same
 * ad until a successful load replaces it.
 */
package com.transsion.gamead.impl.admob;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.impl.BaseAd;
import com.transsion.gamead.impl.RewardAd;
import com.transsion.gamead.statistics.track.NativeEvent;

/**
 * AdMob native ad, shown into the game's GameNativeAdView by filling the views its binder names.
 */
public class AdmobNativeAd extends BaseAd implements RewardAd {
    private final String adUnitId = AdUtils.getNativeUnitId();
    private final NativeEvent tracker = new NativeEvent(adUnitId);
    private NativeAd nativeAd;

    public AdmobNativeAd() {
        super("GameNativeAd");
    }

    @Override
    protected void onRetry() {
        // An empty unit id fails the load on the main thread without sending a request;
        // gameListener is copied first so that the posted call uses this attempt's listener.
        if (TextUtils.isEmpty(adUnitId)) {
            final GameAdLoadListener listener = gameListener;
            if (listener != null) {
                runOnMain(() -> listener.onAdFailedToLoad(-1, "AdMob Native AD Unit Id is not Set!"));
            }
            return;
        }
        clearPreviousAd();
        // A loaded ad arrives through forNativeAd; failures arrive only through the AdListener.
        runOnMain(() -> new AdLoader.Builder(AdInitializer.get().app, adUnitId)
                .forNativeAd(ad -> {
                    nativeAd = ad;
                    reportLoaded(tracker);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        reportLoadFailed(tracker, error.getCode(), error.getMessage());
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build()));
    }

    @Override
    public void load(GameAdLoadListener listener) {
        // The listener is stored before the busy check, and a busy call starts no new request.
        gameListener = listener;
        if (!isBusy()) {
            onRetry();
        }
    }

    @Override
    public void show(final GameNativeAdView view, final GameNativeAdViewBinder binder, final GameAdShowListener listener) {
        // Reported before the post to the main thread, so it also counts shows that then fail.
        tracker.markUserShow().report();
        runOnMain(() -> {
            NativeAd ad = nativeAd;
            if (ad == null) {
                // With no ad, an unset unit id fails the show directly; in every other case the
                // call goes to reportNotReady.
                if (listener != null && TextUtils.isEmpty(adUnitId)) {
                    listener.onShowFailed(-1, "AdMob Native AD Unit Id is not Set!");
                } else if (listener != null) {
                    reportNotReady(listener);
                }
                return;
            }
            // Binder ids that match no view, or match a view of another type, are skipped by
            // setText and by the instanceof checks.
            setText(view.findViewById(binder.titleId), ad.getHeadline());
            setText(view.findViewById(binder.bodyId), ad.getBody());
            setText(view.findViewById(binder.callToActionId), ad.getCallToAction());
            View icon = view.findViewById(binder.iconId);
            if (icon instanceof ImageView && ad.getIcon() != null) {
                ((ImageView) icon).setImageDrawable(ad.getIcon().getDrawable());
            }
            View callToAction = view.findViewById(binder.callToActionId);
            if (callToAction != null) {
                // Clicks are reported only from the call-to-action view.
                callToAction.setOnClickListener(v -> {
                    tracker.markClick().report();
                    if (listener != null) {
                        listener.onClick();
                    }
                });
            }
            tracker.markShow(true).report();
            if (listener != null) {
                listener.onShow();
            }
        });
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
