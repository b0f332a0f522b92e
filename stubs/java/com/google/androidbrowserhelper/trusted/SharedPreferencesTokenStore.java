// Stand-in for the Android Browser Helper's SharedPreferencesTokenStore
// (com.google.androidbrowserhelper.trusted); nothing here calls it.
package com.google.androidbrowserhelper.trusted;

import android.content.Context;

public class SharedPreferencesTokenStore implements TokenStore {
    public SharedPreferencesTokenStore(Context context) {
    }
}
