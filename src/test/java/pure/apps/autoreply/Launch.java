/*
 * Launches the app from its launcher entry under Robolectric, follows the forward into
 * MainActivity when AccessActivity started one, and prints every shown, non-empty TextView of the
 * final window, walking its views depth first.
 */
package pure.apps.autoreply;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher under Robolectric and prints the texts its screen shows:
 * mvn -q test -Dtest=Launch, with -Daccess=true to start with notification access on.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property, so without -Daccess access is off and the
        // intro shows.
        App.start(Boolean.getBoolean("access"));
        Activity screen = AccessActivityTest.launch();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Null means AccessActivity kept the intro on screen.
        if (next != null) {
            screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false if this view or any parent is hidden, so a hidden group's children are
        // skipped too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
