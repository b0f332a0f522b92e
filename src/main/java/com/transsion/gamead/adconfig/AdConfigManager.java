/*
 * Holds the ad configuration in static fields that the getters read. loadConfigFromStorage parses
 * the JSON saved in encrypted preferences under sp.key.adconfig and schedules a background sync.
 * syncFromNet sends a cold-start request describing the device and app, and AdConfigSyncCallback
 * handles the response, saving new JSON and setting syncStatus. After a failed sync an observer is
 * registered on the main thread so a later state change can fetch again; after a success it is
 * unregistered.
 */
package com.transsion.gamead.adconfig;

import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.transsion.core.CoreUtil;
import com.transsion.core.utils.AppUtil;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.NetworkType;
import com.transsion.gamead.bean.AdConfigRequest;
import com.transsion.gamead.apiservice.ColdStartApi;
import com.transsion.gamead.statistics.track.GameAdEvent;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigManager {

    /**
     * syncStatus is NO_STATE when idle, 1 while a request is in flight and 2 after a successful
     * sync; isSyncing counts both 1 and 2 as busy, so after a success syncFromNet returns at once.
     */
    public static final int NO_STATE = 0;

    // 同步状态
    public static volatile int syncStatus = NO_STATE;
    /**
     * Counts finished sync attempts, incremented by AdConfigSyncCallback.end; the callback retries
     * only while this is below 5.
     */
    static int retryCount = 0;

    /**
     * Raw config JSON, read lazily from preferences under the class lock; while it holds a
     * non-empty value, later loads reuse it instead of rereading what the callback saved.
     */
    private static String cachedConfig;

    /**
     * sourceType 2 maps to admob and 3 to topon in getSourceName; loadOpen 2 lifts the preload
     * network lists and makes getRefreshInterval return 0.
     */
    private static int sourceType = 2;
    private static int outOpen = 1;
    private static int loadOpen = 1;
    private static int refreshInterval = 0;
    private static String adSource = "";
    private static String versionList = "";
    private static ArrayList<String> preloadImages = new ArrayList<>();
    private static ArrayList<String> preloadVideos = new ArrayList<>();

    /**
     * Guarded by the interned AdConfig string literal lock, not by the class lock that syncFromNet
     * takes.
     */
    private static volatile Observer<Integer> stateObserver;

    /**
     * Clears the field under the lock and posts removal of the old observer to the main thread, so
     * the removal happens later; a second call finds null and does nothing.
     */
    static void unregisterObserver() {
        synchronized ("AdConfig") {
            if (stateObserver != null) {
                final Observer<Integer> observer = stateObserver;
                stateObserver = null;
                GameCoreInitializer.get().mainThreadHandler.post(new ObserverUnregisterTask(observer));
            }
        }
    }

    /**
     * Creates and posts a new observer only when none is held, so repeated failures don't register
     * duplicates.
     */
    static void registerObserver() {
        synchronized ("AdConfig") {
            if (stateObserver == null) {
                AdConfigStateObserver observer = new AdConfigStateObserver();
                stateObserver = observer;
                GameCoreInitializer.get().mainThreadHandler.post(new ObserverRegisterTask(observer));
            }
        }
    }

    static boolean isSyncing() {
        return syncStatus != NO_STATE;
    }

    /**
     * Allowed when loadOpen is 2; otherwise disallowed if any preloadImage entry names the current
     * network, e.g. list [4G] on a 4G connection gives false, and an empty list gives true.
     */
    public static boolean isPreloadImageAllowed() {
        if (loadOpen == 2) return true;

        for (String net : preloadImages) {
            if (isCurrentNetwork(net))
                return false;
        }

        return true;
    }

    /**
     * Same rule as isPreloadImageAllowed, applied to the preloadVideo list.
     */
    public static boolean isPreloadVideoAllowed() {
        if (loadOpen == 2) return true;

        for (String net : preloadVideos) {
            if (isCurrentNetwork(net))
                return false;
        }
        return true;
    }

    public static int getAdPlatform() {
        return sourceType;
    }

    public static String getSourceName() {
        if (sourceType == 2) {
            return "admob";
        } else if (sourceType == 3) {
            return "topon";
        }
        return "not init";
    }

    public static boolean isOutOpen() {
        return outOpen == 1;
    }

    public static String getAdSource() {
        return adSource;
    }

    public static int getRefreshInterval() {
        if (loadOpen == 2) return 0;

        return refreshInterval;
    }

    public static String getVersionList() {
        return versionList;
    }

    /**
     * Throws IllegalStateException when the caller already holds the class lock. Every call
     * schedules AdConfigSyncTask, whose syncFromNet returns early when a sync is running or has
     * succeeded. Parsing runs outside the lock and assigns fields in order, so a missing key or
     * wrong type stops there, prints the error and leaves later fields at their old values.
     * Results land in the static fields; the returned string is always empty.
     */
    public static String loadConfigFromStorage(GameAdEvent tracker) {
        if (Thread.holdsLock(AdConfigManager.class))
            throw new IllegalStateException("\u5373\u5c06\u8fdb\u5165\u5806\u6808\u6ea2\u51fa\u5566");
        String config;
        synchronized (AdConfigManager.class) {
            if (TextUtils.isEmpty(cachedConfig))
                cachedConfig = EncryptedSpUtil.getSecuritySp().getString("sp.key.adconfig", null);

            config = cachedConfig;

            SingleThreadPoolUtil.execute(new AdConfigSyncTask(tracker));
            GameSDKUtils.LOG.i("Get adconfig from storage is " + config);
        }
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject object = new JSONObject(config);
                sourceType = object.getInt("sourceType");
                final int privacySwitch = object.getInt("privacySwitch");
                EncryptedSpUtil.getSecuritySp()
                        .edit()
                        .putInt("privacy_switch", privacySwitch)
                        .commit();
                adSource = object.getString("adSource");
                versionList = object.getString("versionList");
                outOpen = object.getInt("outOpen");
                loadOpen = object.getInt("loadOpen");

                // Scaled by 1000, e.g. an adRefresh of 30 yields 30000.
                refreshInterval = object.getInt("adRefresh") * 1000;

                JSONArray preloadImages = object.getJSONArray("preloadImage");
                // Cleared before refilling so each load replaces the list rather than appending to
                // it.
                AdConfigManager.preloadImages.clear();
                for (int i = 0; i < preloadImages.length(); i++) {
                    AdConfigManager.preloadImages.add(preloadImages.getString(i));
                }

                JSONArray preloadVideos = object.getJSONArray("preloadVideo");
                AdConfigManager.preloadVideos.clear();
                for (int i = 0; i < preloadVideos.length(); i++) {
                    AdConfigManager.preloadVideos.add(preloadVideos.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return "";
    }

    /**
     * Exact, case-sensitive match: wifi covers both Wi-Fi and Ethernet, the 5G to 2G strings match
     * their own types, and any other network type matches nothing.
     */
    static boolean isCurrentNetwork(String netStr) {
        NetworkType networkType = AdUtils.getNetworkType(CoreUtil.getContext());
        if (networkType == NetworkType.NETWORK_WIFI
                || networkType == NetworkType.NETWORK_ETHERNET) {
            if (netStr.equals("wifi"))
                return true;
        }

        if (networkType == NetworkType.NETWORK_5G) {
            if (netStr.equals("5G"))
                return true;
        }

        if (networkType == NetworkType.NETWORK_4G) {
            if (netStr.equals("4G"))
                return true;
        }

        if (networkType == NetworkType.NETWORK_3G) {
            if (netStr.equals("3G"))
                return true;
        }

        if (networkType == NetworkType.NETWORK_2G) {
            return netStr.equals("2G");
        }
        return false;
    }

    /**
     * Runs under the class lock and marks the sync in flight before building the request. If
     * request formatting returns null, status goes back to NO_STATE so a later call can retry. The
     * call is enqueued asynchronously, so status stays 1 until AdConfigSyncCallback.end runs.
     */
    static synchronized void syncFromNet(GameAdEvent tracker) {
        if (isSyncing())
            return;

        syncStatus = 1;

        final GameCoreInitializer initializer = GameCoreInitializer.get();
        // 初始化参数
        AdConfigRequest request = new AdConfigRequest();
        request.app_key = initializer.appKey;
        request.model = Build.MODEL;
        request.brand = Build.BRAND;
        request.app_ver = AppUtil.getVersionName() + "";
        request.app_pkg = AppUtil.getPkgName();
        request.android_ver = Build.VERSION.SDK_INT + "";
        request.mcc = initializer.application.getResources().getConfiguration().mcc + "";
        request.lang = Locale.getDefault().getLanguage();
        request.channel = initializer.channel;
        GcmEncryptResult retrofitBean = DataParse.requestFormat(request);
        if (retrofitBean == null) {
            syncStatus = NO_STATE;
            return;
        }

        if (tracker != null)
            tracker.sourceRequest("start", "").report();

        GameSDKUtils.LOG.i("Begin sync adconfig from net");
        RetrofitHelper.create(ColdStartApi.class)
                .coldStart(retrofitBean.requestFormat)
                .enqueue(new AdConfigSyncCallback(tracker));
    }
}
