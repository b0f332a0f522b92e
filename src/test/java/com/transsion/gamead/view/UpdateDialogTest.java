/*
 * Checks the update prompt that AdInitializer shows for the game's channel, aha, using a stored
 * versionList whose store entry is forced and newer than every installed version used here, yet
 * must never be the one offered. A newer optional aha version gives a cancelable dialog whose
 * positive button opens the aha download link. A forced version hides the dismiss button and
 * ignores back. Versions are compared numerically, part by part.
 */
package com.transsion.gamead.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The update prompt for a newer version of the game's channel (channel aha). */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private Activity activity;

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stop();
    }

    /**
     * Starts the game at version installed, with a stored versionList of [store 9.0.0 forced, aha version];
     * the game's screen resumes before the start's post for an optional update, after it for a forced one.
     * Returns the prompt, or null when none shows.
     */
    private AlertDialog start(String installed, String version, int isUpdate) throws Exception {
        SdkTestSupport.startServer("aha", "{\"sourceType\":2,\"privacySwitch\":0,\"adSource\":{},\"versionList\":["
                + "{\"platform\":\"store\",\"download\":\"https://x.example/s.apk\",\"version\":\"9.0.0\",\"isUpdate\":1},"
                + "{\"platform\":\"aha\",\"download\":\"https://x.example/g.apk\",\"version\":\"" + version + "\",\"isUpdate\":"
                + isUpdate + "}],\"outOpen\":1,\"loadOpen\":1,\"adRefresh\":0,\"preloadImage\":[],\"preloadVideo\":[]}");
        // Sets the installed versionName that the aha version is compared against.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = installed;
        AdInitializer.init(new AdInitializer.Builder(RuntimeEnvironment.getApplication()));
        if (isUpdate == 0) activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.waitFor(() -> SdkTestSupport.logged("AdInitializer end"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (isUpdate == 1) activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Any prompt must name the aha version, which rules out the store entry's 9.0.0.
        assertTrue(dialog == null || shadowOf(dialog).getMessage().toString().contains(version));
        return dialog;
    }

    @Test
    public void newerVersionIsOfferedAndCanBeDismissed() throws Exception {
        AlertDialog dialog = start("1.0.0", "1.1.0", 0);
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // The main looper is idled after the click so that any posted work has run before the
        // started activity is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://x.example/g.apk", opened.getDataString());
    }

    @Test
    public void versionsAreComparedNumerically() throws Exception {
        // Compared part by part as numbers, 10 > 9 makes 1.10.0 the newer one, so no prompt shows;
        // compared as text, "1.9.0" would sort after "1.10.0".
        assertNull(start("1.10.0", "1.9.0", 0));
    }

    @Test
    public void forcedUpdateHasNoDismissButtonAndCannotBeCancelled() throws Exception {
        AlertDialog dialog = start("1.0.0", "2.0.0", 1);
        assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Back does not dismiss a forced prompt, so it stays showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
