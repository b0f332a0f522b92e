// Stand-in for com.transsion.gamecore's DeviceParams: the mobile country code; null arguments mean the app's own.
package com.transsion.gamecore.util;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;

public class DeviceParams {
    /** From the network operator, else from the configuration; "" when neither knows it. */
    public static String mcc(Context context, TelephonyManager tm, Configuration config) {
        if (context == null) context = CoreUtil.getContext();
        if (tm == null) tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        if (operator != null && operator.length() >= 3) return operator.substring(0, 3);
        if (config == null) config = context.getResources().getConfiguration();
        return config.mcc == 0 ? "" : String.valueOf(config.mcc);
    }
}
