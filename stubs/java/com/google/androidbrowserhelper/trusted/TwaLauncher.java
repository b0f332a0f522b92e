// Stand-in for the Android Browser Helper's TwaLauncher (com.google.androidbrowserhelper.trusted):
// hands the Trusted Web Activity intent to the browser.
package com.google.androidbrowserhelper.trusted;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

public class TwaLauncher {
    private final Context context;
    private final String providerPackage;

    public TwaLauncher(Context context, String providerPackage, int sessionId, TokenStore tokenStore) {
        this.context = context;
        this.providerPackage = providerPackage;
    }

    /**
     * Starts the builder's intent (ACTION_VIEW for its uri) in the provider, or the default
     * browser when it is null, then runs completionCallback. The splash strategy is not used.
     */
    public void launch(TrustedWebActivityIntentBuilder builder, QualityEnforcer customTabsCallback,
                       Object splashScreenStrategy, Runnable completionCallback) {
        Intent intent = builder.buildCustomTabsIntent().intent;
        intent.setData(builder.getUri());
        intent.setPackage(providerPackage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (completionCallback != null) {
            completionCallback.run();
        }
    }
}
