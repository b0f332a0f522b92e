package com.transsion.gamead;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.core.CoreUtil;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamead.stub.server.GameServerStandIn;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the SDK as a game does, against the game server stand-in, after clearing the static state
 * that an earlier test in the same JVM left behind.
 */
public final class SdkTestSupport {
    public static GameServerStandIn server;

    /**
     * Starts the server stand-in and the SDK for env ("release" or "test") and the game's channel
     * (its manifest meta-data; null for none). A non-null storedConfig is the ad config a former
     * sync left in storage. Returns once the start has run through.
     */
    public static AdInitializer startSdk(String env, String channel, String storedConfig) throws Exception {
        return startSdk(new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setEnv(env), channel, storedConfig);
    }

    public static AdInitializer startSdk(AdInitializer.Builder builder, String channel, String storedConfig) throws Exception {
        startServer(channel, storedConfig);
        AdInitializer.init(builder);
        waitFor(() -> logged("AdInitializer end"));
        // AdViewController.init and the update prompt are posted one second after the config is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return AdInitializer.get();
    }

    /**
     * Everything startSdk does before AdInitializer.init.
     */
    public static void startServer(String channel, String storedConfig) throws Exception {
        reset();
        server = GameServerStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.0.0";
        if (channel != null) {
            if (info.applicationInfo.metaData == null) info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putString("channel", channel);
        }
        if (storedConfig != null) {
            CoreUtil.init(app);
            EncryptedSpUtil.getSecuritySp().edit().putString("sp.key.adconfig", storedConfig).commit();
        }
    }

    /**
     * Lets the config sync and the worker's queue settle first, so that nothing of this test lands
     * in the next one.
     */
    public static void stop() throws Exception {
        waitFor(() -> AdConfigManager.syncStatus != 1);
        CountDownLatch worker = new CountDownLatch(1);
        SingleThreadPoolUtil.execute(worker::countDown);
        worker.await(10, TimeUnit.SECONDS);
        if (server != null) server.shutdown();
        server = null;
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether any log line so far contains text.
     */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }

    /**
     * Taps "Close" on the full-screen ad that a network stand-in shows, as the user would.
     */
    public static void clickClose() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /**
     * How many analytics events with this target and action were reported.
     */
    public static int analytics(String target, String action) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAnalytics")) {
            String msg = " " + item.msg + " ";
            if (msg.contains(" target=" + target + " ") && msg.contains(" action=" + action + " ")) n++;
        }
        return n;
    }

    public static <V extends View> V add(ViewGroup parent, V child) {
        child.setId(View.generateViewId());
        parent.addView(child);
        return child;
    }

    /**
     * Records every callback of the game's listeners.
     */
    public static class Rec implements GameAdRewardShowListener, GameAdBannerListener {
        public final List<String> events = new CopyOnWriteArrayList<>();

        public boolean has(String event) {
            return events.contains(event);
        }

        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(int code, String message) { events.add("failed " + code); }
        public void onAdImpression() { events.add("impression"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
        public void onShow() { events.add("show"); }
        public void onClick() { events.add("click"); }
        public void onClose() { events.add("close"); }
        public void onShowFailed(int code, String message) { events.add("showFailed " + code); }
        public void onUserEarnedReward(String type, int amount) { events.add("reward " + type + " " + amount); }
    }

    static void reset() throws Exception {
        ShadowLog.reset();
        set("com.transsion.gamead.AdInitializer", "instance", null);
        set("com.transsion.gamead.AdFactory", "appOpenAd", null, "rewardAd", null, "interstitialAd", null, "nativeAd", null);
        set("com.transsion.gamead.adconfig.AdConfigManager", "syncStatus", 0, "retryCount", 0, "cachedConfig", null,
                "sourceType", 2, "outOpen", 1, "loadOpen", 1, "refreshInterval", 0, "adSource", "", "versionList", "",
                "preloadImages", null, "preloadVideos", null, "stateObserver", null);
        set("com.transsion.gamead.statistics.track.BaseEvent", "adVersion", "", "appKey", "");
        set("com.transsion.gamead.AdHelper", "appOpenEnabled", true);
        set("com.transsion.gamead.view.AdViewController", "started", false);
        set("com.transsion.gamead.view.UpdateDialog", "url", null, "versionName", null, "isUpdate", false);
        set("com.transsion.gamead.ActivityLifecycleObserver", "holders", null,
                "currentActivity", new java.lang.ref.WeakReference<>(null), "startedCount", 0);
        set("com.transsion.gamead.policy.GamePolicy", "privacyAgreed", true);
        set("com.transsion.gamecore.GameCoreInitializer", "instance", null);
        set("com.transsion.gamecore.netstate.NetStateSync", "liveData", null);
        set("com.transsion.gamecore.track.TrackerHelper", "observers", null);
        set("com.transsion.gamecore.statistics.AthenaHelper", "handlers", null);
        set("com.anythink.core.api.ATSDK", "nextFailure", null);
        set("com.google.android.gms.ads.MobileAds", "failures", null);
        Object floatAds = com.transsion.gamead.impl.floatad.FloatAdManager.getInstance();
        set(floatAds, "ads", java.util.Collections.emptyList(), "next", 0, "started", false);
        set(com.transsion.push.PushManager.getInstance(), "receivers", null, "context", null, "msgId", 0L);
    }

    /**
     * Puts each named field back to the value given; collections and maps are emptied instead.
     */
    private static void set(Object classNameOrTarget, Object... namesAndValues) throws Exception {
        boolean isClass = classNameOrTarget instanceof String;
        Class<?> c = isClass ? Class.forName((String) classNameOrTarget) : classNameOrTarget.getClass();
        Object target = isClass ? null : classNameOrTarget;
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Field f = c.getDeclaredField((String) namesAndValues[i]);
            f.setAccessible(true);
            Object current = f.get(target);
            if (current instanceof Collection) {
                ((Collection<?>) current).clear();
            } else if (current instanceof Map) {
                ((Map<?, ?>) current).clear();
            } else if (!Modifier.isFinal(f.getModifiers())) {
                f.set(target, namesAndValues[i + 1]);
            }
        }
    }
}
