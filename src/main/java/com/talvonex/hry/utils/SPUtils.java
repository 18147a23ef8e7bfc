/*
 * Reads and writes strings in one private SharedPreferences file named "hry". apply() saves in the
 * background, but later reads in the same process see the new value at once.
 */
package com.talvonex.hry.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（token、后台下发的颜色文字等）。
 */
public class SPUtils {
    private static final String NAME = "hry";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
