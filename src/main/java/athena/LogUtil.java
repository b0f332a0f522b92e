/*
 * Writes error messages to the Android log under one fixed tag through a shared instance.
 */
package athena;

import android.util.Log;

public class LogUtil {
    public static final LogUtil LOG = new LogUtil();

    public void e(String msg) {
        Log.e("Athena", msg);
    }
}
