package com.transsion.gamead.view;

import android.app.Activity;

import com.transsion.gamead.ActivityLifecycleObserver;
import com.transsion.gamead.AdHelper;

/**
 * Starts the app-open ad once the config is read, and again each time the game comes back to the
 * foreground, while app-open ads are enabled.
 */
public class AdViewController {
    private static volatile boolean started;

    /**
     * Main thread, after the start has read the config.
     */
    public static void init() {
        started = true;
        loadAppOpen(ActivityLifecycleObserver.getCurrentActivity());
    }

    public static void onForeground(Activity activity) {
        if (started) {
            loadAppOpen(activity);
        }
    }

    private static void loadAppOpen(Activity activity) {
        if (activity == null || !AdHelper.isAppOpenEnabled()) {
            return;
        }
        AdHelper.loadAppOpenAd(activity, activity.getResources().getConfiguration().orientation, null);
    }
}
