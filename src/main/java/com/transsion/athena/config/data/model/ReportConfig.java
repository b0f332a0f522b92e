/*
 * Holds one reporting configuration: target url, opcode, version, dimension, type and a list of
 * per-tid configs, plus a rate-limit window start and a retry count. shouldReport uses the window
 * start and retry count to gate each report attempt. setNextPostTime also clears retryCount, so
 * opening a new window restarts the retry budget. toJson and fromJson carry only the window, retry
 * and routing fields, so type and tid configs must be set again after restoring.
 */
package com.transsion.athena.config.data.model;

import android.text.TextUtils;
import android.util.Log;

import athena.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ReportConfig {

    private int type;
    private int dimension;
    private String url;
    private String opcode;
    private long version;
    /**
     * -1 means no window has started yet, and shouldReport then always allows a report.
     */
    private long nextPostTime = -1L;
    private int retryCount = 0;
    /**
     * Copy-on-write, so the lookup loops iterate a snapshot and a concurrent addTidConfig does not
     * throw ConcurrentModificationException.
     */
    private List<TidConfigBean> tidConfigs = new CopyOnWriteArrayList<>();

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the first bean whose event matches; TextUtils.equals treats two nulls as equal.
     */
    public TidConfigBean getTidConfigByEvent(String event) {
        for(TidConfigBean bean:tidConfigs) {
            if(TextUtils.equals(bean.getEvent(),event)) {
                return bean;
            }
        }
        return null;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getUrl() {
        return url;
    }

    public long getFirstTid() {
        if(CollectionUtils.isEmpty(tidConfigs)) return 0;
        // Reads the tid through the nested tid config, while getTidConfigByTid compares
        // bean.getTid() directly.
        return tidConfigs.get(0).getTidConfig().getTid();
    }

    public List<TidConfigBean> getTidConfigs() {
        // Returns the live list, so callers' changes affect this config.
        return tidConfigs;
    }

    public long getVersion() {
        return version;
    }

    public boolean isTidConfigEmpty() {
        return CollectionUtils.isEmpty(tidConfigs);
    }

    public int getType() {
        return type;
    }

    public String getOpcode() {
        return opcode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addTidConfig(TidConfigBean tidConfig) {
        this.tidConfigs.add(tidConfig);
    }

    public int getDimension() {
        return dimension;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public TidConfigBean getTidConfigByTid(long tid) {
        for(TidConfigBean bean:tidConfigs) {
            if(bean.getTid() == tid) return bean;
        }
        return null;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setNextPostTime(long nextPostTime) {
        this.nextPostTime = nextPostTime;
        this.retryCount = 0;
    }

    public boolean shouldReport(long rTime,int rCount) {
        // Example with rTime 60000: if the window started 10000 ms ago, diff is 10000, so no reset
        // happens and the result is retryCount < rCount.
        if(nextPostTime == -1 || rTime == -1) return true;
        long current = System.currentTimeMillis();
        long diff = current - nextPostTime;
        // once the window has elapsed (or the clock jumped), start a new window
        if(Math.abs(diff) >= rTime) {
            setNextPostTime(current);
            return true;
        }
        // A window start still in the future but closer than rTime blocks reporting.
        if(diff < 0) return false;
        return retryCount < rCount;
    }

    public String toJson() {
        try {
            return new JSONObject()
                    .put("npt",nextPostTime)
                    .put("rt",retryCount)
                    .put("ver",version)
                    .put("dim",dimension)
                    .put("url",url)
                    .put("opcode",opcode)
                    .toString();
        }catch (Exception e) {
            LogUtil.LOG.e(Log.getStackTraceString(e));
            return null;
        }
    }

    public static ReportConfig fromJson(String json) {
        if(TextUtils.isEmpty(json)) return null;
        try {
            JSONObject object = new JSONObject(json);
            ReportConfig config = new ReportConfig();
            // npt, rt and ver are required, and a missing one throws, so null is returned; dim,
            // url and opcode fall back to defaults.
            config.nextPostTime = object.getLong("npt");
            config.retryCount = object.getInt("rt");
            config.version = object.getLong("ver");
            config.dimension = object.optInt("dim");
            config.url = object.optString("url");
            config.opcode = object.optString("opcode");
            return config;
        }catch (Exception e) {
            LogUtil.LOG.e(Log.getStackTraceString(e));
            return null;
        }

    }
}
