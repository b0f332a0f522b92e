// Stand-in for the Android Browser Helper's SharedPreferencesTokenStore
// (com.google.androidbrowserhelper.trusted); H5Entrance constructs it for
// its TwaLauncher, which keeps no token.
package com.google.androidbrowserhelper.trusted;

import android.content.Context;

public class SharedPreferencesTokenStore implements TokenStore {
    public SharedPreferencesTokenStore(Context context) {
    }
}
