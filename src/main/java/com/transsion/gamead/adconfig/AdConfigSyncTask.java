/*
 * Runnable that runs syncFromNet with the tracker it was built with; scheduled by
 * loadConfigFromStorage.
 */
package com.transsion.gamead.adconfig;

import com.transsion.gamead.statistics.track.GameAdEvent;

class AdConfigSyncTask implements Runnable {
    final GameAdEvent tracker;

    AdConfigSyncTask(GameAdEvent tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        AdConfigManager.syncFromNet(tracker);
    }
}
