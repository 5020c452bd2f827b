/*
 * Walks the app's screens the way a launcher would. It starts the launch activity named in the
 * manifest and prints each screen's text tree. It then waits for that screen to start another and
 * repeats, ending when none starts in time.
 */
package com.dorlaria.sie;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

/** The start: launches the app as the system would, follows the screens it opens, prints their texts. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            // The activity class comes from the intent's component; setup runs create, start and
            // resume.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            // Up to 50 rounds of 100 ms of looper time plus a short real sleep, so replies from
            // background threads can arrive before giving up.
            for (int i = 0; i < 50 && (next = shadowOf(screen).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
    }

    private static void print(View view) {
        // Every TextView, including buttons and edit fields, prints its text and then its hint in
        // brackets.
        if (view instanceof TextView) {
            CharSequence hint = ((TextView) view).getHint();
            System.out.println("  " + ((TextView) view).getText() + (hint == null ? "" : " [" + hint + "]"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
