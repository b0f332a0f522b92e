package com.transsion.gamead;

/**
 * Load callbacks of a banner, with its impression, open and close.
 */
public interface GameAdBannerListener extends GameAdLoadListener {
    void onAdImpression();

    void onAdOpened();

    void onAdClosed();
}
