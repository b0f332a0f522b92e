// Stand-in for com.transsion.gamecore's EventDefaultHandler: adds default values to every Athena event.
package com.transsion.gamecore.statistics;

public interface EventDefaultHandler {
    void inject(AthenaHelper.DataBuild build);
}
