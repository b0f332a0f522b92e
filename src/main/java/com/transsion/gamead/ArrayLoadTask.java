/*
 * Carries an activity array, an orientation and a load listener. When run, it posts a task to the
 * main handler that checks the ad switch again and loads the app-open ad.
 */
package com.transsion.gamead;

import android.app.Activity;

import com.transsion.gamecore.util.GameSDKUtils;

class ArrayLoadTask implements Runnable {
  final Activity[] activities;
  final int orientation;
  final GameAdLoadListener loadListener;

  ArrayLoadTask(
      AdManager manager, Activity[] activities, int orientation, GameAdLoadListener loadListener) {
    this.activities = activities;
    this.orientation = orientation;
    this.loadListener = loadListener;
  }

  public void run() {
    AdInitializer.get().mainHandler.post(new Runnable() {
      public void run() {
        if (!AdManager.isAdEnabled()) {
          GameSDKUtils.LOG.d("AD is closed.");
          return;
        }
        // Only element 0 is read, so the array must hold at least one activity.
        AdFactory.getAppOpen().load(
            activities[0],
            orientation,
            loadListener);
      }
    });
  }
}
