/*
 * AdEvent targeting interstitial, carrying the caller's value string in its bundle.
 */
package com.transsion.gamead.statistics.track;

public class InterstitialEvent extends AdEvent {
    public InterstitialEvent(String value) {
        super();
        bundle.putString("target", "interstitial");
        bundle.putString("value", value);
    }
}
