/*
 * Contract for a full-screen ad that is loaded with a load listener, then shown with a reward
 * listener, optionally on a given activity.
 */
package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;

/**
 * A full-screen ad that rewards the user: AdFactory.getInterstitial().
 */
public interface InterstitialAd {
    void load(GameAdLoadListener listener);

    void show(GameAdRewardShowListener listener);

    void show(Activity activity, GameAdRewardShowListener listener);
}
