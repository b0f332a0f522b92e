package com.transsion.gamead;

/**
 * Show callbacks of a reward ad, with the reward the user earned.
 */
public interface GameAdRewardShowListener extends GameAdShowListener {
    void onUserEarnedReward(String type, int amount);
}
