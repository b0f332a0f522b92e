/*
 * Holds a single immutable tid value.
 */
package com.transsion.athena.config.data.model;

public class TidConfig {
    private final long tid;

    public TidConfig(long tid) {
        this.tid = tid;
    }

    public long getTid() {
        return tid;
    }
}
