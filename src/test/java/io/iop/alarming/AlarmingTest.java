package io.iop.alarming;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.Calendar;

import io.iop.Drawer;
import io.iop.R;
import io.iop.Singleton;
import io.iop.Times;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The alarms: the daily service, the adhan and reminder receivers, AlarmCreate and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class AlarmingTest {

    @Rule public Times times = new Times();
    private Application app;
    private AudioManager audio;
    private long t0;  // the real time just before the last receive

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Singleton.init(app);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Every source plays as 1000 ms and is prepared without delay, so start succeeds for any
        // sound.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Field f = Drawer.class.getDeclaredField("instance");  // no Drawer is open
        f.setAccessible(true);
        // Cleared so the receivers see no Drawer open and must start one.
        f.set(null, null);
    }

    @Test
    public void foregroundServiceShowsItsNotificationAndSetsTheDailyAlarm() {
        ForegroundService service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1).get();
        // 200 is the service's own notification id, distinct from the 100 used by adhans and
        // reminders.
        assertEquals(200, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isForegroundStopped());
        ScheduledAlarm a = null;  // set on the service's thread
        // Polls for up to 10 seconds, since the alarm is set on another thread.
        for (long end = System.currentTimeMillis() + 10000; a == null && System.currentTimeMillis() < end; Thread.yield())
            a = alarm(300);
        assertNotNull(a);
        assertEquals(AlarmCreate.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.RTC_WAKEUP, a.type);
        // Repeats daily at 03:59 local time.
        assertEquals(86400000L, a.interval);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(a.triggerAtTime);
        assertEquals(3 * 60 + 59, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
    }

    @Test
    public void alarmCreateSetsTodaysAdhansAndCancelAlarmRemovesOne() {
        times.deviceLocalTime(0, 30);  // today's adhans are still to come
        receive(new AlarmCreate());
        assertAlarm(10, NotificationReceiver.class, at(0, 0));
        assertAlarm(40, NotificationReceiver.class, at(2, 0));
        assertAlarm(70, NotificationReceiver.class, at(5, 0));
        // Cancelling by request code removes only that alarm.
        new AlarmCreate().cancelAlarm(app, 40);
        assertNull(alarm(40));
        assertAlarm(70, NotificationReceiver.class, at(5, 0));
    }

    @Test
    public void alarmCreateSkipsSwitchedOffAndPassedAdhans() {
        times.deviceLocalTime(12, 0);  // the adhans of the last 12 hours have passed (at() tells which)
        Singleton.write("IS_AlarmSetDhuhr", false);
        receive(new AlarmCreate());
        assertNull(alarm(40));
        assertAlarm(10, NotificationReceiver.class, at(0, 0));
        assertAlarm(70, NotificationReceiver.class, at(5, 0));
    }

    @Test
    public void adhanSetsVolumeSchedulesReminderPlaysOpensDrawerAndNotifies() {
        times.deviceLocalTime(0, 30);
        // Two minutes after Dhuhr, inside the 5 minutes in which the adhan still rings.
        times.appNowAt(2, 2);
        Singleton.write("VolumeAlarmDhuhr", 5);
        NotificationReceiver r = new NotificationReceiver();
        receive(r);  // with no Drawer open
        // The level is in tenths of the stream maximum, with integer division; for example, a
        // maximum of 15 at level 5 gives 7.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 5 / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1, Singleton.read("INDEX_ReminderDhuhr", 0));
        // The adhan stores index 1 and sets the first reminder a 30-minute step later.
        assertAlarm(240, ReminderNotificationReceiver.class, at(2, 30));
        assertPlayed(r.mp, R.raw.ghalvash);
        assertDrawerStartedAndNotified(true);

        Singleton.write("VoiceAlarmDhuhr", deletedSound().toString());
        receive(r);  // the chosen sound is gone: the built-in one rings
        assertPlayed(r.mp, R.raw.ghalvash);
        assertDrawerStartedAndNotified(true);
    }

    @Test
    public void adhanDoesNothingWhenSwitchedOffOrLateAndMutesOnlyIfAsked() {
        times.deviceLocalTime(0, 30);
        times.appNowAt(2, 2);
        Singleton.write("IS_AlarmSetDhuhr", false);
        Singleton.write("IS_AlarmSetSilent", false);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        receive(new NotificationReceiver());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));  // muted in silent mode
        assertNull(alarm(240));
        assertDrawerStartedAndNotified(false);

        Singleton.write("IS_AlarmSetDhuhr", true);
        Singleton.write("IS_AlarmSetSilent", true);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        times.appNowAt(2, 10);  // more than 5 minutes after the adhan
        receive(new NotificationReceiver());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 8 / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNull(alarm(240));
        assertDrawerStartedAndNotified(false);
    }

    @Test
    public void reminderSchedulesTheNextOnePlaysAndNotifies() {
        times.deviceLocalTime(0, 30);
        times.appNowAt(2, 32);
        Singleton.write("INDEX_ReminderDhuhr", 1);  // the adhan set the first reminder
        Singleton.write("VolumeAlarmSunset", 3);     // the Dhuhr reminders' volume
        ReminderNotificationReceiver r = new ReminderNotificationReceiver();
        receive(r);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 3 / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2, Singleton.read("INDEX_ReminderDhuhr", 0));
        // Index 2 at Dhuhr + 60, which is the index times the 30-minute step.
        assertAlarm(240, ReminderNotificationReceiver.class, at(2, 60));
        assertPlayed(r.mp, R.raw.s);
        assertDrawerStartedAndNotified(true);

        Singleton.write("VoiceAlarmSunset", deletedSound().toString());
        receive(r);  // the chosen sound is gone: the built-in one rings
        assertPlayed(r.mp, R.raw.s);
        assertDrawerStartedAndNotified(true);
    }

    @Test
    public void reminderDoesNothingWhenSwitchedOff() {
        times.deviceLocalTime(0, 30);
        times.appNowAt(2, 32);
        Singleton.write("INDEX_ReminderDhuhr", 1);
        Singleton.write("IS_ReminderSetDhuhr", false);
        receive(new ReminderNotificationReceiver());
        // When switched off, the index and the alarms stay as they were.
        assertEquals(1, Singleton.read("INDEX_ReminderDhuhr", 0));
        assertNull(alarm(240));
        assertDrawerStartedAndNotified(false);
    }

    @Test
    public void createReminderStepsUpToTheLastReminderOfEachPeriod() {
        Singleton s = Singleton.getInstance();
        AlarmCreate ac = new AlarmCreate();
        times.deviceLocalTime(0, 30);
        // Dhuhr: past the last one nothing; the last one 30 minutes before Sunset
        times.appNowAt(2, 40);
        // max is the count of 30-minute steps in Dhuhr's period. The last reminder is clamped to
        // 30 minutes before Sunset: with 174 minutes, index 5 would fall at 150, past 144.
        int max = s.getTimeforDhuhr() / 30;
        Singleton.write("INDEX_ReminderDhuhr", max);
        ac.createReminder();
        assertNull(alarm(240));
        Singleton.write("INDEX_ReminderDhuhr", max - 1);
        // Set by hand because createReminder is called without receive.
        t0 = System.currentTimeMillis();
        ac.createReminder();
        assertEquals(max, Singleton.read("INDEX_ReminderDhuhr", 0));
        assertAlarm(240, ReminderNotificationReceiver.class, at(4, -30));
        // Dawn: its own step; the last one 15 minutes before Sunrise
        times.appNowAt(0, 2);
        Singleton.write("PeriodAfterDawn", "15");
        ac.createReminder();
        assertAlarm(210, ReminderNotificationReceiver.class, at(0, 15));
        ac.cancelReminder_Dawn();  // as when the prayer is read
        assertNull(alarm(210));
        // The last Dawn step, clamped like Dhuhr's.
        Singleton.write("INDEX_ReminderDawn", s.getTimeforDawn() / 15 - 1);
        ac.createReminder();
        assertAlarm(210, ReminderNotificationReceiver.class, at(1, -15));
        // Maghrib: the first one a step after the adhan
        times.appNowAt(5, 2);
        ac.createReminder();
        assertAlarm(270, ReminderNotificationReceiver.class, at(5, 30));
    }

    @Test
    public void lastMaghribReminderIsHalfAnHourBeforeMidnightAt23Or0() {
        for (int midnight : new int[]{23 * 60 + 40, 40}) {  // Midnight at 23:40 and at 00:40 (tomorrow)
            times.deviceLocalTime(0, 30);
            // With local time at 00:30, this is the number of minutes from now until Midnight; for
            // example, Midnight at 23:13 gives 1363.
            int untilMidnight = (minutes(7) - 30 + 1440) % 1440;  // the same in any zone
            // The local time that puts Midnight at the wanted clock time; for example, 1420 - 1363
            // = 57, that is 00:57.
            int local = (midnight - untilMidnight + 1440) % 1440;
            times.deviceLocalTime(local / 60, local % 60);
            times.appNowAt(5, 2);
            new AlarmCreate().cancelReminder_Maqrib();
            Singleton.write("INDEX_ReminderMaqrib", Singleton.getInstance().getTimeForMaqrib() / 30 - 1);
            t0 = System.currentTimeMillis();
            new AlarmCreate().createReminder();
            long last = at(7, -30);
            // A Midnight read as 00:xx is tomorrow's.
            if (Singleton.getInstance().getIntAdhanHour(7) == 0) last += 86400000L;  // Midnight is tomorrow
            assertAlarm(270, ReminderNotificationReceiver.class, last);
        }
    }

    @Test
    public void bootStartsTheServiceUnlessSwitchedOff() {
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        Singleton.write("IS_ForegroundService", false);
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    // ---- helpers

    private void receive(BroadcastReceiver r) {
        t0 = System.currentTimeMillis();
        r.onReceive(app, new Intent(app, r.getClass()));
    }

    /** A sound the user chose and then deleted: the player cannot read it */
    private Uri deletedSound() {
        Uri uri = Uri.fromFile(new File(app.getFilesDir(), "deleted.mp3"));
        // The player throws this exception whenever this source is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, uri), new FileNotFoundException(uri.getPath()));
        return uri;
    }

    private static int minutes(int i) {
        return Singleton.getInstance().getIntAdhanHour(i) * 60 + Singleton.getInstance().getIntAdhanMinute(i);
    }

    /** Today's time i (device zone) plus the given minutes */
    private static long at(int i, int plusMinutes) {
        return Times.todayAt(i, plusMinutes).getTimeInMillis();
    }

    private ScheduledAlarm alarm(int requestCode) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
            if (shadowOf(a.operation).getRequestCode() == requestCode) return a;
        return null;
    }

    /** An exact wake-up alarm for the receiver at the time if that is still to come; none if it had passed */
    private void assertAlarm(int requestCode, Class<?> receiver, long time) {
        ScheduledAlarm a = alarm(requestCode);
        // A time that passed during the call is accepted either way; one that passed before it
        // must have no alarm.
        if (time > System.currentTimeMillis()) {
            assertNotNull("alarm " + requestCode, a);
            assertEquals(receiver.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
            assertEquals(AlarmManager.RTC_WAKEUP, a.type);
            // A zero window means an exact alarm.
            assertEquals(0, a.getWindowLengthMs());
            assertEquals(time, a.triggerAtTime);
        } else if (time <= t0) {
            assertNull("passed alarm " + requestCode, a);
        }
    }

    private static void assertPlayed(MediaPlayer mp, int raw) {
        assertEquals(raw, shadowOf(mp).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
    }

    private void assertDrawerStartedAndNotified(boolean yes) {
        // Taking the next started activity consumes it, so each check sees only the latest
        // receive.
        Intent started = shadowOf(app).getNextStartedActivity();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(yes, nm.getNotification(100) != null);  // not the service's 200
        assertEquals(yes, started != null);
        if (yes) {
            assertEquals(Drawer.class.getName(), started.getComponent().getClassName());
            // Starting an activity from a non-activity context needs NEW_TASK.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }
}
