package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.impl.BaseAd;

/**
 * An AdMob ad built for an activity: it keeps its unit id only while the activity is alive and the
 * id is set; else errorCode (-1 no activity, -2 no place id) says why.
 */
abstract class AdmobActivityAd extends BaseAd {
    final String adUnitId;
    final int errorCode;
    final String errorMessage;
    Activity activity;

    AdmobActivityAd(String tag, Activity activity, String unitId) {
        super(tag);
        this.activity = activity;
        errorCode = activity == null || activity.isDestroyed() ? -1 : TextUtils.isEmpty(unitId) ? -2 : 0;
        errorMessage = errorCode == -1 ? "activity is null or destroyed" : "no place id.";
        adUnitId = errorCode == 0 ? unitId : null;
    }

    /** Takes the game's listener; false, the listener told, without a unit id. */
    boolean canLoad(GameAdLoadListener listener, String name) {
        gameListener = listener;
        if (adUnitId == null && listener != null) {
            runOnMain(() -> listener.onAdFailedToLoad(-1, "AdMob " + name + " AD Unit Id is not Set!"));
        }
        return adUnitId != null;
    }

    /** Takes the activity to show on; false, the listener told, without a unit id or an activity. */
    boolean canShow(Activity activity, GameAdShowListener listener) {
        if (adUnitId == null || activity == null) {
            if (listener != null) {
                runOnMain(() -> listener.onShowFailed(adUnitId == null ? errorCode : -1,
                        adUnitId == null ? errorMessage : "activity is null"));
            }
            return false;
        }
        this.activity = activity;
        return true;
    }
}
