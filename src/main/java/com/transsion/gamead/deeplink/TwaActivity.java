package com.transsion.gamead.deeplink;

import android.net.Uri;

class TwaActivity {

    /**
     * Appends orientation and appId as query parameters after those already in the url. A null
     * appId is left out.
     */
    static String appendUrlParams(String url, int orientation, String appId) {
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("orientation", String.valueOf(orientation));
        if (appId != null) {
            builder.appendQueryParameter("appId", appId);
        }
        return builder.build().toString();
    }
}
