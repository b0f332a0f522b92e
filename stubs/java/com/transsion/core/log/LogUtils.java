// Stand-in for com.transsion.core's LogUtils: writes to logcat.
package com.transsion.core.log;

import android.util.Log;

public class LogUtils {
    public static void i(String msg) {
        Log.i("CoreUtil", msg);
    }
}
