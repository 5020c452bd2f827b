/*
 * Typed access to one private preferences file reached through BaseApp, so it needs the
 * application to exist. Writes use apply, which updates memory at once and the disk later, so a
 * read right after a set sees the new value.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlaria.app.BaseApp;

public class SharedPreferencesUtils {
    private static SharedPreferences prefs() {
        return BaseApp.getInstance().getSharedPreferences("dorlaria", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
