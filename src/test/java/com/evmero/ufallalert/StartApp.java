/*
 * Runs the app's launch as one Robolectric test. The order matters: the server and motion sensors
 * must be in place before SplashScreenActivity is built. The test then polls the main looper until
 * the splash asks for its next screen, and opens that screen with follow. Each screen's visible
 * text is printed by walking its view tree depth-first.
 */
package com.evmero.ufallalert;

import static com.evmero.ufallalert.TestSupport.addMotionSensors;
import static com.evmero.ufallalert.TestSupport.follow;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmero.ufallalert.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import restserver.RestServer;

/**
 * The start (README): does the device's part under Robolectric (motion sensors present, time
 * passing, the stand-in server running), starts the launcher activity, follows it to the home
 * screen (and on the first run to the set-up screen it opens) and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        RestServer server = RestServer.start();
        System.out.println("stand-in server: " + server.url());
        addMotionSensors();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        print(splash);
        // The splash moves on asynchronously, so the test polls until an intent is queued rather
        // than following at once.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity home = follow();
        print(home);
        // A home screen that is already finishing has started another activity, which follow then
        // opens.
        if (home.isFinishing()) {
            // The first run goes on to set up fall detection.
            print(follow());
        }
        System.out.println("server received: " + server.requests().size() + " calls");
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents print; empty
        // texts print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
