/*
 * AdEvent targeting reward, carrying the caller's value string in its bundle.
 */
package com.transsion.gamead.statistics.track;

public class RewardEvent extends AdEvent {
    public RewardEvent(String value) {
        super();
        bundle.putString("target", "reward");
        bundle.putString("value", value);
    }
}
