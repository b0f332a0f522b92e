/*
 * Body for a paged ad list request; type comes from AdUtils.getInstallerType at construction.
 */
package com.transsion.gamead.bean;

import com.transsion.gamead.AdUtils;

public class AdListRequest {
    public String appKey;
    public String mcc;
    public int page;
    public int size;
    public int type;

    public AdListRequest(String appKey, String mcc, int page, int size) {
        this.appKey = appKey;
        this.mcc = mcc;
        this.page = page;
        this.size = size;
        this.type = AdUtils.getInstallerType();
    }

    /**
     * Only appKey and mcc appear; page, size and type are left out.
     */
    @Override
    public String toString() {
        return "AdListRequest{" +
                "appKey='" + appKey + '\'' +
                ", mcc='" + mcc+ '\'' +
                '}';
    }
}
