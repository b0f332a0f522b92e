/*
 * Push broadcast receiver that only writes to logcat under the tag PUSH_. It logs each transmitted
 * message with the app's package name, and the client id and oaid once the push SDK reports a
 * successful init.
 */
package com.transsion.gamead;

import android.content.Context;
import android.util.Log;

import com.transsion.push.broadcast.IPushBroadcastReceiver;

public class PushReceiver extends IPushBroadcastReceiver {

    @Override
    public void onMessageReceive(Context context, long msgId, String message) {
        Log.d("PUSH_", context.getPackageName() + " receive a transmit message, " + message);
    }

    @Override
    public void onSdkInitSuccess(Context context, String clientId, String oaid) {
        Log.d("PUSH_", context.getPackageName() + " init complete clientId:" + clientId + ", token:" + oaid);
    }

}
