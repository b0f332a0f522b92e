/*
 * Waits until the banner's container has been measured: each pre-draw pass reads its width and,
 * once the width is positive, detaches itself and passes that width to the banner ad's
 * setupAdView.
 */
package com.transsion.gamead.impl.topon;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.anythink.banner.api.ATBannerView;

/**
 * Sets the banner up once its container has a width, then stops listening.
 */
class AdViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final TopOnBannerAd ad;
    private final ViewGroup container;
    private final ATBannerView adView;

    AdViewPreDrawListener(TopOnBannerAd ad, ViewGroup container, ATBannerView adView) {
        this.ad = ad;
        this.container = container;
        this.adView = adView;
    }

    @Override
    public boolean onPreDraw() {
        int width = container.getMeasuredWidth();
        if (width > 0) {
            // Removed before setup so that later frames don't set the same view up again;
            // returning true lets every frame draw either way.
            container.getViewTreeObserver().removeOnPreDrawListener(this);
            ad.setupAdView(adView, container, width);
        }
        return true;
    }
}
