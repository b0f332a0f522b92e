// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the SDK start, the request configuration, and the stand-in's load answers and full-screen ad.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MobileAds {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Queue<Integer> failures = new ConcurrentLinkedQueue<>();
    private static volatile RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    /** The stand-in has nothing to start: it reports completion at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** The stand-in serves no ads into web views, so there is nothing to register. */
    public static void registerWebView(WebView webView) {
    }

    /** Stand-in only: the next load fails with code; each call queues one failing load. */
    public static void failNextLoad(int code) {
        failures.add(code);
    }

    /** Stand-in only: answers a load on the main thread, with null (filled) for a non-empty unit id, else the error. */
    public static void answerLoad(String adUnitId, final ValueCallback<LoadAdError> answer) {
        Integer code = failures.poll();
        final LoadAdError error = code != null ? new LoadAdError(code, "Stand-in load failure", DOMAIN)
                : TextUtils.isEmpty(adUnitId) ? new LoadAdError(1, "Invalid ad unit id", DOMAIN) : null;
        MAIN.post(() -> answer.onReceiveValue(error));
    }

    /** Stand-in only: answers a full-screen ad's load with the ad, or with the load error. */
    public static <T> void answerLoad(String adUnitId, final AdLoadCallback<T> loadCallback, final T ad) {
        answerLoad(adUnitId, error -> {
            if (error == null) {
                loadCallback.onAdLoaded(ad);
            } else {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    /** Stand-in only: what the full-screen ads (app-open, interstitial, rewarded) share. */
    public abstract static class FullScreenAd {
        private final String adUnitId;
        private FullScreenContentCallback callback = new FullScreenContentCallback() {
        };

        protected FullScreenAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        /**
         * Shows the ad as a dialog on the activity; its text reports a click, its "Close" button
         * dismisses it. onShown runs once it shows.
         */
        protected void showFullScreen(Activity activity, Runnable onShown) {
            final FullScreenContentCallback callback = this.callback; // the one set when it shows
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "The activity is gone", DOMAIN));
                return;
            }
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            TextView ad = new TextView(activity);
            ad.setText("Ad " + adUnitId);
            ad.setOnClickListener(v -> callback.onAdClicked());
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> {
                dialog.dismiss();
                callback.onAdDismissedFullScreenContent();
            });
            content.addView(ad);
            content.addView(close);
            dialog.setContentView(content);
            dialog.setCancelable(false);
            dialog.show();
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (onShown != null) {
                onShown.run();
            }
        }
    }
}
