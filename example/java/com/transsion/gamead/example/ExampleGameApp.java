package com.transsion.gamead.example;

import android.app.Application;

import com.transsion.gamead.AdInitializer;

/**
 * The example game's application: starts the ad SDK once, as a game does.
 */
public class ExampleGameApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AdInitializer.init(new AdInitializer.Builder(this).setDebuggable(true));
    }
}
