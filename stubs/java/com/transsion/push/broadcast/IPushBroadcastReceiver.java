// Stand-in for com.transsion.push's IPushBroadcastReceiver: what the push SDK tells the app.
package com.transsion.push.broadcast;

import android.content.Context;

public abstract class IPushBroadcastReceiver {
    public abstract void onMessageReceive(Context context, long msgId, String message);

    public abstract void onSdkInitSuccess(Context context, String clientId, String token);
}
