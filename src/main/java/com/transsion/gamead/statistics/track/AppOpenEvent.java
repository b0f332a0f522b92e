/*
 * AdEvent targeting appOpen, carrying the caller's value string in its bundle.
 */
package com.transsion.gamead.statistics.track;

public class AppOpenEvent extends AdEvent {
    public AppOpenEvent(String value) {
        super();
        bundle.putString("target", "appOpen");
        bundle.putString("value", value);
    }
}
