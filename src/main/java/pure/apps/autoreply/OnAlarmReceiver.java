/*
 * Alarm-driven receiver that re-saves the reply entry for the title stored in "Preferences", plus
 * helpers that schedule and cancel that one alarm. setAlarm arms a one-shot wake-up alarm
 * "timeselected" seconds ahead, with a PendingIntent aimed at this receiver. cancelAlarm rebuilds
 * an equal PendingIntent to remove it.
 */
package pure.apps.autoreply;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

public class OnAlarmReceiver extends WakefulBroadcastReceiver {

    SharedPreferences preferences;
    DB database;
    int selectedTime;

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Holds the CPU awake for the database work; released after updateReply.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();

        preferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        database = new DB(context, 3);
        // Looks up the row id for the stored title, falling back to "test" when none is stored,
        // then writes an entry with that id, that title and 0.
        Integer id = database.getIdByTitle(preferences.getString("title", "test"));
        ReplyEntry entry = new ReplyEntry(id, preferences.getString("title", "test"), 0);
        database.updateReply(entry);

        wl.release();
    }



    public void setAlarm(Context context) {
        preferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        // The stored value is in seconds, default 10; for example 10 gives a trigger 10 * 1000 =
        // 10000 ms after now on the elapsed-time clock.
        selectedTime = preferences.getInt("timeselected", 10);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, OnAlarmReceiver.class);
        // Request code 0 and an intent with no extras: cancelAlarm builds an equal one, so the
        // PendingIntents match and cancel removes this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

        // Below KitKat only the inexact set exists; KitKat up to M uses setExact, and M and later
        // use setExactAndAllowWhileIdle so the alarm can fire during Doze.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + selectedTime * 1000, pi);
            } else {
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + selectedTime * 1000, pi);
            }
        } else {
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + selectedTime * 1000, pi);
        }

    }

    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, OnAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
