/*
 * Runnable that, when executed, starts a network sync of the ad config with a new event tracker.
 */
package com.transsion.gamead.adconfig;

import com.transsion.gamead.statistics.track.GameAdEvent;

class AdConfigFetchTask implements Runnable {

    AdConfigFetchTask(AdConfigStateObserver observer) {
    }

    @Override
    public void run() {
        AdConfigManager.syncFromNet(new GameAdEvent());
    }
}
