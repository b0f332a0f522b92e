/*
 * AdEvent targeting banner, carrying the caller's value string in its bundle.
 */
package com.transsion.gamead.statistics.track;

public class BannerEvent extends AdEvent {
    public BannerEvent(String value) {
        super();
        bundle.putString("target", "banner");
        bundle.putString("value", value);
    }
}
