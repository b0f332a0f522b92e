package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;

/**
 * A full-screen ad that AdManager preloads and shows: AdFactory.getNative().
 */
public interface NativeAd {
    void load(GameAdLoadListener listener);

    void show(GameAdShowListener listener);

    void show(Activity activity, GameAdShowListener listener);
}
