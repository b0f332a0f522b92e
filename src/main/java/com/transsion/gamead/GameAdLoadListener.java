package com.transsion.gamead;

/**
 * The game's callbacks for an ad load. The SDK calls them on the main thread.
 */
public interface GameAdLoadListener {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);
}
