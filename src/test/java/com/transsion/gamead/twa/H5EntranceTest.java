/*
 * Opens an https link through H5Entrance and checks that the caller's fallback ran and that a VIEW
 * intent for that exact URL was started. It then checks that an empty string, a market link and a
 * mailto link start nothing.
 */
package com.transsion.gamead.twa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.transsion.core.CoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** H5Entrance.openUrl through the Trusted Web Activity launcher. */
@RunWith(RobolectricTestRunner.class)
public class H5EntranceTest {

    @Test
    public void webLinkOpensAndOtherLinksAreIgnored() {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        boolean[] fallbackRan = {false};
        H5Entrance.openUrl("https://game.example/h5?x=1", activity, () -> fallbackRan[0] = true);
        assertTrue("the caller's fallback reaches the launcher", fallbackRan[0]);
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, launched.getAction());
        assertEquals(Uri.parse("https://game.example/h5?x=1"), launched.getData());

        H5Entrance.openUrl("", activity, null);
        H5Entrance.openUrl("market://details?id=x", activity, null);
        H5Entrance.openUrl("mailto:a@game.example", activity, null);
        // Each of the three calls passes a null fallback, and the null next activity shows that
        // none of them started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
