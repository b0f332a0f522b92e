// Stand-in for the maker's data store (com.transsion.game.datastore): the SDK's preferences, kept unencrypted here.
package com.transsion.game.datastore.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;

public class EncryptedSpUtil {
    public static SharedPreferences getSecuritySp() {
        return CoreUtil.getContext().getSharedPreferences("game_sdk_secure", Context.MODE_PRIVATE);
    }
}
