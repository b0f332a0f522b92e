/*
 * Follows app-open ads across the game's activity life cycle once AdInitializer has started
 * against the test server. An ad shows about one second after the activity is set up, and again
 * each time the activity is stopped and resumed. After enableAppOpen(false), a further return
 * makes no new app-open load.
 */
package com.transsion.gamead.view;

import static com.transsion.gamead.SdkTestSupport.analytics;
import static com.transsion.gamead.SdkTestSupport.clickClose;
import static com.transsion.gamead.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdViewControllerTest {

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stop();
    }

    @Test
    public void appOpenShowsOnTheCurrentActivityAndEachTimeTheGameComesBackWhileEnabled() throws Exception {
        SdkTestSupport.startServer(null, null);
        AdInitializer.init(new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setEnv("test"));
        waitFor(() -> SdkTestSupport.logged("AdInitializer end"));
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("nothing before the config is read", 0, analytics("appOpen", "show"));

        // The app-open show needs the main looper advanced by a second; until then the count stays
        // 0, as checked above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> analytics("appOpen", "show") == 1);
        clickClose();

        game.pause().stop();
        game.restart().resume();
        waitFor(() -> analytics("appOpen", "show") == 2);
        clickClose();

        AdHelper.enableAppOpen(false);
        // Counts loads after disabling, so that only loads caused by the next return would change
        // the number.
        int loads = analytics("appOpen", "load");
        game.pause().stop();
        game.restart().resume();
        // The sleep and idle give any background or posted load time to be counted before the
        // count is compared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(loads, analytics("appOpen", "load"));
    }
}
