// Stand-in for com.transsion.core's DeviceInfo: with no Play services, the ad id is one made once and kept in preferences.
package com.transsion.core.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;

import java.util.UUID;

public class DeviceInfo {
    public static synchronized String getGAId() {
        SharedPreferences sp = CoreUtil.getContext().getSharedPreferences("core_device_info", Context.MODE_PRIVATE);
        String id = sp.getString("gaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("gaid", id).apply();
        }
        return id;
    }
}
