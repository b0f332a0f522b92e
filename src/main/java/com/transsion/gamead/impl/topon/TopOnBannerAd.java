/*
 * Shows a TopOn banner inside a container view of the host activity and reports its lifecycle to a
 * game listener and a BannerEvent tracker. The Builder finds the container by the
 * banner_ad_container id or adds a new FrameLayout to the activity. The constructor records an
 * error code when the placement id, container or activity is unusable. show() reports a user show
 * and calls showAd, which replaces any earlier banner in the container and hands the new view to
 * setupAdView once the container has a measured width. The adState field gates these steps, so
 * destroy() can cancel a setup that is still waiting for layout.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamead.impl.BannerAd;
import com.transsion.gamead.impl.BaseAd;
import com.transsion.gamead.statistics.track.BannerEvent;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.HashMap;
import java.util.Map;

public class TopOnBannerAd extends BaseAd implements BannerAd {
    static final boolean DEBUG = Log.isLoggable("GameBannerAd", Log.VERBOSE);
    private final String placementId;
    private final ViewGroup container;
    /**
     * Set by show(), not by the constructor, so showAd falls back to the application context when
     * show() was given a null activity.
     */
    Activity activity;
    // 0: idle, 1: waiting for container width, 2: ad view added and loading
    private int adState = 0;
    ATBannerView bannerView;
    private final BannerListener bannerListener;
    /**
     * Null when construction succeeded, -2 for a blank placement id, and -1 for a missing
     * container or a null or destroyed activity. While it is set, bannerListener and container
     * stay null and showAd only reports this code.
     */
    private final Integer errorCode;
    private String errorMessage;
    private GameAdBannerListener adListener;
    private BannerEvent tracker;

    private TopOnBannerAd(Builder builder) {
        super("GameBannerAd");
        placementId = AdUtils.getBannerUnitId();
        tracker = new BannerEvent(placementId);
        Integer tmpErrorCode = null;
        String errorMessage = "";
        ViewGroup container = builder.container;
        Activity activity = builder.activity;
        // The placement check runs first, so a blank id yields -2 even when the activity is also
        // missing.
        if (placementId == null || placementId.trim().length() == 0) {
            tmpErrorCode = -2;
            errorMessage = "no place id.";
        } else if (container == null || activity == null || activity.isDestroyed()) {
            tmpErrorCode = -1;
            errorMessage = "activity is null or destroyed";
        }

        // The listener and container are kept only when there is no error, which is why destroy()
        // and showAd test errorCode before they touch the container.
        bannerListener = tmpErrorCode != null ? null : new BannerListener(this, tracker);
        this.container = tmpErrorCode != null ? null : container;
        this.errorCode = tmpErrorCode;
        this.errorMessage = errorMessage;

    }

    /**
     * 容器有宽度后添加并加载广告
     *
     * @param adView    广告api
     * @param container 父容器
     * @param width     容器宽度
     */
    final void setupAdView(final ATBannerView adView, final ViewGroup container,
            final int width) {
        // Only state 1 proceeds. If destroy() reset the state to 0 before the container was
        // measured, or a setup already ran and set 2, a late call does nothing.
        if (adState != 1) {
            if (DEBUG) {
                Log.v("GameBannerAd", "TopOn setupAdView()-> adSetupState = " + adState + " ad may be has closed");
            }
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) AdInitializer.get().app.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // The dp width is only logged; for example 1080 px at density 2.75 gives (int) 392.7 =
        // 392.
        int widthDp = (int) (width / metrics.density);
        if (DEBUG) {
            Log.v("GameBannerAd", "TopOn setupAdView()-> size = " + width + " , formatSize = " + widthDp);
        }
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(adView);
        adView.loadAd();
        // State 2 keeps showAd from starting another banner until destroy() sets it back to 0.
        adState = 2;
        // A BannerRefreshTask is posted on the main handler only when the configured interval is
        // positive; with 0 nothing is scheduled.
        if (AdConfigManager.getRefreshInterval() > 0) {
            //banner广告是否有轮播
            AdInitializer.get().mainHandler.postDelayed(new BannerRefreshTask(this), AdConfigManager.getRefreshInterval());
        }

    }

    @Override
    protected void onRetry() {
        // A retry reruns showAd with the stored listener and skips show()'s placement check and
        // user-show report.
        showAd((GameAdBannerListener) gameListener);
    }

    @Override
    public void destroy() {
        if (errorCode != null) {
            return;
        }
        ATBannerView bannerView = this.bannerView;
        if (null == bannerView) {
            return;
        }
        // The state returns to 0 first, so a setup still pending from the pre-draw listener is
        // skipped and a later show() can start again.
        adState = 0;
        this.bannerView = null;
        container.removeView(bannerView);
        // Clearing the id stops the next showAd from finding this destroyed view by
        // R.id.banner_ad.
        bannerView.setId(0);
        bannerView.setBannerAdListener(null);
        bannerView.destroy();
    }


    private void showAd(GameAdBannerListener listener) {
        boolean isReady = false;
        if (errorCode != null) {
            if (listener != null) {
                listener.onAdFailedToLoad(errorCode, errorMessage);
            }
        } else {
            // Without an error, showing starts only from state 0; a call while a banner is waiting
            // or loaded returns without calling the listener.
            isReady = adState == 0;
        }
        if (!isReady) {
            return;
        }

        GameSDKUtils.LOG.d("TopOn Banner AD begin show");
        // State 1 is set before the view exists, so setupAdView accepts the setup whether it is
        // called below or later from the pre-draw listener.
        adState = 1;
        View child;
        // A banner left in this container by an earlier instance is found by its id and torn down
        // the way destroy() does it.
        if ((child = container.findViewById(R.id.banner_ad)) instanceof ATBannerView) {
            ATBannerView adView = (ATBannerView) child;
            container.removeView(adView);
            adView.setId(0);
            adView.setBannerAdListener(null);
            adView.destroy();
        }

        ATBannerView adView;
        if (activity == null) {
            adView = new ATBannerView(AdInitializer.get().app);
        } else {
            adView = new ATBannerView(activity);
        }

        adView.setId(R.id.banner_ad);
        adView.setPlacementId(placementId);

        adView.setBannerAdListener(bannerListener);

        final Map<String, Object> localExtra = new HashMap<>();

        //标识banner尺寸类型
        localExtra.put("adaptive_type", 0);

        //标识横竖屏
        localExtra.put("adaptive_orientation", 0);

        adView.setLocalExtra(localExtra);
        if (DEBUG) {
            Log.v("GameBannerAd", "TopOn createAdView()-> adUnitId = " + placementId);
        }
        bannerView = adView;

        // A measured width of 0 means layout has not run yet, so setup is deferred to a pre-draw
        // listener that gets this instance, the container and the new view.
        int width = container.getMeasuredWidth();
        if (width > 0) {
            setupAdView(adView, container, width);
        } else {
            container.getViewTreeObserver().addOnPreDrawListener(
                    new AdViewPreDrawListener(this, container, adView)
            );
        }
    }
    public static class Builder {

        private final ViewGroup container;
        private final Activity activity;

        /**
         * An existing ViewGroup with id banner_ad_container is reused. If no view has that id and
         * layout params are given, a FrameLayout is added to the activity. In every other case,
         * including a view with that id that is not a ViewGroup, the container is null and the
         * constructor records -1.
         */
        public Builder(Activity activity, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            if (activity == null) {
                container = null;
            } else {
                View view = activity.findViewById(R.id.banner_ad_container);
                if (view instanceof ViewGroup) {
                    container = (ViewGroup) view;
                } else if (view == null && layoutParams != null) {
                    container = createContainer(activity, layoutParams);
                } else {
                    container = null;
                }
            }
        }

        public TopOnBannerAd build() {
            return new TopOnBannerAd(this);
        }

    }

    @Override
    public void show(Activity activity, GameAdBannerListener listener) {
        adListener = listener;
        this.gameListener = listener;
        this.activity = activity;
        // A blank placement id is reported here as -1 and showAd is not reached, so the
        // constructor's -2 only reaches a listener through onRetry.
        if (placementId == null || placementId.trim().length() == 0) {
            GameSDKUtils.LOG.e("TopOn Banner AD Unit Id is not Set!");
            gameListener.onAdFailedToLoad(-1, "TopOn Banner AD Unit Id is not Set!");
            return;
        }
        tracker.markUserShow().report();

        showAd(listener);
    }

    private static class BannerListener implements ATBannerListener {
        private BannerEvent tracker;

        @Override
        public void onBannerFailed(AdError adError) {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdFailedToLoad-> reason = " + adError.toString());
            tracker.markLoad(false).report();
            // The SDK error code is a string and is parsed to an int, so a non-numeric code throws
            // NumberFormatException here.
            owner.notifyLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
        }

        private BannerListener(TopOnBannerAd owner, BannerEvent tracker) {
            this.owner = owner;
            this.tracker = tracker;
        }

        TopOnBannerAd owner;

        @Override
        public void onBannerLoaded() {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdLoaded");
            tracker.markLoad(true).report();
            owner.notifyLoaded();

        }

        @Override
        public void onBannerShow(ATAdInfo atAdInfo) {
            tracker.markShow(true).report();
        }

        @Override
        public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
            // An automatic refresh is forwarded to the game listener as an impression, while the
            // first display is only tracked, in onBannerShow.
            GameSDKUtils.LOG.d("TopOn Banner AD onAdImpression");
            if (owner.adListener != null) {
                owner.adListener.onAdImpression();
            }
        }

        @Override
        public void onBannerAutoRefreshFail(AdError adError) {
            GameSDKUtils.LOG.d("TopOn Banner onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
        }

        @Override
        public void onBannerClicked(ATAdInfo atAdInfo) {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdOpened");
            if (owner.adListener != null) {
                owner.adListener.onAdOpened();
            }
            tracker.markClick().report();
        }

        @Override
        public void onBannerClose(ATAdInfo atAdInfo) {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdClosed");
            tracker.markClose().report();
            if (owner.adListener != null) {
                owner.adListener.onAdClosed();
            }
        }
    }

    /**
     * The FrameLayout carries the banner_ad_container id, so a later Builder on the same activity
     * finds and reuses it instead of adding another.
     */
    public static ViewGroup createContainer(Activity activity, ViewGroup.LayoutParams layoutParams) {
        FrameLayout bannerAdContainer = new FrameLayout(activity);
        bannerAdContainer.setId(R.id.banner_ad_container);
        activity.addContentView(bannerAdContainer, layoutParams);
        return bannerAdContainer;
    }
}
