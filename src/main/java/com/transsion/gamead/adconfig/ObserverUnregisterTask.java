package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.netstate.NetStateSync;

/**
 * Posted on the main thread: stops the observer watching the network state.
 */
class ObserverUnregisterTask implements Runnable {
    private final Observer<Integer> observer;

    ObserverUnregisterTask(Observer<Integer> observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        NetStateSync.getNetStateLiveData().removeObserver(observer);
    }
}
