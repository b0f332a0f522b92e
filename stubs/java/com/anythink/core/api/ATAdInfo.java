// Stand-in for the TopOn SDK (com.anythink): the shown ad's info, with the placement's reward setting.
package com.anythink.core.api;

public class ATAdInfo {
    public String getScenarioRewardName() {
        return "reward";
    }

    public int getScenarioRewardNumber() {
        return 1;
    }
}
