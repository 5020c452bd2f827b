/*
 * Logs error lines under one fixed tag.
 */
package com.dorlaria.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String msg) {
        Log.e("dorlaria", msg);
    }
}
