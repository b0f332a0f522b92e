// Stand-in for com.transsion.core's AppUtil: the host app's package name and version name.
package com.transsion.core.utils;

import android.content.pm.PackageManager;

import com.transsion.core.CoreUtil;

public class AppUtil {
    public static String getPkgName() {
        return CoreUtil.getContext().getPackageName();
    }

    public static String getVersionName() {
        try {
            return CoreUtil.getContext().getPackageManager().getPackageInfo(getPkgName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
