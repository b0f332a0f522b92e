/*
 * Callbacks for an ad request's start and result; AdStatsTracker sends both as request events.
 */
package com.transsion.gamead.statistics.track;

import com.transsion.gamead.statistics.Outcome;
import com.transsion.gamead.statistics.RequestValue;

public interface RequestTracker {
  void onRequestStart(int platform, int floatAdType);
  void onRequestResult(Outcome<RequestValue> result);
}
