package com.transsion.gamead.impl.topon;

import com.anythink.banner.api.ATBannerView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.adconfig.AdConfigManager;

/**
 * Reloads the banner's view on the config interval until the view is destroyed or replaced.
 */
class BannerRefreshTask implements Runnable {
    private final TopOnBannerAd ad;
    private final ATBannerView view;

    BannerRefreshTask(TopOnBannerAd ad) {
        this.ad = ad;
        view = ad.bannerView;
    }

    @Override
    public void run() {
        int interval = AdConfigManager.getRefreshInterval();
        if (ad.bannerView != view || interval <= 0) {
            return;
        }
        view.loadAd();
        AdInitializer.get().mainHandler.postDelayed(this, interval);
    }
}
