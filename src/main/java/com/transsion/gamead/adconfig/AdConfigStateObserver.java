/*
 * On any state other than -1, while no sync is in flight or done, runs AdConfigFetchTask on the
 * core executor.
 */
package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.GameCoreInitializer;

class AdConfigStateObserver implements Observer<Integer> {

    @Override
    public void onChanged(Integer state) {
        if (state != -1 && ! AdConfigManager.isSyncing())
            GameCoreInitializer.get().executor.execute(new AdConfigFetchTask(this));
    }
}
