/*
 * Single shared launcher that hands a URL to whatever app handles ACTION_VIEW for it.
 */
package com.dorlaria.appshop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppLauncher {
    private static final AppLauncher instance = new AppLauncher();

    public static AppLauncher getInstance() {
        return instance;
    }

    public void openUrl(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the Application, start the
        // view.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
