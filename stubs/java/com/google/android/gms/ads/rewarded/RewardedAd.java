// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded): a loaded rewarded ad, shown as the stand-in's full-screen dialog; the reward (1 "reward") is earned once it shows.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends MobileAds.FullScreenAd {
    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback loadCallback) {
        MobileAds.answerLoad(adUnitId, loadCallback, new RewardedAd(adUnitId));
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        showFullScreen(activity, () -> listener.onUserEarnedReward(new RewardItem() {
            @Override
            public String getType() {
                return "reward";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        }));
    }
}
