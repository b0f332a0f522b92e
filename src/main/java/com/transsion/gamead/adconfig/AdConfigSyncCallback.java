/*
 * Handles the encrypted cold-start response for syncFromNet. successful saves the returned config
 * JSON to encrypted preferences and reports the ad source and privacy switch. end then records the
 * attempt, sets syncStatus from the succeeded flag, turns the observer off or on and may start
 * another sync.
 */
package com.transsion.gamead.adconfig;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.statistics.track.GameAdEvent;

import org.json.JSONObject;

class AdConfigSyncCallback extends EncryptCB {
    /**
     * Set only when successful sees data true; end reads it, so its outcome reflects successful
     * only if that ran first.
     */
    private boolean succeeded;

    final GameAdEvent tracker;

    AdConfigSyncCallback(GameAdEvent tracker) {
        this.tracker = tracker;
    }

    @Override
    public void end(int result, boolean data) {
        // After a success syncStatus becomes 2, so the retry call below returns at once; only a
        // failure with fewer than 5 finished attempts and a network state other than -1 sends a
        // new request.
        ++AdConfigManager.retryCount;
        AdConfigManager.syncStatus = succeeded ? 2 : AdConfigManager.NO_STATE;
        if (succeeded) {
            AdConfigManager.unregisterObserver();
            if (!data) {
                if (tracker != null)
                    tracker.sourceRequest("data_error", "").report();
            }
        } else {
            // Registering the observer lets a later state change start another fetch through
            // AdConfigFetchTask.
            AdConfigManager.registerObserver();
            if (tracker != null)
                tracker.sourceRequest("net_error", "").report();
        }

        // Retry while attempts remain and a network is available
        if (AdConfigManager.retryCount < 5 && NetStateSync.getNetState() != -1)
            AdConfigManager.syncFromNet(tracker);

        GameSDKUtils.LOG.i("sync adconfig result is " + data);
    }

    @Override
    public void successful(boolean data, int result, Object object) {
        String adConfig = (String) object;
        GameSDKUtils.LOG.i("sync adconfig successfully, new adconfig is " + adConfig);

        if (data)
            succeeded = true;
        if (data && adConfig != null) {
            if (Thread.holdsLock(AdConfigManager.class))
                throw new IllegalStateException("\u5373\u5c06\u8fdb\u5165\u5806\u6808\u6ea2\u51fa\u5566");
            // Saved under the class lock so the write doesn't interleave with
            // loadConfigFromStorage reading preferences.
            synchronized (AdConfigManager.class) {
                EncryptedSpUtil.getSecuritySp().edit()
                        .putString("sp.key.adconfig", adConfig)
                        .commit();
            }

            if (tracker != null) {
                try {
                    final JSONObject root = new JSONObject(adConfig);
                    String sourceName;
                    // useAdSource 3 is reported as topon, anything else as admob; a parse error
                    // skips tracking without touching the saved config.
                    if (root.getJSONObject("adSource").getInt("useAdSource") == 3)
                        sourceName = "topon";
                    else
                        sourceName = "admob";

                    tracker.sourceRequest("success", sourceName).report();
                    AdUtils.trackEvent("privacy", "request", "success", String.valueOf(root.getInt("privacySwitch")));
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void unsuccessful(int result, String message, String errorBody) {
        super.unsuccessful(result, message, errorBody);
        AdUtils.trackEvent("privacy", "request", "fail", message);
    }
}
