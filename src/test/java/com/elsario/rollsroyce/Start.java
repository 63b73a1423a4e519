/*
 * Reports, from a plain JVM run, where the app's launch leads: it builds LaunchActivity, follows
 * the first intent it started into a fully set-up activity, and then dumps the visible text of
 * that activity's window.
 */
package com.elsario.rollsroyce;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Starts the app under Robolectric as the launcher would, optionally on the day given by -Ddate=YYYY-MM-DD,
 * and prints the screen LaunchActivity opened and the texts it shows. Not a test: the normal run leaves it
 * out; README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LaunchActivity.class);
        // Without the property, no date_injection extra is sent.
        String date = System.getProperty("date");
        if (date != null && !date.isEmpty()) {
            // A day parses to its midnight GMT in epoch millis; a malformed value throws
            // ParseException and ends the run.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            launch.putExtra("date_injection", format.parse(date).getTime());
        }
        // Comes before LaunchActivity is built, so screens that bind BeaconService find a service
        // registered for the binding.
        Host.startBeaconService();

        Activity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        // Resolves the class named in the intent's component; asSubclass throws ClassCastException
        // if that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, opened).setup().get();
        // Runs messages still queued on the main looper, so the printed texts include work posted
        // during startup.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("LaunchActivity opened " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with all its
     * children; buttons are TextViews, so their labels print as well.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
