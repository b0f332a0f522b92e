/*
 * Network categories returned by AdUtils.getNetworkType, with NETWORK_UNKNOWN as the fallback.
 */
package com.transsion.gamead;

public enum NetworkType {
  NETWORK_UNKNOWN,
  NETWORK_WIFI,
  NETWORK_2G,
  NETWORK_3G,
  NETWORK_4G,
  NETWORK_5G,
  NETWORK_ETHERNET
}
