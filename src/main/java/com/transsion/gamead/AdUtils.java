/*
 * Collects independent static helpers that read SDK or device state for the ad layer. The unit-id
 * getters and trackEvent draw on AdInitializer and GameCoreInitializer. The device checks go
 * through CoreUtil.getContext(), so the core context must be set before they are called. On
 * systems older than API 25, hasDesktopShortcut relies on getDefaultLauncherPackage to choose
 * which launcher provider to query.
 */
package com.transsion.gamead;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.core.log.LogUtils;
import com.transsion.core.utils.AppUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.SystemPropertiesProxy;
import com.transsion.gamead.impl.floatad.FloatAdManager;

import java.util.List;

public final class AdUtils {

  /**
   * Each getter below returns one AdInitializer unit-id field as stored.
   */
  public static String getBannerUnitId() {
    return AdInitializer.get().bannerUnitId;
  }

  public static String getRewardUnitId() {
    return AdInitializer.get().rewardUnitId;
  }

  public static String getInterstitialUnitId() {
    return AdInitializer.get().interstitialUnitId;
  }

  public static String getAppOpenUnitId() {
    return AdInitializer.get().appOpenUnitId;
  }

  public static String getNativeUnitId() {
    return AdInitializer.get().nativeUnitId;
  }


  /**
   * Builds a Bundle in which target, action and app_key are always set, and result and value are
   * added only when non-empty, then sends it through GameAnalytics.tracker. For example,
   * trackEvent("menu", "click", "", null) sends only target, action and app_key.
   */
  public static void trackEvent(String place, String actionId, String event, String data) {
    Bundle params = new Bundle();
    params.putString("target", place);
    params.putString("action", actionId);
    if(!TextUtils.isEmpty(event)){
      params.putString("result", event);
    }
    if(!TextUtils.isEmpty(data)){
      params.putString("value", data);
    }
    params.putString("app_key", GameCoreInitializer.get().appKey);
    GameAnalytics.tracker(params);
  }

  /**
   * On API 25 and up, matches shortcutId against the app's pinned shortcuts and ignores title.
   * Below that, it queries the launcher's favorites table for a row whose title equals title. Any
   * exception in the query path yields false.
   */
  public static boolean hasDesktopShortcut(String shortcutId,String title) {
    int sdkVersion = Build.VERSION.SDK_INT;
    Context context = CoreUtil.getContext();
    if(sdkVersion >= Build.VERSION_CODES.N_MR1) {
      ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
      List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
      for (ShortcutInfo shortcut : pinnedShortcuts) {
        if (shortcutId.equals(shortcut.getId())) {
          return true;
        }
      }
      return false;
    }
    boolean result = false;
    Cursor c = null;
    try {
      // Older systems: look the title up in the launcher's favorites provider
      String authority;
      String launchPackage = getDefaultLauncherPackage();
      // With no resolved default launcher, the provider authority is chosen by SDK level.
      // Otherwise the launcher's own settings provider, "<package>.settings", is used.
      if(TextUtils.isEmpty(launchPackage)){
        // For example, on API 15 with no resolved launcher the authority is
        // com.android.launcher2.settings, since 15 is at least FROYO but below KITKAT.
        if (sdkVersion < Build.VERSION_CODES.FROYO) {
          authority = "com.android.launcher.settings";
        } else if (sdkVersion < Build.VERSION_CODES.KITKAT) {
          authority = "com.android.launcher2.settings";
        } else {
          authority = "com.android.launcher3.settings";
        }
      }else{
        authority = launchPackage + ".settings";
      }
      final Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
      c = context.getContentResolver().query(uri, new String[] { "title"},
        "title=? ", new String[] {title}, null);
      if (c != null && c.getCount() > 0) {
        result = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closes the cursor on every path, including after a query that threw.
      if (c != null && !c.isClosed()) {
        c.close();
      }
    }
    return result;
  }

  /**
   * Resolves the activity that handles the HOME intent by default. Returns null if nothing
   * resolves or the result carries no activity info.
   */
  public static String getDefaultLauncherPackage() {
    final Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    final PackageManager pm = CoreUtil.getContext().getPackageManager();
    final ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    if(info == null){
      return null;
    }
    if(info.activityInfo == null){
      return null;
    }
    return info.activityInfo.packageName;
  }

  /**
   * A debug.game.installer system property other than -1 overrides detection and is returned as
   * is. Otherwise the method returns 3 when the installer package is com.android.vending, and 0
   * for any other, empty or unreadable installer.
   */
  public static int getInstallerType(){
    int type = SystemPropertiesProxy.getInt(CoreUtil.getContext(),"debug.game.installer",-1);
    if(type != -1){
      return type;
    }
    String installPackage = "";
    try {
      installPackage = CoreUtil.getContext().getPackageManager().getInstallerPackageName(AppUtil.getPkgName());
    }catch (Exception ignore){}
    if(!TextUtils.isEmpty(installPackage)){
      LogUtils.i("install package is:" + installPackage);
      if(installPackage.equals("com.android.vending")){
        return 3;
      }
    }
    return 0;
  }

  /**
   * Checks in a fixed order: Wi-Fi connected or connecting, then Ethernet, then the mobile subtype
   * of the active network mapped to a generation. Wi-Fi wins even when another network is the
   * active one. Anything else, including a non-mobile active network or an exception, gives
   * NETWORK_UNKNOWN.
   */
  public static NetworkType getNetworkType(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    if(cm == null){
      return NetworkType.NETWORK_UNKNOWN;
    }
    try {
      NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (wifiInfo != null) {
        NetworkInfo.State wifiState = wifiInfo.getState();
        if ((NetworkInfo.State.CONNECTED == wifiState) ||
                (NetworkInfo.State.CONNECTING == wifiState) ) {
          return NetworkType.NETWORK_WIFI;
        }
      }
      wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
      if(wifiInfo != null){
        NetworkInfo.State wifiState = wifiInfo.getState();
        if ((NetworkInfo.State.CONNECTED == wifiState) ||
                (NetworkInfo.State.CONNECTING == wifiState) ) {
          return NetworkType.NETWORK_ETHERNET;
        }
      }
      final NetworkInfo info = cm.getActiveNetworkInfo();
      if (info != null && info.isAvailable()) {
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
          int subtype = info.getSubtype();// 网络类型
          switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
              return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
              return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
              return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
              return NetworkType.NETWORK_5G;
            default:
              // Unlisted subtypes fall back to the subtype name, compared case-insensitively, so
              // "wcdma" returns NETWORK_3G. A null name throws, and the catch below turns that
              // into NETWORK_UNKNOWN.
              String subtypeName = info.getSubtypeName();
              if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                      || subtypeName.equalsIgnoreCase("WCDMA")
                      || subtypeName.equalsIgnoreCase("CDMA2000")) {
                return NetworkType.NETWORK_3G;
              } else {
                return NetworkType.NETWORK_UNKNOWN;
              }
          }
        }
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
    return NetworkType.NETWORK_UNKNOWN;
  }

  /**
   * Exposes FloatAdManager.getInstance() through AdUtils.
   */
  public static FloatAdManager getFloatAdManager(){
    return FloatAdManager.getInstance();
  }

}
