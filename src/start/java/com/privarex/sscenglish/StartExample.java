/*
 * The finally block stops the server even if activity setup throws. collect reads the screen by
 * walking the decor view depth-first and records only visible TextViews that have text, so the
 * printout lists their texts in layout child order.
 */
package com.privarex.sscenglish;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privarex.backend.BackendServer;
import com.privarex.sscenglish.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: starts the backend replacement on 127.0.0.1, points the app at it
 * (sscenglish.host), launches the launcher activity, lets the main looper run until the screen
 * settles and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Port 0 is passed here, and the port actually used is known only through url().
        BackendServer backend = BackendServer.start(0);
        // Set before the activity is built so that its first requests already go to this server.
        System.setProperty("sscenglish.host", backend.url());
        try {
            ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
            Activity activity = controller.get();
            // Always runs 100 rounds of idle plus a 50 ms sleep, about 5 s, with no early exit,
            // which gives replies from other threads time to be posted and run.
            for (int i = 0; i < 100; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(50);
            }
            StringBuilder screen = new StringBuilder();
            screen.append("activity: ").append(activity.getClass().getSimpleName()).append('\n');
            screen.append("title: ").append(activity.getTitle()).append('\n');
            collect(activity.getWindow().getDecorView(), screen);
            // Only the most recent toast is reported, and only if one was shown.
            if (ShadowToast.getTextOfLatestToast() != null)
                screen.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            System.out.println("\n===== screen =====\n" + screen + "==================");
        } finally {
            backend.stop();
        }
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("text: ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
