/*
 * Sets up the game ad SDK once per process: init builds the single AdInitializer and registers
 * trackers, and it also sets up push when push ids are present. The constructor starts
 * GameCoreInitializer and then, on SingleThreadPoolUtil's thread, loads stored config. It reads
 * app and ad-unit ids for the current env and channel from the asset game_sdk_config.json,
 * overlays non-empty unit ids from the stored ad source and offers an update for the channel. It
 * then starts the TopOn and Google Mobile Ads SDKs and, once Google's SDK reports completion,
 * starts FloatAdManager. The unit-id fields therefore stay null until that task fills them.
 */
package com.transsion.gamead;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATSDK;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;
import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamead.impl.floatad.FloatAdManager;
import com.transsion.gamead.statistics.AdStatsTracker;
import com.transsion.gamead.statistics.track.GameAdEvent;
import com.transsion.gamead.view.AdViewController;
import com.transsion.gamead.view.AdViewManager;
import com.transsion.gamead.view.UpdateDialog;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.apihelper.ChannelHelper;
import com.transsion.gamecore.statistics.AthenaHelper;
import com.transsion.gamecore.track.TrackerAccount;
import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.DeviceParams;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;
import com.transsion.push.PushManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化SDK及拉取配置代码
 */
public class AdInitializer {

    // 初始化结束后，给SDK定义一个类对象，表示单例
    private static volatile AdInitializer instance;
    /**
     * Runs init's tracker setup; defaults to AsyncTask.THREAD_POOL_EXECUTOR and is also handed to
     * GameCoreInitializer.
     */
    public final Executor executor;
    /**
     * Always on the main looper: the builder rejects other loopers and the default is built on
     * Looper.getMainLooper().
     */
    public final Handler mainHandler;
    public boolean enabled = true;
    public final Application app;
    public final boolean totalSwitch;

    /**
     * 测试设备ID，调试模式下生效
     */
    public final List<String> testDeviceIds;

    /**
     * 测试还是线上
     */
    public final boolean debuggable;
    /**
     * Also given to GameCoreInitializer; the config loader reads env back from there and maps
     * "release" to the "online" section.
     */
    public final String env;

    /**
     * Ad-unit ids, written on the background config thread by applyUnitConfig and the per-channel
     * override; null until then, and they may stay null if parsing fails.
     */
    public String bannerUnitId;
    public String interstitialUnitId;
    public String rewardUnitId;
    public String nativeUnitId;
    public String appOpenUnitId;
    /**
     * Set by applyAppConfig; appKey is filled only for platform 3, and adChannelInit does nothing
     * while appId is empty.
     */
    private String appId, appKey;

    /**
     * Throws NullPointerException until init has stored an instance.
     */
    public static AdInitializer get() {
        if (instance == null) {
            throw new NullPointerException("init first");
        }
        return instance;
    }

    /**
     * Reads GameCoreInitializer's appKey, which applyAppConfig overwrites with the config file's
     * "appkey".
     */
    public String getAppKey() {
        return GameCoreInitializer.get().appKey;
    }

    public static void init(Builder builder) {
        // Quick exit before the work below; the check is repeated under the class lock before
        // publishing.
        if (instance != null) {
            return;
        }
        // CoreUtil is initialised before building because the background task the constructor
        // starts reads CoreUtil.getContext().
        CoreUtil.init(builder.app);
        AdInitializer t = builder.build();
        synchronized (AdInitializer.class) {
            if (instance != null) {
                return;
            }
            // Volatile write of a fully constructed object, so threads calling get() see its final
            // fields.
            instance = t;

            AthenaHelper.addDefaultHandler(new AdVersionHandler(t.app));

            t.executor.execute(new Runnable() {
                @Override
                public void run() {
                    TrackerHelper.addObserver(new AdStatsTracker());
                    TrackerHelper.getTracker(TrackerAccount.class);
                }
            });
            // Push starts only when both push id and key are non-empty, with its debug flag true
            // for any env other than "release"; applyAppConfig fills these ids from the config
            // file on the background thread.
            if (!TextUtils.isEmpty(GameCoreInitializer.get().tpushAppId) && !TextUtils.isEmpty(GameCoreInitializer.get().tpushAppKey)) {
                PushManager.getInstance().init(t.app.getBaseContext(), GameCoreInitializer.get().tpushAppId,
                        GameCoreInitializer.get().tpushAppKey, !GameCoreInitializer.get().env.equals("release"));
                PushManager.getInstance().registerReceiver(t.app, new PushReceiver());
            }
        }
        AdViewManager.init();
    }

    /**
     * Keeps the old value unless the new one is non-empty: ("a", "") gives "a", ("a", "b") gives
     * "b", (null, "") gives null.
     */
    String chooseValue(String oldValue, String newValue) {
        if (!TextUtils.isEmpty(newValue)) {
            return newValue;
        }
        return oldValue;
    }

    /**
     * Compares dotted versions part by part: numerically where both parts are numbers, else as
     * strings. A missing part counts as "0".
     */
    private static int compareVersion(String a, String b) {
        // Example: "1.10" vs "1.9" compares 10 with 9 and returns a positive value; "1.0" vs "1"
        // pads with "0" and returns 0; "1.0b" vs "1.0a" falls back to compareTo. Only the sign
        // matters. A digit part too long for a long makes Long.parseLong throw
        // NumberFormatException, which ends the caller's version check in its catch.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+")
                    ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (c != 0) return c;
        }
        return 0;
    }

    void applyAppConfig(JSONObject appData) throws JSONException {
        // getString throws JSONException when "appkey" is missing, so nothing after it is applied;
        // platform 2 reads only the Google app id, platform 3 the TopOn id and key.
        GameCoreInitializer.get().appKey = appData.getString("appkey");
        if (AdConfigManager.getAdPlatform() == 2)
            appId = appData.getString("google_app_id");
        else if (AdConfigManager.getAdPlatform() == 3) {
            appId = appData.getString("TopOn_app_id");
            appKey = appData.getString("TopOn_app_key");
        }


        // Push ids are optional, but once "tpush_appid" is present "tpush_appkey" must be too, or
        // JSONException is thrown.
        if (appData.has("tpush_appid")) {
            GameCoreInitializer.get().tpushAppId = appData.getString("tpush_appid");
            GameCoreInitializer.get().tpushAppKey = appData.getString("tpush_appkey");
        }
    }

    /**
     * Called on the background thread after the ids are loaded; Google Mobile Ads is started
     * separately, so only platform 3 does work here.
     */
    public void adChannelInit() {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (AdConfigManager.getAdPlatform() == 3) {
            ATSDK.setNetworkLogDebug(debuggable);
            ATSDK.integrationChecking(CoreUtil.getContext());
            ATSDK.init(CoreUtil.getContext(), appId, appKey);
        }
    }

    /**
     * All five keys must exist; the first missing one throws JSONException, leaving the ids before
     * it updated and the rest unchanged. Platform 3 reads the same names prefixed with "TopOn_";
     * other platforms change nothing.
     */
    void applyUnitConfig(JSONObject channelData) throws JSONException {

        if (AdConfigManager.getAdPlatform() == 2) {
            bannerUnitId = channelData.getString("BannerUnitId");
            interstitialUnitId = channelData.getString("InterstitialUnitId");
            rewardUnitId = channelData.getString("RewardUnitId");
            nativeUnitId = channelData.getString("NativeUnitId");
            appOpenUnitId = channelData.getString("AppOpenUnitId");
        } else if (AdConfigManager.getAdPlatform() == 3) {
            bannerUnitId = channelData.getString("TopOn_BannerUnitId");
            interstitialUnitId = channelData.getString("TopOn_InterstitialUnitId");
            rewardUnitId = channelData.getString("TopOn_RewardUnitId");
            nativeUnitId = channelData.getString("TopOn_NativeUnitId");
            appOpenUnitId = channelData.getString("TopOn_AppOpenUnitId");
        }
    }

    /**
     * Copies the builder's values, starts GameCoreInitializer, then queues the config work and
     * returns without waiting for it.
     */
    private AdInitializer(Builder builder) {
        app = builder.app;

        Executor exe = builder.executor;
        if (exe == null) {
            exe = AsyncTask.THREAD_POOL_EXECUTOR;
        }

        executor = exe;
        totalSwitch = builder.totalSwitch;

        Handler handler = builder.mainThreadHandler;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        mainHandler = handler;

        // 环境判断，相关参数配置
        debuggable = builder.debuggable;
        env = builder.env;

        // Null or empty becomes the shared empty list; otherwise an unmodifiable view is kept, so
        // later changes to the caller's list still show through.
        if (builder.testDeviceIds == null || builder.testDeviceIds.isEmpty()) {
            testDeviceIds = Collections.emptyList();
        } else {
            testDeviceIds = Collections.unmodifiableList(builder.testDeviceIds);
        }

        // Must precede the background task, which reads env and channel from
        // GameCoreInitializer.get().
        GameCoreInitializer.init(new GameCoreInitializer.Builder(app)
                .setDebuggable(debuggable)
                .setExecutor(executor)
                .setEnv(env)
                .setMainThreadHandler(handler));

        final Handler uiHandler = handler;
        // One task does all config loading and SDK start-up in order; each JSON stage has its own
        // catch, so a failure in one still lets the later stages run.
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                AdConfigManager.loadConfigFromStorage(new GameAdEvent());
                InputStream inputStream = null;
                try {
                    //从assets资源文件中初始化成json
                    inputStream = CoreUtil.getContext().getAssets().open("game_sdk_config.json");
                    byte[] buf = new byte[inputStream.available()];
                    inputStream.read(buf);

                    inputStream.close();

                    String json = new String(buf);
                    String key = GameCoreInitializer.get().env;
                    // Sections of the file are keyed by env, except that "release" uses "online";
                    // any other env, such as "test", is used as the key directly.
                    if ("release".equals(key)) {
                        key = "online";
                    }
                    JSONObject obj = new JSONObject(json).getJSONObject(key);
                    applyAppConfig(obj);
                    // The online section lists unit ids per channel; other envs keep them at the
                    // top level of their section, read by applyUnitConfig(obj) below.
                    if ("online".equals(key)) {
                        JSONArray channelArr = obj.getJSONArray("channel");
                        JSONObject ahaData = null;
                        // Trace with channels [aha, x, mine] and channel "mine": at 0 "aha" is
                        // remembered and applied since no banner id is set yet; at 1 the banner id
                        // is set (if aha's is non-empty) so nothing changes; at 2 the match is
                        // applied and the loop stops. If the channel never matches, the "aha"
                        // values stay; an "aha" entry after the match is never reached.
                        for (int i = 0; i < channelArr.length(); i++) {
                            JSONObject channelData = channelArr.getJSONObject(i);
                            if (channelData.getString("name").equals("aha")) {
                                ahaData = channelData;
                            }
                            if (channelData.getString("name").equals(
                                    GameCoreInitializer.get().channel)) {
                                applyUnitConfig(channelData);
                                break;
                            } else if (TextUtils.isEmpty(bannerUnitId) && ahaData != null) {
                                applyUnitConfig(ahaData);
                            }
                        }
                        // With neither the channel nor "aha" listed, this only logs, and
                        // initialisation carries on.
                        if (TextUtils.isEmpty(bannerUnitId)) {
                            Log.e("GameCore", "can not find channel data!!");
                        }
                    } else {
                        applyUnitConfig(obj);
                    }

                    // 打印初始参数信息
                    GameSDKUtils.LOG.i("AppKey is " + GameCoreInitializer.get().appKey);
                    GameSDKUtils.LOG.i("MCC MNC is " + DeviceParams.mcc(null, null, null));
                    GameSDKUtils.LOG.i("Test mode is " + GameCoreInitializer.get().env);
                    GameSDKUtils.LOG.i("Gaid is " + DeviceInfo.getGAId());

                    // A non-release env only logs an error; loading continues.
                    if (!"release".equals(GameCoreInitializer.get().env)) {
                        Log.e("GameSDK", "The app [" + CoreUtil.getContext().getPackageName()
                                + "] use error mode(should be 'release' mode): " + GameCoreInitializer.get().env);
                    }
                } catch (IOException | JSONException e) {
                    // A read or parse failure skips the remaining file steps, leaving whatever ids
                    // were already set; start-up continues below.
                    e.printStackTrace();
                } finally {
                    // Covers the exception paths; on success the stream was already closed above
                    // and is closed again here.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 按渠道覆盖广告位ID
                String data = AdConfigManager.getAdSource();
                try {
                    JSONObject json = new JSONObject(data);
                    // Only a presence check: getString throws when "appKey" is missing, which
                    // skips all overrides through the catch below.
                    json.getString("appKey");

                    JSONArray arr = json.getJSONArray("channel");

                    // No break, so every entry naming the channel is applied in order and a later
                    // non-empty id wins; each entry needs all five keys of the platform, or
                    // getString throws and ends the loop.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (obj.getString("name").equals(GameCoreInitializer.get().channel)) {
                            GameSDKUtils.LOG.d("Channel ad config: " + obj.toString());
                            if (AdConfigManager.getAdPlatform() == 2) {
                                // An empty string in the stored source keeps the id read from the
                                // asset file.
                                bannerUnitId = chooseValue(bannerUnitId, obj.getString("BannerUnitId"));
                                interstitialUnitId = chooseValue(interstitialUnitId, obj.getString("InterstitialUnitId"));
                                rewardUnitId = chooseValue(rewardUnitId, obj.getString("RewardUnitId"));
                                nativeUnitId = chooseValue(nativeUnitId, obj.getString("NativeUnitId"));
                                appOpenUnitId = chooseValue(appOpenUnitId, obj.getString("AppOpenUnitId"));
                            } else if (AdConfigManager.getAdPlatform() == 3) {
                                bannerUnitId = chooseValue(bannerUnitId, obj.getString("TopOn_BannerUnitId"));
                                interstitialUnitId = chooseValue(interstitialUnitId, obj.getString("TopOn_InterstitialUnitId"));
                                rewardUnitId = chooseValue(rewardUnitId, obj.getString("TopOn_RewardUnitId"));
                                nativeUnitId = chooseValue(nativeUnitId, obj.getString("TopOn_NativeUnitId"));
                                appOpenUnitId = chooseValue(appOpenUnitId, obj.getString("TopOn_AppOpenUnitId"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 检查当前渠道是否有新版本
                String versionData = AdConfigManager.getVersionList();
                try {
                    // Only entries whose platform equals the channel are checked; a missing field
                    // throws and ends the whole check.
                    JSONArray versions = new JSONArray(versionData);
                    for (int i = 0; i < versions.length(); i++) {
                        JSONObject version = versions.getJSONObject(i);
                        if (version.getString("platform").equals(GameCoreInitializer.get().channel)) {
                            GameSDKUtils.LOG.d("version info: " + version);
                            String downloadUrl = version.getString("download");
                            String versionName = version.getString("version");
                            // True only for the value 1; passed through to the dialog.
                            boolean isUpdate = version.getInt("isUpdate") == 1;
                            // Compared part by part, numerically, so "1.10.0" is newer than "1.9.0".
                            if (compareVersion(AppUtil.getVersionName(), versionName) < 0) {
                                UpdateDialog.show(downloadUrl, versionName, isUpdate);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted to the main handler with a 1000 ms delay, so AdViewController.init and
                // UpdateDialog.showIfPending run on the main thread while this task carries on.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdViewController.init();
                        UpdateDialog.showIfPending();
                    }
                }, 1000);

                // Follows the config steps because it needs the appId that applyAppConfig sets.
                adChannelInit();
                GameSDKUtils.LOG.i("AdInitializer begin");
                new GameAdEvent().init().report();
                TrackerChannel trackerChannel = TrackerHelper.getTracker(TrackerChannel.class);
                ChannelHelper.getChannel(trackerChannel);

                // Lets this background thread wait until Google Mobile Ads reports completion;
                // initialize is called for every platform.
                final CountDownLatch latch = new CountDownLatch(1);
                // Google 移动广告 SDK 初始化
                MobileAds.initialize(CoreUtil.getContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        latch.countDown();
                    }
                });

                // Test device ids reach the Google request configuration only in debug mode;
                // without ids the empty list is passed.
                if (debuggable) {
                    // Set your test devices.
                    MobileAds.setRequestConfiguration(
                            MobileAds.getRequestConfiguration().toBuilder()
                                    .setTestDeviceIds(testDeviceIds)
                                    .build());
                }

                try {
                    //等待广告初始化完成后再进行流程操作
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FloatAdManager.getInstance().start();
                GameSDKUtils.LOG.i("AdInitializer end");
            }
        });
    }


    /**
     * Collects options for AdInitializer.init; unset executor and handler fall back to defaults in
     * the constructor.
     */
    public static class Builder {
        private final Application app;
        private Executor executor;
        private Handler mainThreadHandler;
        private boolean debuggable;
        private String subId;
        /**
         * Default env; the loader maps "release" to the "online" config section.
         */
        private String env = "release";
        private List<String> testDeviceIds;

        private boolean totalSwitch = true;

        public Builder(Application app) {
            if (app == null) {
                throw new NullPointerException("application is null");
            }
            this.app = app;
        }

        public AdInitializer build() {
            return new AdInitializer(this);
        }

        /**
         * 是否为调试模式
         *
         * @param debuggable true表示是，false表示否
         */
        public Builder setDebuggable(boolean debuggable) {
            // Order matters. From the default env, setDebuggable(true) gives env "test" and
            // setDebuggable(false) gives "release". Once env is "test", setDebuggable(false) still
            // leaves debuggable true. A later setEnv changes env alone, so setDebuggable(true)
            // then setEnv("release") yields a debuggable build with env "release".
            this.debuggable = debuggable;
            if ("test".equals(this.env)) {
                this.debuggable = true;
            } else {
                this.env = debuggable ? "test" : "release";
            }
            return this;
        }

        public Builder setEnv(String env) {
            // No check on the value; any env other than "release" selects its own config section
            // and turns on push debug and the mode warning.
            this.env = env;
            return this;
        }

        /**
         * 异步执行器
         */
        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        /**
         * 主线程Handler，必须使用主线程Looper
         */
        public Builder setMainThreadHandler(Handler handler) {
            // Null is accepted and makes the constructor create a main-looper handler.
            if (handler != null) {
                if (handler.getLooper() != Looper.getMainLooper()) {
                    throw new IllegalArgumentException("handler looper not main looper");
                }
            }
            this.mainThreadHandler = handler;
            return this;
        }

        public Builder setSubId(String subId) {
            this.subId = subId;
            return this;
        }

        /**
         * 测试设备ID，调试模式下生效
         */
        public Builder setTestDeviceIds(List<String> ids) {
            // Kept as given; the constructor wraps it in an unmodifiable view.
            this.testDeviceIds = ids;
            return this;
        }

        public Builder setTotalSwitch(boolean totalSwitch) {
            this.totalSwitch = totalSwitch;
            return this;
        }
    }
}
