/*
 * Opens the fixed password-change and password-recovery web pages through AppLauncher, using the
 * caller's Context.
 */
package com.dorlaria.sie.utils;

import android.content.Context;

import com.dorlaria.appshop.AppLauncher;

public class CJPwdUtil {
    public static void updatePassword(Context context) {
        AppLauncher.getInstance().openUrl(context,"https://pwd.example/updatePassword");
    }

    public static void forgetPassword(Context context) {
        AppLauncher.getInstance().openUrl(context,"https://pwd.example/forgetPassword#/findpwd");
    }
}
