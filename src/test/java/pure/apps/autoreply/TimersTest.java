/*
 * Robolectric tests for the timer services and alarm receiver, judged only by what they leave
 * behind: flags in the "Preferences" store, alarms in the shadowed AlarmManager and last-reply
 * times in DB. Time moves only when the main looper is idled, so waitSeconds lets a test look at a
 * flag just before and exactly at its deadline.
 */
package pure.apps.autoreply;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    /**
     * Shadow of the application's AlarmManager, so tests can inspect, fire and check for alarms
     * that the code under test scheduled.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Starts the service as Android does and checks that it sets the flag exactly after the
     * given seconds.
     */
    private void assertSetsAfter(Class<? extends Service> service, String flag, int seconds) {
        Robolectric.buildService(service).create().startCommand(0, 1);
        // With 10 seconds, the flag must still be false after 9 and true after 1 more, which pins
        // the delay to the exact second.
        waitSeconds(seconds - 1);
        assertFalse(preferences.getBoolean(flag, false));
        waitSeconds(1);
        assertTrue(preferences.getBoolean(flag, false));
    }

    @Test
    public void timeServiceSetsTheTimerAfterTheChosenSeconds() {
        assertSetsAfter(TimeService.class, "timer", 10);
    }

    @Test
    public void timeServiceGroupSetsTheGroupTimerAfterTheChosenSeconds() {
        assertSetsAfter(TimeServiceGroup.class, "timerGroup", 300);
    }

    @Test
    public void yourServiceSetsTheWakeUpAlarmAndCancelRemovesIt() {
        // The value is read as seconds: the alarm below is expected 30000 ms after the current
        // elapsed time.
        preferences.edit().putInt("timeselected", 30).commit();
        Robolectric.buildService(YourService.class).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // No looper idling happens between scheduling and this check, so the clock still reads
        // what it did when the alarm was set.
        assertEquals(SystemClock.elapsedRealtime() + 30000, alarm.triggerAtTime);

        new OnAlarmReceiver().cancelAlarm(app);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void theAlarmResetsTheLastReplyTimeOfTheSavedTitleOnly() {
        DB db = new DB(app, 3);
        // The two rows have different last-reply times, so resetting the wrong row would show up.
        db.insert(new ReplyEntry("Ann", 12345));
        db.insert(new ReplyEntry("Bob", 999));
        preferences.edit().putString("title", "Ann").commit();

        new OnAlarmReceiver().setAlarm(app);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Runs anything the fired alarm queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.getReply("Ann"));
        assertEquals(999, db.getReply("Bob"));
        // The most recently created wake lock must no longer be held once the alarm has been
        // handled.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        preferences.edit().putString("title", "Zed").commit();
        // This restores Ann's time so that a wrong reset would be visible, since no row has the
        // title Zed and both rows must stay unchanged.
        db.updateReply(new ReplyEntry(db.getIdByTitle("Ann"), "Ann", 12345));
        new OnAlarmReceiver().onReceive(app, new Intent());
        assertEquals(12345, db.getReply("Ann"));
        assertEquals(999, db.getReply("Bob"));
    }
}
