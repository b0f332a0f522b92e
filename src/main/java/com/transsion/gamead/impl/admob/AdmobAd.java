package com.transsion.gamead.impl.admob;

import com.google.android.gms.ads.LoadAdError;
import com.transsion.gamead.impl.BaseAd;
import com.transsion.gamead.statistics.track.AdEvent;

/**
 * The end of an AdMob load: the loading state is cleared, the result reported to the ad's tracker,
 * then told to the game (a failure after BaseAd's retries).
 */
abstract class AdmobAd extends BaseAd {
    AdmobAd(String tag) {
        super(tag);
    }

    void loaded(AdEvent tracker) {
        clearLoadingState();
        tracker.markLoad(true).report();
        notifyLoaded();
    }

    void loadFailed(AdEvent tracker, LoadAdError error) {
        clearLoadingState();
        tracker.markLoad(false).report();
        notifyLoadFailed(error.getCode(), error.getMessage());
    }
}
