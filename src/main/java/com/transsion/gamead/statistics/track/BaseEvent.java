/*
 * Builds an analytics Bundle stamped with session start, ad version and app key, and report hands
 * that bundle to GameAnalytics.
 */
package com.transsion.gamead.statistics.track;

import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdVersionProvider;
import com.transsion.gamecore.GameCoreInitializer;

public class BaseEvent {
    /**
     * Set once when the class loads, so every event in the process shares one session value.
     */
    static long sessionStart = System.currentTimeMillis();
    static String adVersion = "";
    static String appKey = "";

    protected Bundle bundle;

    public BaseEvent() {
        this.bundle = new Bundle();
        bundle.putLong("session", sessionStart);

        // Cached after the first non-empty lookup; an empty result is looked up again on the next
        // event.
        if (TextUtils.isEmpty(adVersion)) {
            adVersion = AdVersionProvider.getAdVersion(CoreUtil.getContext());
        }
        bundle.putString("ad_ver", adVersion);

        if (TextUtils.isEmpty(appKey)) {
            appKey = GameCoreInitializer.get().appKey;
        }
        bundle.putString("app_key", appKey);
    }

    public void report() {
        GameAnalytics.tracker(bundle);
    }
}
