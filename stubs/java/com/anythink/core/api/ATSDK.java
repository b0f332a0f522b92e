// Stand-in for the TopOn SDK (com.anythink): the SDK start, and the load and full-screen show its ad types share.
package com.anythink.core.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ATSDK {
    private static volatile String appId;
    private static final Queue<Integer> nextFailure = new ConcurrentLinkedQueue<>();

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
    }

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void integrationChecking(Context context) {
    }

    /** Stand-in only: the next load not yet made to fail fails with this code. */
    public static void failNextLoad(int code) {
        nextFailure.add(code);
    }

    /** Stand-in only: answers a load on the main thread, with null when filled. */
    public static void load(String placementId, final LoadResult result) {
        Integer code = nextFailure.poll();
        final AdError error = code != null ? new AdError(String.valueOf(code), "Stand-in load failure")
                : appId == null ? new AdError("3001", "SDK not initialized")
                : TextUtils.isEmpty(placementId) ? new AdError("4001", "placement id is empty") : null;
        new Handler(Looper.getMainLooper()).post(() -> result.onResult(error));
    }

    /** Stand-in only. */
    public interface LoadResult {
        void onResult(AdError error);
    }

    /**
     * Stand-in only: a full-screen ad (interstitial, reward video, splash); a filled load readies it
     * for one show. Each ad type passes the callbacks on to its own listener.
     */
    public abstract static class FullScreenAd {
        private final String placementId;
        private boolean ready;

        protected FullScreenAd(String placementId) {
            this.placementId = placementId;
        }

        public void load() {
            ATSDK.load(placementId, error -> {
                ready = error == null;
                if (ready) {
                    onLoaded();
                } else {
                    onLoadFailed(error);
                }
            });
        }

        public boolean isAdReady() {
            return ready;
        }

        /**
         * Shows the ready ad over the activity, then reports it shown; its body is clicked, its
         * Close button closes it. Does nothing when no ad is ready.
         */
        public void show(Activity activity) {
            if (!ready) {
                return;
            }
            ready = false;
            final ATAdInfo info = new ATAdInfo();
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            TextView body = new TextView(activity);
            body.setText("TopOn stand-in ad");
            body.setOnClickListener(v -> onClick(info));
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> {
                dialog.dismiss();
                onClose(info);
            });
            content.addView(body);
            content.addView(close);
            dialog.setContentView(content);
            dialog.setCancelable(false);
            dialog.show();
            onShow(info);
        }

        protected abstract void onLoaded();

        protected abstract void onLoadFailed(AdError error);

        protected abstract void onShow(ATAdInfo info);

        protected abstract void onClick(ATAdInfo info);

        protected abstract void onClose(ATAdInfo info);
    }
}
