/*
 * Worker-side task that checks the ad switch again when run and, if ads are on, loads the reward
 * ad object with the stored listener.
 */
package com.transsion.gamead;

import com.transsion.gamecore.util.GameSDKUtils;

class LoadTask implements Runnable {
  final GameAdLoadListener listener;

  LoadTask(AdManager manager, GameAdLoadListener listener) {
    this.listener = listener;
  }

  public void run() {
    if (!AdManager.isAdEnabled()) {
      GameSDKUtils.LOG.d("AD is closed.");
      return;
    }
    AdFactory.getReward().load(listener);
  }
}
