// Stand-in for the maker's game analytics (com.transsion.game.analytics): writes each event to the log (tag "GameAnalytics").
package com.transsion.game.analytics;

import android.os.Bundle;
import android.util.Log;

public class GameAnalytics {
    public static void tracker(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append('=').append(bundle.get(key)).append(' ');
        }
        Log.i("GameAnalytics", sb.toString().trim());
    }
}
