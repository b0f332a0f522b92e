// Stand-in for com.transsion.gamecore's GameSDKUtils: the SDK log, written to logcat under "GameSDK".
package com.transsion.gamecore.util;

import android.util.Log;

public class GameSDKUtils {
    public static final Logger LOG = new Logger();

    public static class Logger {
        private static final String TAG = "GameSDK";

        public void i(String msg) {
            Log.i(TAG, msg);
        }

        public void d(String msg) {
            Log.d(TAG, msg);
        }

        public void w(String msg) {
            Log.w(TAG, msg);
        }

        public void e(String msg) {
            Log.e(TAG, msg);
        }
    }
}
