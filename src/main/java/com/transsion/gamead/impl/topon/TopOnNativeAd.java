/*
 * Loads a TopOn native ad on AdInitializer's app and draws it into the game's own view on demand.
 * loadAd calls clearPreviousAd, then builds an ATNative whose listener keeps the loaded NativeAd
 * and reports the load. show moves to the main thread and takes the kept ad, so each ad is used
 * once. It fills the binder's text views, collects the views that take clicks and hands the game
 * view, wrapped in the network's ad view, to the ad. Impressions and clicks then go to the tracker
 * and to the game's show listener.
 */
package com.transsion.gamead.impl.topon;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.impl.RewardAd;
import com.transsion.gamead.statistics.track.NativeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad drawn into the game's GameNativeAdView: the binder's title, body and call-to-action
 * views get the ad's texts and, with the icon, take its clicks.
 */
public class TopOnNativeAd extends TopOnAd implements RewardAd {
    private final String adUnitId = AdUtils.getNativeUnitId();
    private final NativeEvent tracker = new NativeEvent(adUnitId);
    private ATNative atNative;
    private NativeAd nativeAd;

    public TopOnNativeAd() {
        super("GameNativeAd", "Native");
    }

    @Override
    public void load(GameAdLoadListener listener) {
        startLoad(adUnitId, listener);
    }

    @Override
    void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        clearPreviousAd();
        atNative = new ATNative(AdInitializer.get().app, adUnitId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // Set only here; showInternal clears it, so one load gives at most one show.
                nativeAd = atNative.getNativeAd();
                reportLoaded(tracker);
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                reportLoadFailed(tracker, adError);
            }
        });
        atNative.makeAdRequest();
    }

    @Override
    public void show(final GameNativeAdView adView, final GameNativeAdViewBinder binder, final GameAdShowListener listener) {
        runOnMain(() -> showInternal(adView, binder, listener));
    }

    /**
     * Each loaded ad is shown once. Not ready: a new load starts and the show fails with 2 (no
     * network) or -3.
     */
    private void showInternal(GameNativeAdView adView, GameNativeAdViewBinder binder, final GameAdShowListener listener) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                listener.onShowFailed(-2, "no place id.");
            }
            return;
        }
        // Counted before the ready check, so a show attempt that finds no ad is tracked as well.
        tracker.markUserShow().report();
        NativeAd ad = nativeAd;
        if (ad == null) {
            failNotReady(adUnitId, listener);
            return;
        }
        // Cleared before use, so a second show with no new load goes to failNotReady.
        nativeAd = null;
        ATNativeMaterial material = ad.getAdMaterial();
        // texts is one entry shorter than ids, so title, body and call-to-action get text in that
        // order while the icon only takes clicks; e.g. at i = 3 the check i < texts.length fails,
        // so an icon that is a TextView keeps its own text.
        int[] ids = {binder.titleId, binder.bodyId, binder.callToActionId, binder.iconId};
        String[] texts = {material.getTitle(), material.getDescriptionText(), material.getCallToActionText()};
        List<View> clickViews = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            View view = adView.findViewById(ids[i]);
            // A binder id that is not found in the game view is skipped: that view gets no text
            // and takes no clicks.
            if (view == null) {
                continue;
            }
            if (i < texts.length && view instanceof TextView) {
                ((TextView) view).setText(texts[i]);
            }
            clickViews.add(view);
        }
        ATNativePrepareInfo prepareInfo = new ATNativePrepareInfo();
        prepareInfo.setClickViewList(clickViews);
        ad.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo atAdInfo) {
                reportShow(tracker, listener);
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo atAdInfo) {
                reportClick(tracker, listener);
            }
        });
        ad.prepare(wrap(adView), prepareInfo);
    }

    /**
     * The network's ad view becomes the game view's only child, holding the game's views.
     */
    private static ATNativeAdView wrap(GameNativeAdView adView) {
        // A game view that an earlier show already wrapped is reused rather than wrapped a second
        // time.
        if (adView.getChildCount() == 1 && adView.getChildAt(0) instanceof ATNativeAdView) {
            return (ATNativeAdView) adView.getChildAt(0);
        }
        ATNativeAdView box = new ATNativeAdView(adView.getContext());
        // Always takes child 0 because each removal shifts the rest down; e.g. children A, B, C
        // move one by one and keep that order inside the box.
        while (adView.getChildCount() > 0) {
            View child = adView.getChildAt(0);
            adView.removeViewAt(0);
            box.addView(child);
        }
        adView.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return box;
    }
}
