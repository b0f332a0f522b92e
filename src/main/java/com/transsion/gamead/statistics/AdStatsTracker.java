/*
 * Turns ad lifecycle and request callbacks into analytics events sent through AthenaHelper. Each
 * callback builds one game_sdk_trigger event via buildEvent, which adds the app key, element_type
 * floatAd and, when an ad is given, its id, type and download URL. Each callback then sets
 * action_module and usually result_status before submit. Request callbacks pass no ad and fill
 * element_id and value themselves.
 */
package com.transsion.gamead.statistics;

import android.text.TextUtils;

import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.statistics.track.AdEventTracker;
import com.transsion.gamead.statistics.track.RequestTracker;
import com.transsion.gamecore.statistics.AthenaHelper;

public class AdStatsTracker implements AdEventTracker, RequestTracker {
    /**
     * A null ad yields an event without element_id, adtype and url.
     */
    private static AthenaHelper.DataBuild buildEvent(String eventName, AdInfo ad) {
        AthenaHelper.DataBuild b = AthenaHelper.sendEvent(eventName);
        b.addAppKey().add("element_type", "floatAd");
        if (ad != null) {
            b.add("element_id", ad.id).add("adtype", ad.adType).add("url", ad.downUrl);
        }
        return b;
    }

    @Override public void onLoadStart(AdInfo ad) {
        buildEvent("game_sdk_trigger", ad).add("action_module", "load").add("result_status", "start").submit();
    }

    @Override public void onLoadResult(AdInfo ad, Outcome<RequestValue> r) {
        AthenaHelper.DataBuild b = buildEvent("game_sdk_trigger", ad);
        b.add("action_module", "load").add("result_status", r.success ? "success" : "fail");
        // The error is attached whenever present, even on a successful load.
        if (!TextUtils.isEmpty(r.error)) b.add("error", r.error);
        b.submit();
    }

    @Override public void onOpenStart(AdInfo ad) {
        buildEvent("game_sdk_trigger", ad).add("result_status", "start").add("action_module", "open").submit();
    }

    @Override public void onOpen(AdInfo ad, Outcome<String> r) {
        AthenaHelper.DataBuild b = buildEvent("game_sdk_trigger", ad).add("action_module", "open").add("result_status", r.success ? "success" : "fail");
        // A value is sent only for a successful open with a non-empty string.
        if (r.success && !TextUtils.isEmpty(r.value)) b.add("value", r.value);
        b.submit();
    }

    @Override public void onShowStart(AdInfo ad) {
        buildEvent("game_sdk_trigger", ad).add("action_module", "show").add("result_status", "start").submit();
    }

    @Override public void onShowResult(AdInfo ad, Outcome<RequestValue> r) {
        AthenaHelper.DataBuild b = buildEvent("game_sdk_trigger", ad);
        // Unlike load, the error here is sent only when the show failed.
        if (!r.success && !TextUtils.isEmpty(r.error)) b.add("error", r.error);
        b.add("action_module", "show").add("result_status", r.success ? "success" : "fail").submit();
    }

    @Override public void onClosed(AdInfo ad, boolean success) {
        // Closed and clicked events carry no result_status.
        buildEvent("game_sdk_trigger", ad).add("action_module", "closed").submit();
    }

    @Override public void onClicked(AdInfo ad) {
        buildEvent("game_sdk_trigger", ad).add("action_module", "clicked").submit();
    }

    @Override public void onRender(AdInfo ad, String type) {
        // The caller's type string is sent as result_status instead of a fixed start, success or
        // fail.
        buildEvent("game_sdk_trigger", ad).add("action_module", "render").add("result_status", type).submit();
    }

    @Override
    public void onPullUp(AdInfo ad, String type) {
        buildEvent("game_sdk_trigger", ad).add("action_module", "pullup").add("result_status", type).submit();
    }

    @Override public void onRequestStart(int platform, int floatAdType) {
        // The platform id goes in element_id and the float ad type in value, since there is no ad
        // to supply them.
        buildEvent("game_sdk_trigger", null).add("action_module", "request").add("result_status", "start").add("element_id", platform).add("value", floatAdType).submit();
    }

    @Override
    public void onRequestResult(Outcome<RequestValue> r) {
        AthenaHelper.DataBuild b = buildEvent("game_sdk_trigger", null).add("action_module", "request").add("result_status", r.success ? "success" : "fail");
        if (!TextUtils.isEmpty(r.error)) b.add("error", r.error);
        // r must be non-null; the int inside RequestValue is sent as value, and value is left out
        // when the outcome holds no RequestValue.
        if (r.value != null) b.add("value", r.value.value);
        b.submit();
    }
}
