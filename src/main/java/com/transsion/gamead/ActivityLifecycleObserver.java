/*
 * Follows activities through the application lifecycle callbacks, keeping a lazily created
 * AdHolder per activity in a weak map, a weak reference to the latest resumed activity and a count
 * of started activities. When the count goes from zero to one, AdViewController.onForeground is
 * called; each resume also calls UpdateDialog.showIfPending. When an activity is destroyed, its
 * holder is removed and its banner destroyed, and the current reference is cleared if it still
 * points there.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.transsion.gamead.impl.BannerAd;
import com.transsion.gamead.impl.floatad.FloatAd;
import com.transsion.gamead.view.AdViewController;
import com.transsion.gamead.view.UpdateDialog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps each activity's banner and float ad until the activity is destroyed, the resumed activity
 * (showing a pending update prompt on it), and tells AdViewController when the game comes back to
 * the foreground.
 */
public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak keys let a finished activity's holder be collected; the map itself is not synchronized,
     * so every access locks on it.
     */
    private static final Map<Activity, AdHolder> holders = new WeakHashMap<>();
    private static volatile WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Only touched by lifecycle callbacks, which Android delivers on the main thread.
     */
    private static int startedCount;

    public static class AdHolder {
        public BannerAd bannerAd;
        public FloatAd floatAd;
    }

    /**
     * Get-or-create under the lock, so two callers for one activity receive the same holder.
     */
    public static AdHolder getHolder(Activity activity) {
        synchronized (holders) {
            AdHolder holder = holders.get(activity);
            if (holder == null) {
                holder = new AdHolder();
                holders.put(activity, holder);
            }
            return holder;
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first started activity brings the game to the foreground.
        if (startedCount++ == 0) {
            AdViewController.onForeground(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        UpdateDialog.showIfPending();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Guarded so a stop without a counted start cannot drive the count below zero.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AdHolder holder;
        synchronized (holders) {
            holder = holders.remove(activity);
        }
        // Only the banner is destroyed; the holder's floatAd is just dropped with the holder.
        if (holder != null && holder.bannerAd != null) {
            holder.bannerAd.destroy();
        }
        // Clears the reference only if it is this activity, so getCurrentActivity does not return
        // a destroyed one.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
