/*
 * Runs work on the main thread. runOnMainThread calls the runnable inline when already there and
 * otherwise posts it to a shared main-looper handler, which postDelayed also uses.
 */
package com.transsion.gamead.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    public static void runOnMainThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            MainHandlerHolder.handler.post(r);
        }
    }

    /**
     * Created on first use of handler, and its static block starts one WorkerThread at that
     * moment.
     */
    private static class MainHandlerHolder {
        private static final Handler handler = new Handler(Looper.getMainLooper());

        static {
            new WorkerThread();
        }
    }

    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MainHandlerHolder.handler.postDelayed(r, delayMillis);
    }
}
