// Stand-in for the maker's push SDK (com.transsion.push): no service; receivers are told of init and of messages handed to deliver.
package com.transsion.push;

import android.content.Context;
import android.util.Log;

import com.transsion.push.broadcast.IPushBroadcastReceiver;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final List<IPushBroadcastReceiver> receivers = new CopyOnWriteArrayList<>();
    private Context context;
    private String clientId;
    private String token;
    private long msgId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, String appKey, boolean debug) {
        this.context = context;
        clientId = UUID.randomUUID().toString();
        token = UUID.randomUUID().toString();
        if (debug) Log.d("PushManager", "init app " + appId + ", client " + clientId);
    }

    /** A receiver registered after init is told at once that the SDK started. */
    public synchronized void registerReceiver(Context context, IPushBroadcastReceiver receiver) {
        receivers.add(receiver);
        if (clientId != null) receiver.onSdkInitSuccess(context, clientId, token);
    }

    /** Stand-in only: hands a message to every registered receiver, with an increasing message id. */
    public synchronized void deliver(String message) {
        long id = ++msgId;
        for (IPushBroadcastReceiver receiver : receivers) {
            receiver.onMessageReceive(context, id, message);
        }
    }
}
