/*
 * Full-screen landscape activity that shows a web page in a WebView with JavaScript, DOM storage
 * and databases enabled. The URL comes from the launching intent: gamesdk_url is opened with
 * parameters appended by TwaActivity.appendUrlParams, otherwise shortcut_url is opened as is and a
 * click is tracked. App-open ads are turned off at creation and on every resume, and turned back
 * on when the activity is destroyed.
 */
package com.transsion.gamead.deeplink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.google.android.gms.ads.MobileAds;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.R;

public class GmaActivity extends Activity {
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_gma);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        AdHelper.enableAppOpen(false);

        webView = findViewById(R.id.webView);
        // MobileAds.registerWebView is called only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            MobileAds.registerWebView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Remote debugging of web contents is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // gamesdk_url wins when both extras are present.
        if (getIntent().getStringExtra("gamesdk_url") != null) {
            String url = getIntent().getStringExtra("gamesdk_url");
            // URLs that are not http or https are ignored, leaving the WebView empty.
            if (!URLUtil.isNetworkUrl(url))
                return;

            String appId = getIntent().getStringExtra("appId");
            // orientation defaults to landscape when the extra is absent.
            String urlAfterAppend = TwaActivity.appendUrlParams(url,
                    getIntent().getIntExtra("orientation", Configuration.ORIENTATION_LANDSCAPE),
                    appId);
            webView.loadUrl(urlAfterAppend);
        } else if (getIntent().getStringExtra("shortcut_url") != null) {
            String url = getIntent().getStringExtra("shortcut_url");
            if (!URLUtil.isNetworkUrl(url))
                return;
            webView.loadUrl(url);
            AdUtils.trackEvent("shortcut", "click", "webview", url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AdHelper.enableAppOpen(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Disabled again on every resume, not only at creation.
        AdHelper.enableAppOpen(false);
    }
}
