package com.transsion.gamead;

import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Runs on the main thread. Float ads depend only on the total switch, which is checked again here.
 */
class LoadPostTask implements Runnable {
  final ActivityLoadTask task;

  LoadPostTask(ActivityLoadTask task) {
    this.task = task;
  }

  public void run() {
    if (!AdInitializer.get().totalSwitch) {
      GameSDKUtils.LOG.d("AD is closed.");
      return;
    }
    AdFactory.getFloatAd(task.activity, task.params).load(task.listener);
  }
}
