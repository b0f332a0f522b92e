// Stand-in for Google Mobile Ads (com.google.android.gms.ads.appopen): a loaded app-open ad, shown as the stand-in's full-screen dialog.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class AppOpenAd extends MobileAds.FullScreenAd {
    private AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    /** The stand-in's dialog fills the screen in either orientation (1 portrait, 2 landscape). */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
            AppOpenAdLoadCallback loadCallback) {
        MobileAds.answerLoad(adUnitId, loadCallback, new AppOpenAd(adUnitId));
    }

    public void show(Activity activity) {
        showFullScreen(activity, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
