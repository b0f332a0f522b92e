// Stand-in for the Android Browser Helper's QualityEnforcer (com.google.androidbrowserhelper.trusted):
// the session callback a Trusted Web Activity launch takes.
package com.google.androidbrowserhelper.trusted;

import androidx.browser.customtabs.CustomTabsCallback;

public class QualityEnforcer extends CustomTabsCallback {
}
