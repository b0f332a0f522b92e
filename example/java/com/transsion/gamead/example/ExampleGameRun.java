/*
 * Plays the example game end to end as one Robolectric test. A server is started once for the
 * class; the test waits until the SDK started by ExampleGameApp has stored the ad config, applies
 * it from storage, then builds the activity. It taps each ad button by its text and waits for the
 * matching Printer line, closes full-screen ads through the latest dialog's Close view, then
 * clicks, inspects and closes the float ad, and finally clicks the privacy box. Each wait goes
 * through waitFor, which idles the main looper so posted callbacks run.
 */
package com.transsion.gamead.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.FloatAdView;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamead.policy.GamePolicy;
import com.transsion.gamead.statistics.track.GameAdEvent;
import com.transsion.gamead.stub.server.GameServerStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs the example game under Robolectric as the Android host, against the game server stand-in
 * on loopback, and plays the user: taps each ad button, closes what an ad shows, taps the float
 * ad and the privacy box. Run with: mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApp.class)
public class ExampleGameRun {
    /**
     * Static so the class-level start and stop hooks share it.
     */
    static GameServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServerStandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void play() throws Exception {
        System.out.println("== the game started the SDK; waiting for the ad config sync");
        // Any non-null value under "sp.key.adconfig" counts as a finished sync.
        waitFor(() -> EncryptedSpUtil.getSecuritySp().getString("sp.key.adconfig", null) != null);
        System.out.println("== next launch: the SDK applies the stored config");
        // Applied by hand to act like the next launch, before the activity is built.
        AdConfigManager.loadConfigFromStorage(new GameAdEvent());
        // setup() runs the activity through create, start and resume, so the lifecycle observer
        // sees it as the resumed activity.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        System.out.println("privacy overlay shown: " + (game.findViewById(R.id.checkbox_agree) != null));

        // onCreate requested these three loads; tapping before they finish would only report a
        // show failure.
        waitFor(() -> printed("interstitial: onAdLoaded") && printed("reward: onAdLoaded") && printed("native: onAdLoaded"));
        tap(game, "Banner", "banner: onAdLoaded");
        tap(game, "Interstitial", "interstitial: onShow");
        closeAd("interstitial: onClose");
        tap(game, "Reward", "reward: reward earned: 1 reward");
        closeAd("reward: onClose");
        tap(game, "Native", "native: onShow");
        ArrayList<View> texts = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text containing "Ad", ignoring case; get(0) throws if
        // nothing matched.
        game.nativeAdView.findViewsWithText(texts, "Ad", View.FIND_VIEWS_WITH_TEXT);
        System.out.println("native ad title: " + ((TextView) texts.get(0)).getText());
        tap(game, "Float", "float: onShow");
        // Searches the whole window's view tree from the decor view.
        FloatAdView floatAd = findFloatAd(game.getWindow().getDecorView());
        System.out.println("float ad: " + floatAd.getFloatAdInfo());
        floatAd.performClick();
        // Returns the intent the click started, or null if it started none.
        Intent opened = shadowOf(game).getNextStartedActivity();
        System.out.println("float ad click opened: " + (opened == null ? null : opened.getData()));
        floatAd.getCloseLayout().performClick();
        waitFor(() -> printed("float: onClose"));

        // The privacy overlay that GamePolicy.init added owns this checkbox.
        game.findViewById(R.id.checkbox_agree).performClick();
        System.out.println("privacy agreed: " + GamePolicy.isChecked());
        System.out.println("== example finished");
    }

    static void tap(ExampleGameActivity game, String button, String until) throws Exception {
        System.out.println("== tap " + button);
        ArrayList<View> found = new ArrayList<>();
        game.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the button name; get(0) throws when none does.
        found.get(0).performClick();
        waitFor(() -> printed(until));
    }

    /** Taps "Close" on the full-screen ad, as the user would. */
    static void closeAd(String until) throws Exception {
        // The most recently shown dialog is taken to be the full-screen ad.
        Dialog ad = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        ad.getWindow().getDecorView().findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        waitFor(() -> printed(until));
    }

    /**
     * Depth-first search that returns the first FloatAdView found, or null.
     */
    static FloatAdView findFloatAd(View view) {
        if (view instanceof FloatAdView) return (FloatAdView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FloatAdView found = findFloatAd(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean printed(String line) {
        return ExampleGameActivity.Printer.printed.contains(line);
    }

    /**
     * Checks the condition first, then idles the main looper and sleeps 10 ms between checks;
     * after about 10 seconds it fails with an AssertionError.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the game waited in vain");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
