package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdBannerListener;

/**
 * A banner kept per activity and destroyed with it.
 */
public interface BannerAd {
    void show(Activity activity, GameAdBannerListener listener);

    void launch();

    void destroy();
}
