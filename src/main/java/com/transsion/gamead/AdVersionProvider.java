package com.transsion.gamead;

import android.content.Context;

/**
 * The version of this ad SDK, reported with every event.
 */
public class AdVersionProvider {
    static final String AD_VERSION = "1.0.0";

    public static String getAdVersion(Context context) {
        return AD_VERSION;
    }
}
