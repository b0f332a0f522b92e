// Stand-in for the maker's core library (com.transsion.core): keeps the application context.
package com.transsion.core;

import android.app.Application;
import android.content.Context;

public class CoreUtil {
    private static Context context;

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }
}
