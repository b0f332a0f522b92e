// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad request; this device is a test device when its ANDROID_ID is among the configured test device ids.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

public class AdRequest {
    private AdRequest() {
    }

    public boolean isTestDevice(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null && MobileAds.getRequestConfiguration().getTestDeviceIds().contains(id);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
