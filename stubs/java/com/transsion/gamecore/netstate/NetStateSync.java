// Stand-in for com.transsion.gamecore's NetStateSync: the network state from ConnectivityManager, and its changes.
package com.transsion.gamecore.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.transsion.core.CoreUtil;

public class NetStateSync {
    private static MutableLiveData<Integer> liveData;

    /** -1 with no connected network, else the ConnectivityManager type of the active one. */
    public static int getNetState() {
        ConnectivityManager cm = (ConnectivityManager) CoreUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** Gets the state anew on each connectivity broadcast; the receiver is registered on first call. */
    public static synchronized LiveData<Integer> getNetStateLiveData() {
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            CoreUtil.getContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    liveData.setValue(getNetState());
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return liveData;
    }
}
