/*
 * Runs the start screen's permission step. checkPermission collects the manifest's requested
 * permissions that are not yet granted. If any are missing it asks for them; if none are, it calls
 * onRequestPermissionsResult itself with empty arrays. That callback calls intoActivity only when
 * every result is granted, so the subclass decides where to go next. A single denial leaves the
 * screen where it is.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorlaria.beans.gen.MpMsgHis;

import java.util.ArrayList;
import java.util.List;

/** The splash: asks for the app's permissions, then {@link #intoActivity()}. */
public abstract class AbstractWelcomeActivity extends BaseActivity {
    /**
     * Set to true just before intoActivity runs.
     */
    protected boolean isIntoActivity = false;

    public abstract void intoActivity();

    public abstract boolean handlePushMsg(List<MpMsgHis> msg);

    protected void checkPermission() {
        List<String> missing = new ArrayList<>();
        try {
            for (String permission : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (missing.isEmpty()) {
            // Empty result arrays pass the grant loop below without a check failing, so this goes
            // straight on to intoActivity.
            onRequestPermissionsResult(1, new String[0], new int[0]);
        } else {
            requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked here, and any denied entry returns without calling
        // intoActivity.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        isIntoActivity = true;
        intoActivity();
    }

    protected void toActivity(Class<?> clz, int flags) {
        startActivity(new Intent(this, clz).addFlags(flags));
    }
}
