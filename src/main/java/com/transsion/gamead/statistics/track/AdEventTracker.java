/*
 * Callbacks for each ad lifecycle stage, with a start call and a result call for load, open and
 * show; AdStatsTracker reports each one as an analytics event.
 */
package com.transsion.gamead.statistics.track;

import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.statistics.Outcome;
import com.transsion.gamead.statistics.RequestValue;

public interface AdEventTracker {
  // --- Load ---
  void onLoadStart(AdInfo ad);
  void onLoadResult(AdInfo ad, Outcome<RequestValue> result);

  // --- Open ---
  void onOpenStart(AdInfo ad);
  void onOpen(AdInfo ad, Outcome<String> result);

  // --- Show ---
  void onShowStart(AdInfo ad);
  void onShowResult(AdInfo ad, Outcome<RequestValue> result);

  // --- Close/Click ---
  void onClosed(AdInfo ad, boolean success);
  void onClicked(AdInfo ad);
  /**
   * AdStatsTracker sends reason as the event's result_status.
   */
  void onRender(AdInfo ad, String reason);

  void onPullUp(AdInfo ad, String reason);
}
