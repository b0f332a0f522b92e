package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.netstate.NetStateSync;

/**
 * Posted on the main thread: starts the observer watching the network state.
 */
class ObserverRegisterTask implements Runnable {
    private final Observer<Integer> observer;

    ObserverRegisterTask(Observer<Integer> observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        NetStateSync.getNetStateLiveData().observeForever(observer);
    }
}
