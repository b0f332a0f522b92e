// Stand-in for the TopOn SDK (com.anythink): the splash ad, shown (as a full-screen dialog) until the user closes it.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    private final ATSDK.FullScreenAd ad;

    public ATSplashAd(Context context, String placementId, final ATSplashAdListener listener) {
        ad = new ATSDK.FullScreenAd(placementId) {
            protected void onLoaded() {
                listener.onAdLoaded(false);
            }

            protected void onLoadFailed(AdError error) {
                listener.onNoAdError(error);
            }

            protected void onShow(ATAdInfo info) {
                listener.onAdShow(info);
            }

            protected void onClick(ATAdInfo info) {
                listener.onAdClick(info);
            }

            protected void onClose(ATAdInfo info) {
                listener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        };
    }

    public void loadAd() {
        ad.load();
    }

    public void show(Activity activity, ViewGroup container) {
        // Ignores the container and shows a dialog, unlike TopOn, which puts the splash ad into
        // the given container.
        ad.show(activity);
    }
}
