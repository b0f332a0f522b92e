package com.transsion.gamead.impl;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;

/**
 * An ad drawn into the game's own view: AdFactory.getReward().
 */
public interface RewardAd {
    void load(GameAdLoadListener listener);

    void show(GameNativeAdView adView, GameNativeAdViewBinder binder, GameAdShowListener listener);

    void launch();
}
