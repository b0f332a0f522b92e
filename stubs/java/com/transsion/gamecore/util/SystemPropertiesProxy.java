// Stand-in for com.transsion.gamecore's SystemPropertiesProxy: reads android.os.SystemProperties by reflection.
package com.transsion.gamecore.util;

import android.content.Context;

public class SystemPropertiesProxy {
    /** The default when the property is unset or can't be read. */
    public static int getInt(Context context, String key, int def) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            return (Integer) c.getMethod("getInt", String.class, int.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
