package com.transsion.gamead.statistics.track;

import com.transsion.gamead.adconfig.AdConfigManager;

/**
 * Base class for building and sending Ad-related events. This class automatically
 * includes the "source" parameter when constructed.
 */
public class AdEvent extends BaseEvent {

    /**
     * Constructs a new AdEvent and automatically adds the 'source' parameter
     * with the value from {@link AdConfigManager#getSourceName()}.
     */
    public AdEvent() {
        // The base constructor adds session, ad_ver and app_key before source.
        super();
        // Source is read once here, so an event keeps the name current at construction.
        bundle.putString("source", AdConfigManager.getSourceName());
    }

    /**
     * Marks the event as an ad loading action and sets the result status.
     *
     * @param success A boolean where true indicates success (maps to int 1)
     *                and false indicates failure (maps to int 0).
     * @return This {@link AdEvent} instance to allow for method chaining.
     */
    public AdEvent markLoad(boolean success) {
        // Each mark call overwrites "action". Only the last one called before report is sent.
        bundle.putString("action", "load");
        // 1 for success, 0 for failure.
        bundle.putInt("result", success ? 1 : 0);
        return this;
    }

    /**
     * Marks the event as an ad showing action and sets the result status.
     *
     * @param success A boolean where true indicates success (maps to int 1)
     *                and false indicates failure (maps to int 0).
     * @return This {@link AdEvent} instance to allow for method chaining.
     */
    public AdEvent markShow(boolean success) {
        // Same 1/0 encoding as markLoad, so consumers read the result the same way for either
        // action.
        bundle.putString("action", "show");
        bundle.putInt("result", success ? 1 : 0);
        return this;
    }

    /**
     * Marks the event as an ad closing action.
     * This clears any previous 'result' that might have been set.
     *
     * @return This {@link AdEvent} instance to allow for method chaining.
     */
    public AdEvent markClose() {
        bundle.putString("action", "close");
        // Clear result that might be left over from previous actions.
        bundle.remove("result");
        return this;
    }

    /**
     * Marks the event as a user receiving a reward.
     * This clears any previous 'result' that might have been set.
     *
     * @return This {@link AdEvent} instance to allow for method chaining.
     */
    public AdEvent markReward() {
        // The action is "getReward", separate from the "reward" target that RewardEvent sets.
        bundle.putString("action", "getReward");
        // Clear result that might be left over from previous actions.
        bundle.remove("result");
        return this;
    }
    /**
     * Marks the event as a user show.
     * This clears any previous 'result' that might have been set.
     *
     * @return This {@link AdEvent} instance to allow for method chaining.
     */
    public AdEvent markUserShow() {
        // "userShow" carries no result, unlike "show" from markShow.
        bundle.putString("action", "userShow");
        // Clear result that might be left over from previous actions.
        bundle.remove("result");
        return this;
    }


    /**
     * Marks the event as a user clicking on an ad.
     * This clears any previous 'result' that might have been set.
     *
     * @return This {@link AdEvent} instance to allow for method chaining.
     */
    public AdEvent markClick() {
        bundle.putString("action", "click");
        // Clear result that might be left over from previous actions.
        bundle.remove("result");
        return this;
    }
}
