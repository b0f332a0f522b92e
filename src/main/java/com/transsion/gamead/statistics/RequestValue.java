/*
 * Immutable holder for one int, sent as an event's value field.
 */
package com.transsion.gamead.statistics;

public class RequestValue {
    public final int value;

    public RequestValue(boolean isWrapper, int value) {
        this.value = value;
    }
}
