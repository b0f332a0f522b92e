package com.transsion.gamead.view;

import com.transsion.gamead.ActivityLifecycleObserver;
import com.transsion.gamead.AdInitializer;

/**
 * Watches the game's activities for the ads that live with them.
 */
public class AdViewManager {
    public static void init() {
        AdInitializer.get().app.registerActivityLifecycleCallbacks(new ActivityLifecycleObserver());
    }
}
