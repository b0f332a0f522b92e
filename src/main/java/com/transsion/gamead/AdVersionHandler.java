/*
 * Adds an ad_version field, read from AdVersionProvider for the stored context, to each analytics
 * data build it injects into.
 */
package com.transsion.gamead;

import android.content.Context;

import com.transsion.gamecore.statistics.AthenaHelper;
import com.transsion.gamecore.statistics.EventDefaultHandler;

class AdVersionHandler implements EventDefaultHandler {
  final Context context;

  AdVersionHandler(Context context) {
    this.context = context;
  }

  public void inject(AthenaHelper.DataBuild build) {
    build.add("ad_version", AdVersionProvider.getAdVersion(context));
  }
}
