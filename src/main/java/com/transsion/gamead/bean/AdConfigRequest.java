package com.transsion.gamead.bean;

/**
 * Body of the cold-start request; AdConfigManager.syncFromNet fills every field.
 */
public class AdConfigRequest {
    public String app_key;
    public String model;
    public String brand;
    public String app_ver;
    public String app_pkg;
    public String android_ver;
    public String mcc;
    public String lang;
    public String channel;
}
