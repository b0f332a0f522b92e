package com.transsion.gamead;

/**
 * Ids of the views inside a GameNativeAdView: title and body text, icon image and call-to-action
 * button.
 */
public class GameNativeAdViewBinder {
    public final int titleId;
    public final int bodyId;
    public final int iconId;
    public final int callToActionId;

    public GameNativeAdViewBinder(int titleId, int bodyId, int iconId, int callToActionId) {
        this.titleId = titleId;
        this.bodyId = bodyId;
        this.iconId = iconId;
        this.callToActionId = callToActionId;
    }
}
