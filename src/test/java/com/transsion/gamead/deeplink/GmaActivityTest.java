/*
 * Launches the web-game activity with various extras and reads the URL its WebView last loaded, to
 * check how game and shortcut URLs are built or rejected. It also checks that app-open ads are off
 * while the screen exists and that shortcut launches are reported.
 */
package com.transsion.gamead.deeplink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.transsion.gamead.AdHelper;
import com.transsion.gamead.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The web-game screen. */
@RunWith(RobolectricTestRunner.class)
public class GmaActivityTest {

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.startSdk("test", null, null);
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stop();
    }

    /**
     * Copies the extras into an explicit intent, runs the activity through setup, and returns the
     * shadow WebView's last URL, which is null when nothing was loaded.
     */
    private static String loaded(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GmaActivity.class).putExtras(extras);
        return shadowOf(Robolectric.buildActivity(GmaActivity.class, intent).setup().get().webView).getLastLoadedUrl();
    }

    @Test
    public void gameUrlLoadsWithOrientationAndAppId() {
        // Orientation and appId are appended to the existing query with "&".
        assertEquals("https://game.example/play?lvl=3&orientation=1&appId=g1", loaded(new Intent()
                .putExtra("gamesdk_url", "https://game.example/play?lvl=3").putExtra("orientation", 1).putExtra("appId", "g1")));
        // With no orientation extra the value 2 is added; with no existing query the URL gains
        // "?"; appId is left out when absent.
        assertEquals("https://game.example/play?orientation=2",
                loaded(new Intent().putExtra("gamesdk_url", "https://game.example/play")));

        ActivityController<GmaActivity> screen = Robolectric.buildActivity(GmaActivity.class).setup();
        assertFalse("no app-open ads while the screen is up", AdHelper.isAppOpenEnabled());
        screen.destroy();
        // Destroying the screen turns app-open ads back on.
        assertTrue(AdHelper.isAppOpenEnabled());
    }

    @Test
    public void shortcutUrlLoadsAndIsReported() {
        assertEquals("https://game.example/s", loaded(new Intent().putExtra("shortcut_url", "https://game.example/s")));
        assertTrue(SdkTestSupport.logged("target=shortcut"));
    }

    @Test
    public void nonWebUrlLeavesThePageEmpty() {
        // Non-web schemes load nothing, whether they come as a game URL or as a shortcut URL.
        assertNull(loaded(new Intent().putExtra("gamesdk_url", "market://details?id=x")));
        assertNull(loaded(new Intent().putExtra("shortcut_url", "file:///sdcard/x.html")));
        // A rejected shortcut URL is not reported either.
        assertFalse(SdkTestSupport.logged("target=shortcut"));
    }
}
