/*
 * AdEvent targeting native, carrying the caller's value string in its bundle.
 */
package com.transsion.gamead.statistics.track;

public class NativeEvent extends AdEvent {
    public NativeEvent(String value) {
        super();
        bundle.putString("target", "native");
        bundle.putString("value", value);
    }
}
