/*
 * Checks the privacy consent overlay that GamePolicy.init puts on the game's activity and the
 * PolicyActivity its text opens; each test starts the SDK with the privacySwitch it chooses. With
 * 0, no checkbox is added and consent counts as given. With 1, the checkbox starts checked;
 * unchecking it withdraws consent, calls the game's listener with false and logs an analytics
 * event.
 */
package com.transsion.gamead.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.transsion.gamead.R;
import com.transsion.gamead.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy overlay and PolicyActivity. */
@RunWith(RobolectricTestRunner.class)
public class GamePolicyTest {

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stop();
    }

    /** The game's activity after a start whose stored config has the given privacySwitch. */
    private static Activity start(int privacySwitch) throws Exception {
        // sourceType 2 and adRefresh 0 here; only privacySwitch differs between tests.
        SdkTestSupport.startSdk("test", null, "{\"sourceType\":2,\"privacySwitch\":" + privacySwitch
                + ",\"adSource\":{},\"versionList\":[],\"outOpen\":1,\"loadOpen\":1,\"adRefresh\":0,\"preloadImage\":[],\"preloadVideo\":[]}");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void noOverlayUnlessPrivacySwitchIsOne() throws Exception {
        Activity activity = start(0);
        GamePolicy.init(activity, 50, null);
        assertNull(activity.findViewById(R.id.checkbox_agree));
        assertTrue(GamePolicy.isChecked());
    }

    @Test
    public void checkboxDrivesConsentAndTextOpensThePolicy() throws Exception {
        Activity activity = start(1);
        // The one-element array lets the lambda record the value it gets; it stays null until the
        // listener is called.
        final Boolean[] told = {null};
        GamePolicy.init(activity, 50, (button, checked) -> told[0] = checked);
        CheckBox box = activity.findViewById(R.id.checkbox_agree);
        assertTrue(box.isChecked());
        assertTrue(GamePolicy.isChecked());

        box.performClick();
        assertFalse(GamePolicy.isChecked());
        assertEquals(Boolean.FALSE, told[0]);
        assertTrue(SdkTestSupport.logged("target=privacy") && SdkTestSupport.logged("value=false"));

        activity.findViewById(R.id.textview_policy).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), next.getComponent().getClassName());
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, next).setup().get();
        // PolicyActivity's content view is a ScrollView whose first child is the TextView holding
        // the policy string.
        TextView text = (TextView) ((ScrollView) shadowOf(policy).getContentView()).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy_text), text.getText().toString());
    }
}
