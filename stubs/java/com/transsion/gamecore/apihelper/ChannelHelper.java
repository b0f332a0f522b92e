// Stand-in for com.transsion.gamecore's ChannelHelper: the game's channel, told to the channel tracker.
package com.transsion.gamecore.apihelper;

import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.track.TrackerChannel;

public class ChannelHelper {
    public static String getChannel(TrackerChannel tracker) {
        String channel = GameCoreInitializer.get().channel;
        tracker.onChannel(channel);
        return channel;
    }
}
