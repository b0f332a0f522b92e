/*
 * Builds the example game's screen in code: one button per ad format wired to AdHelper, plus a
 * GameNativeAdView holding an icon, title, body and action view whose generated ids feed a
 * GameNativeAdViewBinder. Interstitial, reward and native ads are requested during onCreate so a
 * later tap can show them; the float ad is loaded on its tap and shown from its own onAdLoaded.
 * Every callback goes to a Printer tagged with the ad's name, which records the line in a static
 * list that ExampleGameRun polls.
 */
package com.transsion.gamead.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.gamead.AdHelper;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.policy.GamePolicy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game's one screen: a button per ad, a slot for the native ad, and the privacy
 * overlay. Every listener callback is printed as it comes.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Package-private so ExampleGameRun can search it for the shown title; the Native button's
     * lambda reads it at tap time, after onCreate has assigned it.
     */
    GameNativeAdView nativeAdView;
    /**
     * Built from the slot's generated view ids once the views exist.
     */
    GameNativeAdViewBinder binder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner spans the full width at its
        // own height, pinned to the bottom.
        button(screen, "Banner", v -> AdHelper.showBanner(this,
                new FrameLayout.LayoutParams(-1, -2, android.view.Gravity.BOTTOM), new Printer("banner")));
        // loaded ahead, shown on the player's tap
        AdHelper.preloadAd(this, new Printer("interstitial"));
        // The reward ad is loaded here too, so the Reward tap only shows it.
        AdHelper.loadAd(this, new Printer("reward"));
        AdHelper.loadNativeAd(new Printer("native"));
        button(screen, "Interstitial", v -> AdHelper.showAd(this, new Printer("interstitial")));
        button(screen, "Reward", v -> AdHelper.showRewardAd(this, new Printer("reward")));
        button(screen, "Native", v -> AdHelper.showNativeAd(nativeAdView, binder, new Printer("native")));
        // Passes null layout params to the load; the anonymous Printer shows the ad from its own
        // onAdLoaded and passes itself, so show callbacks also print under "float".
        button(screen, "Float", v -> AdHelper.loadFloatAd(this, null, new Printer("float") {
            @Override public void onAdLoaded() {
                super.onAdLoaded();
                // ExampleGameActivity.this is needed because this inside the anonymous class is
                // the Printer.
                AdHelper.showFloatAd(ExampleGameActivity.this, new FrameLayout.LayoutParams(320, 180), this);
            }
        }));
        nativeAdView = new GameNativeAdView(this);
        LinearLayout slot = new LinearLayout(this);
        // Each view gets a fresh id from view(), and those ids are what the binder names.
        ImageView icon = view(slot, new ImageView(this));
        TextView title = view(slot, new TextView(this));
        TextView body = view(slot, new TextView(this));
        Button action = view(slot, new Button(this));
        nativeAdView.addView(slot);
        // Argument order is title, body, icon, action, matching the binder's constructor.
        binder = new GameNativeAdViewBinder(title.getId(), body.getId(), icon.getId(), action.getId());
        screen.addView(nativeAdView);
        setContentView(screen);
        // The callback prints whether the privacy box ended up checked.
        GamePolicy.init(this, 60, (box, checked) -> System.out.println("privacy: agreed " + checked));
    }

    private void button(ViewGroup parent, String text, View.OnClickListener onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(onClick);
        parent.addView(button);
    }

    /**
     * Returns the child typed as passed, so callers can read its new id straight away.
     */
    private <V extends View> V view(ViewGroup parent, V child) {
        child.setId(View.generateViewId());
        parent.addView(child);
        return child;
    }

    /**
     * Prints each callback with the ad's name.
     */
    static class Printer implements GameAdRewardShowListener, GameAdBannerListener {
        /**
         * Static and shared by every Printer; CopyOnWriteArrayList lets callbacks add lines while
         * another thread checks contains without locking. Lines are never removed.
         */
        static final List<String> printed = new CopyOnWriteArrayList<>();
        final String ad;

        Printer(String ad) {
            this.ad = ad;
        }

        /**
         * Each line is the ad name, a colon and the event, such as "reward: onShow";
         * ExampleGameRun matches these strings exactly.
         */
        void print(String what) {
            printed.add(ad + ": " + what);
            System.out.println(ad + ": " + what);
        }

        @Override public void onAdLoaded() { print("onAdLoaded"); }
        @Override public void onAdFailedToLoad(int code, String message) { print("onAdFailedToLoad " + code + " " + message); }
        @Override public void onAdImpression() { print("onAdImpression"); }
        @Override public void onAdOpened() { print("onAdOpened"); }
        @Override public void onAdClosed() { print("onAdClosed"); }
        @Override public void onShow() { print("onShow"); }
        @Override public void onClick() { print("onClick"); }
        @Override public void onClose() { print("onClose"); }
        @Override public void onShowFailed(int code, String message) { print("onShowFailed " + code + " " + message); }
        /**
         * Amount comes before type: a reward of 1 of type "reward" prints "reward: reward earned:
         * 1 reward", the line ExampleGameRun waits for.
         */
        @Override public void onUserEarnedReward(String type, int amount) { print("reward earned: " + amount + " " + type); }
    }
}
