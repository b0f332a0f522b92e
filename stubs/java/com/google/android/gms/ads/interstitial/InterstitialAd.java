// Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial): a loaded interstitial, shown as the stand-in's full-screen dialog.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd extends MobileAds.FullScreenAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        MobileAds.answerLoad(adUnitId, loadCallback, new InterstitialAd(adUnitId));
    }

    public void show(Activity activity) {
        showFullScreen(activity, null);
    }
}
