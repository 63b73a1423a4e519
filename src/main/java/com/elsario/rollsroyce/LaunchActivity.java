package com.elsario.rollsroyce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elsario.rollsroyce.ui.BaseSectionActivity;
import com.elsario.rollsroyce.ui.PostEventActivity;
import com.elsario.rollsroyce.ui.preevent.PreEventActivity;
import com.elsario.rollsroyce.util.NotificationUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Launcher: sets the end-of-show alarm, opens the screen for the moment it is started at and finishes.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every launch, before the screen is chosen.
        NotificationUtils.setEndOfShowAlarm(this);

        // "date_injection" (epoch millis) stands in for the clock, as PreEventActivity reads it.
        Date now = new Date(getIntent().getLongExtra("date_injection", System.currentTimeMillis()));

        // The event starts at 10:00 GMT on 13 November 2014, the moment PreEventActivity.onBeaconVisited uses.
        Calendar start = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // clear() zeroes the seconds and milliseconds, which set() leaves at the current time's
        // values; without it the start would shift by up to a minute.
        start.clear();
        start.set(2014, Calendar.NOVEMBER, 13, 10, 0);

        // A launch from the notification opens the post-event screen whatever the date.
        if (getIntent().getBooleanExtra("notification_intent", false)) {
            startActivity(new Intent(this, PostEventActivity.class));
        } else if (now.before(start.getTime())) {
            startActivity(PreEventActivity.newInstance(this, now));
        } else {
            startActivity(BaseSectionActivity.newInstance(this, 0, 0));
        }
        // Finishing keeps the launcher off the back stack, so Back from the chosen screen leaves
        // the app.
        finish();
    }
}
