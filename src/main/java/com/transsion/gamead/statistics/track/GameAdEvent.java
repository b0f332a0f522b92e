/*
 * Event targeting gamead whose builder methods set the action and return this, so a call chain
 * ends with report().
 */
package com.transsion.gamead.statistics.track;

import android.text.TextUtils;

public class GameAdEvent extends BaseEvent {
    public GameAdEvent() {
        super();
        bundle.putString("target", "gamead");
    }

    public GameAdEvent sourceRequest(String status, String from) {
        bundle.putString("action", "source_request");
        bundle.putString("result", status);

        // The source key is added only for a non-empty from.
        if (!TextUtils.isEmpty(from)) {
            bundle.putString("source", from);
        }

        return this;
    }

    public GameAdEvent init() {
        bundle.putString("action", "init");
        return this;
    }
}
