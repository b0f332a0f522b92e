// Stand-in for the TopOn SDK (com.anythink): a loaded native ad, its material and its impression and clicks.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private final String placementId;
    private ATNativeEventListener listener;

    NativeAd(String placementId) {
        this.placementId = placementId;
    }

    public ATNativeMaterial getAdMaterial() {
        return new ATNativeMaterial() {
            public String getTitle() {
                return "TopOn stand-in ad";
            }

            public String getDescriptionText() {
                return "Native ad of " + placementId;
            }

            public String getCallToActionText() {
                return "Install";
            }
        };
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    /** Counts the impression once the view is on screen; its click views report clicks. */
    public void prepare(final ATNativeAdView view, ATNativePrepareInfo prepareInfo) {
        final ATAdInfo info = new ATAdInfo();
        for (View clickView : prepareInfo.getClickViewList()) {
            clickView.setOnClickListener(v -> listener.onAdClicked(view, info));
        }
        view.post(() -> listener.onAdImpressed(view, info));
    }
}
