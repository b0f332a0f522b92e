// Stand-in for the TopOn SDK (com.anythink): the reward video, rewarding as it plays, shown until the user closes it.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd extends ATSDK.FullScreenAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    protected void onLoaded() {
        listener.onRewardedVideoAdLoaded();
    }

    protected void onLoadFailed(AdError error) {
        listener.onRewardedVideoAdFailed(error);
    }

    protected void onShow(ATAdInfo info) {
        listener.onRewardedVideoAdPlayStart(info);
        // Rewards on show, unlike TopOn, which calls onReward only after the video meets its
        // reward condition.
        listener.onReward(info);
    }

    protected void onClick(ATAdInfo info) {
        listener.onRewardedVideoAdPlayClicked(info);
    }

    protected void onClose(ATAdInfo info) {
        listener.onRewardedVideoAdClosed(info);
    }
}
