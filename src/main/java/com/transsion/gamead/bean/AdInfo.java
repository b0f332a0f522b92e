/*
 * Ad entry filled from JSON by Gson, with the JSON key packageName mapped to pkg; cached and
 * imageFile are transient, so Gson skips them and they carry only local state.
 */
package com.transsion.gamead.bean;

import com.google.gson.annotations.SerializedName;

import java.io.File;

// 自研广告数据
public class AdInfo {
    public String id;
    public int adType;
    public int screen = 2;
    public String downUrl;
    public String downUrlBackup;
    public String imageUrl;
    public boolean expired = false;
    public boolean showed = false;

    @SerializedName("packageName")
    public String pkg;

    public transient boolean cached = false;
    public transient File imageFile;

    /**
     * Copies only id, both download URLs, imageUrl and pkg; adType, screen, expired, showed,
     * cached and imageFile keep their current values.
     */
    public void clone(AdInfo other) {
        id = other.id;
        downUrl = other.downUrl;
        downUrlBackup = other.downUrlBackup;
        imageUrl = other.imageUrl;
        pkg = other.pkg;
    }

    @Override
    public String toString() {
        return "AdInfo{" +
                "id='" + id + '\'' +
                ", adType='" + adType + '\'' +
                ", screen='" + screen + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", downUrlBackup='" + downUrlBackup + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", pkg='" + pkg + '\'' +
                ", expired=" + expired +
                ", showed=" + showed +
                ", cached=" + cached +
                ", imageFile=" + imageFile +
                '}';
    }
}
