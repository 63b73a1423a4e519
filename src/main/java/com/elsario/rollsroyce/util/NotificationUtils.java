/*
 * Schedules a wake-up alarm whose AlarmReceiver posts a notification that leads back to
 * LaunchActivity. showNotification records in shared preferences that it has run and posts only if
 * no earlier call did, so repeated alarms post at most one notification. The text depends on
 * whether GateKeeper reports the app as unlocked.
 */
package com.elsario.rollsroyce.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.LaunchActivity;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.data.prefs.GateKeeper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NotificationUtils {

    public static void setEndOfShowAlarm(Context context) {
        Calendar endDate = new GregorianCalendar(2014, Calendar.NOVEMBER, 17, 0, 0);
        // The calendar is built at midnight and then moved to 12:00 of that day.
        endDate.set(Calendar.HOUR_OF_DAY, 12);
        endDate.set(Calendar.MINUTE, 0);
        long alarmTime = endDate.getTimeInMillis();
        // An end time already in the past schedules nothing.
        if(alarmTime >= System.currentTimeMillis()) {
            setAlarm(context, alarmTime);
        }
    }

    public static void setThreeHourAlarm(Context context) {
        // Three hours after the current wall-clock time.
        long alarmTime = System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 3;
        setAlarm(context, alarmTime);
    }

    private static void setAlarm(Context context, long alarmTime) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP fires at a wall-clock time and wakes the device if it is asleep.
        am.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }

    public static void showNotification(Context context) {
        SharedPreferences sp = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        if(!sp.getBoolean("notification_shown", false)) {
            // The flag is written before the notification is built, so a failure further down
            // still counts as shown.
            sp.edit().putBoolean("notification_shown", true).apply();
            int notifyId = 1;
            Intent i = new Intent(context, LaunchActivity.class);
            // NEW_TASK is required because this can start an activity from a receiver context
            // rather than from an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets LaunchActivity tell a launch from the notification apart from a normal start.
            i.putExtra("notification_intent", true);
            final PendingIntent launchIntent = PendingIntent.getActivity(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(context)
                    .setContentIntent(launchIntent)
                    .setSmallIcon(R.drawable.ic_rr)
                    .setContentTitle(context.getString(R.string.notification_title))
                    .setContentText(context.getString(
                            RRApp.get(context).getObjectGraph().get(GateKeeper.class).hasUnlockedApp() ?
                                    R.string.notification_text_visited :
                                    R.string.notification_text))
                    .setAutoCancel(true)
                    .build();

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Reusing id 1 replaces any notification this code already posted instead of adding a
            // second one.
            mNotificationManager.notify(notifyId, notification);
        }
    }

    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only delegates; the once-only check lives in showNotification.
            NotificationUtils.showNotification(context);
        }
    }
}
