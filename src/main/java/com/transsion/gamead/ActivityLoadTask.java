/*
 * Holds the activity, layout params and load listener for one load request; run() hands itself to
 * a LoadPostTask posted on the main handler, so that task executes on the main thread.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.view.ViewGroup;

class ActivityLoadTask implements Runnable {
  final Activity activity;
  final ViewGroup.LayoutParams params;
  final GameAdLoadListener listener;

  ActivityLoadTask(
      AdManager manager, Activity activity, ViewGroup.LayoutParams params, GameAdLoadListener listener) {
    this.activity = activity;
    this.params = params;
    this.listener = listener;
  }

  public void run() {
    AdInitializer.get().mainHandler.post(new LoadPostTask(this));
  }
}
