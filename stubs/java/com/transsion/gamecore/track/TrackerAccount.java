// Stand-in for com.transsion.gamecore's TrackerAccount: the account tracker interface (no member is called here).
package com.transsion.gamecore.track;

public interface TrackerAccount {
}
