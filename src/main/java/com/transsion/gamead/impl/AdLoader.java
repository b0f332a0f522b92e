package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdLoadListener;

/**
 * The app-open ad: loads for an activity and orientation, and shows once loaded.
 */
public interface AdLoader {
    void load(Activity activity, int orientation, GameAdLoadListener listener);
}
