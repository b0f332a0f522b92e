// Stand-in for the TopOn SDK (com.anythink): extra info of a dismissed splash ad (none in the stand-in).
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
