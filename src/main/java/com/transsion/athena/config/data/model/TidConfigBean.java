/*
 * Immutable triple of an event name, a tid and a TidConfig; nothing ties this tid to the one
 * inside tidConfig.
 */
package com.transsion.athena.config.data.model;

public class TidConfigBean {
    private final String event;
    private final long tid;
    private final TidConfig tidConfig;

    public TidConfigBean(String event, long tid, TidConfig tidConfig) {
        this.event = event;
        this.tid = tid;
        this.tidConfig = tidConfig;
    }

    public String getEvent() {
        return event;
    }

    public long getTid() {
        return tid;
    }

    public TidConfig getTidConfig() {
        return tidConfig;
    }
}
