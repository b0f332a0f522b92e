// Stand-in for the Android Browser Helper's TokenStore (com.google.androidbrowserhelper.trusted):
// where the launcher keeps the verified provider; nothing here calls it.
package com.google.androidbrowserhelper.trusted;

public interface TokenStore {
}
