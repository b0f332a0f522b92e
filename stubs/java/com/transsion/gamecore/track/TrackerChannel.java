// Stand-in for com.transsion.gamecore's TrackerChannel: told the game's channel.
package com.transsion.gamecore.track;

public interface TrackerChannel {
    void onChannel(String channel);
}
