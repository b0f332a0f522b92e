// Stand-in for the TopOn SDK (com.anythink): the interstitial ad, shown full-screen until the user closes it.
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * This stub never calls the video start, end or error callbacks, which TopOn fires for video
 * interstitials.
 */
public class ATInterstitial extends ATSDK.FullScreenAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    protected void onLoaded() {
        listener.onInterstitialAdLoaded();
    }

    protected void onLoadFailed(AdError error) {
        listener.onInterstitialAdLoadFail(error);
    }

    protected void onShow(ATAdInfo info) {
        listener.onInterstitialAdShow(info);
    }

    protected void onClick(ATAdInfo info) {
        listener.onInterstitialAdClicked(info);
    }

    protected void onClose(ATAdInfo info) {
        listener.onInterstitialAdClose(info);
    }
}
