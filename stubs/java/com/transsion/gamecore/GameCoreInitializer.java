// Stand-in for the maker's game core (com.transsion.gamecore): the settings shared by the game SDKs.
package com.transsion.gamecore;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import java.io.InputStream;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class GameCoreInitializer {
    private static volatile GameCoreInitializer instance;

    public String appKey;
    public String tpushAppId;
    public String tpushAppKey;
    public final String env;
    /** The host app's manifest meta-data "channel", null when absent. */
    public final String channel;
    public final boolean debuggable;
    public final Application application;
    public final Executor executor;
    public final Handler mainThreadHandler;

    private GameCoreInitializer(Builder b) {
        application = b.app;
        debuggable = b.debuggable;
        env = b.env;
        executor = b.executor;
        mainThreadHandler = b.mainThreadHandler;
        Object value = null;
        try {
            Bundle meta = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) value = meta.get("channel");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        channel = value == null ? null : value.toString();
        // The game's settings from its env's section of the asset ("release" reads "online"); no
        // asset, section or key leaves the field null.
        try (InputStream in = application.getAssets().open("game_sdk_config.json")) {
            JSONObject section = new JSONObject(new String(in.readAllBytes()))
                    .optJSONObject("release".equals(env) ? "online" : env);
            if (section != null) {
                appKey = section.optString("appkey", null);
                tpushAppId = section.optString("tpush_appid", null);
                tpushAppKey = section.optString("tpush_appkey", null);
            }
        } catch (Exception ignored) {
        }
    }

    public static void init(Builder builder) {
        instance = new GameCoreInitializer(builder);
    }

    public static GameCoreInitializer get() {
        if (instance == null) {
            throw new IllegalStateException("GameCoreInitializer.init first");
        }
        return instance;
    }

    public static class Builder {
        private final Application app;
        private boolean debuggable;
        private String env;
        private Executor executor;
        private Handler mainThreadHandler;

        public Builder(Application app) {
            this.app = app;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setMainThreadHandler(Handler handler) {
            this.mainThreadHandler = handler;
            return this;
        }
    }
}
