package io.iop;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import io.iop.alarming.AlarmCreate;
import io.iop.alarming.ForegroundService;
import io.iop.alarming.NotificationReceiver;
import io.iop.alarming.ReminderNotificationReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each setting is stored through Singleton. The alarm switches set or cancel alarms by request
 * code: 10, 40 and 70 for the adhans, 210, 240 and 270 for the reminders, and 300 for AlarmCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Puts back the time zone and Singleton's now after each test.
     */
    @Rule
    public Times times = new Times();

    private final Application app = RuntimeEnvironment.getApplication();
    private AlarmManager alarmManager;
    private SettingsActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        // The device's day begins a minute ago, so today's Dawn, Dhuhr and Maghrib are still to come
        // (at 00:30 one of them that rang in the last half hour would be past today); one that rang in the
        // last two minutes is waited out, until it falls on the day before.
        times.deviceLocalTime(0, 1);
        while (Math.min(today(0), Math.min(today(2), today(5))) <= System.currentTimeMillis()) {
            Thread.sleep(5000);
            // Each pass sets the zone again, so local time is about 00:01 at the new real time.
            times.deviceLocalTime(0, 1);
        }
        Singleton.init(app);
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Idling delivers the callbacks the activity posted during setup before the test reads or
     * touches a view.
     */
    private void start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unchecked cast: the caller's type decides T, and a view of another type fails with
     * ClassCastException at the call site.
     */
    private <T> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /** The scheduled alarm of the given request code, or null */
    private ScheduledAlarm alarm(int code) {
        // Alarms are matched by their PendingIntent's request code, and the first match is
        // returned.
        for (ScheduledAlarm a : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == code) return a;
        }
        return null;
    }

    /** Today's time i (0 Dawn ... 7 Midnight) in milliseconds */
    private static long today(int i) {
        return Times.todayAt(i, 0).getTimeInMillis();
    }

    /** An alarm set the way the app sets them: a broadcast to the receiver under the request code */
    private void schedule(Class<?> receiver, int code) {
        // The receiver and request code must match the app's own, or the app's cancel would not
        // find this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(app, code, new Intent(app, receiver), PendingIntent.FLAG_CANCEL_CURRENT);
        // It is an hour ahead, so it is still pending when checked; its time is never asserted.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000L, pi);
    }

    // Job 11: switching Dawn's adhan on sets an alarm for NotificationReceiver at today's Dawn
    @Test
    public void dawnSwitchSetsTodaysDawnAlarm() {
        // The switch starts off so that setChecked(true) is a change and fires its listener.
        Singleton.write("IS_AlarmSetDawn", false);
        start();
        ((Switch) view(R.id.sw_item01)).setChecked(true);

        ScheduledAlarm dawn = alarm(10);
        assertEquals(today(0), dawn.triggerAtTime);
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(dawn.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(Singleton.read("IS_AlarmSetDawn", false));
    }

    // Dhuhr (40) and Maghrib (70) at their own times; each switch off cancels only its own alarm
    @Test
    public void alarmSwitchesSetAndCancelTheirOwnAlarms() {
        String[] keys = {"IS_AlarmSetDawn", "IS_AlarmSetDhuhr", "IS_AlarmSetMaqrib"};
        for (String key : keys) Singleton.write(key, false);
        start();
        Switch[] switches = {view(R.id.sw_item01), view(R.id.sw_item03), view(R.id.sw_item05)};
        int[] codes = {10, 40, 70};
        for (Switch s : switches) s.setChecked(true);
        // Start set no alarms, so exactly the three just switched on exist.
        assertEquals(3, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals(today(2), alarm(40).triggerAtTime);
        assertEquals(today(5), alarm(70).triggerAtTime);

        for (int k = 0; k < 3; k++) {
            switches[k].setChecked(false);
            assertNull(alarm(codes[k]));
            // One alarm goes with each switch turned off: 2, then 1, then 0 remain.
            assertEquals(2 - k, shadowOf(alarmManager).getScheduledAlarms().size());
            assertFalse(Singleton.read(keys[k], true));
        }
    }

    // A reminder is off while its adhan is off; reminder switches store their value and off cancels the
    // reminder's alarm; the silent switch stores its value
    @Test
    public void reminderAndSilentSwitchesStoreTheirValue() {
        Singleton.write("IS_AlarmSetDhuhr", false);
        start();
        // Dhuhr's adhan is off, so its reminder shows off and false is written; the default of
        // true proves the write.
        assertFalse(((Switch) view(R.id.sw_item04)).isChecked());
        assertFalse(Singleton.read("IS_ReminderSetDhuhr", true));

        int[] ids = {R.id.sw_item02, R.id.sw_item04, R.id.sw_item06};
        int[] codes = {210, 240, 270};
        String[] keys = {"IS_ReminderSetDawn", "IS_ReminderSetDhuhr", "IS_ReminderSetMaqrib"};
        for (int k = 0; k < 3; k++) {
            Switch s = view(ids[k]);
            s.setChecked(true);
            assertTrue(Singleton.read(keys[k], false));
            // A reminder alarm is set by hand so that switching off has one to cancel.
            schedule(ReminderNotificationReceiver.class, codes[k]);
            s.setChecked(false);
            assertFalse(Singleton.read(keys[k], true));
            assertNull(alarm(codes[k]));
        }

        Switch silent = view(R.id.sw_item07);
        // Nothing was stored for it, so the silent switch defaults to on.
        assertTrue(silent.isChecked());
        silent.setChecked(false);
        assertFalse(Singleton.read("IS_AlarmSetSilent", true));
        silent.setChecked(true);
        assertTrue(Singleton.read("IS_AlarmSetSilent", false));
    }

    // The service switch starts the service; off stops it, cancels every alarm and turns all alarms off
    @Test
    public void serviceSwitchStartsAndStopsTheService() {
        // The stored value is on, so the switch starts checked and setChecked(false) is a change.
        Singleton.write("IS_ForegroundService", true);
        start();
        // All seven codes the app uses are set; switching the service off must leave none.
        for (int code : new int[]{10, 40, 70}) schedule(NotificationReceiver.class, code);
        for (int code : new int[]{210, 240, 270}) schedule(ReminderNotificationReceiver.class, code);
        schedule(AlarmCreate.class, 300);

        Switch service = view(R.id.sw_item08);
        service.setChecked(false);
        assertEquals(ForegroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        for (String key : new String[]{"IS_ForegroundService", "IS_AlarmSetDawn", "IS_AlarmSetDhuhr",
                "IS_AlarmSetMaqrib", "IS_ReminderSetDawn", "IS_ReminderSetDhuhr", "IS_ReminderSetMaqrib"}) {
            // The key in the message names any value that stayed true.
            assertFalse(key, Singleton.read(key, true));
        }

        service.setChecked(true);
        assertEquals(ForegroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(Singleton.read("IS_ForegroundService", false));
    }

    // Each sound spinner: "بارگذاری" opens a chooser for an audio file whose uri is stored under its own
    // key; the built-in sound (غلوش for adhans, پیانو for reminders) is stored by name
    @Test
    public void soundSpinnersStoreTheChosenSound() {
        Singleton.write("VoiceAlarmDhuhr", "content://media/external/audio/media/1");
        start();
        int[] ids = {R.id.sp_item01, R.id.sp_item02, R.id.sp_item03, R.id.sp_item04, R.id.sp_item05, R.id.sp_item06};
        String[] keys = {"VoiceAlarmDawn", "VoiceAlarmSunrise", "VoiceAlarmDhuhr", "VoiceAlarmSunset",
                "VoiceAlarmMaqrib", "VoiceAlarmMidnight"};
        // Position 1 is "بارگذاری". Dhuhr has a stored uri and starts there, while Dawn has none
        // and starts at the built-in sound.
        assertEquals(1, ((Spinner) view(R.id.sp_item03)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) view(R.id.sp_item01)).getSelectedItemPosition());

        for (int k = 0; k < 6; k++) {
            Spinner spinner = view(ids[k]);
            // A touch goes before each selection, as when the user picks from the list.
            spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // Dhuhr is already at 1, so it is moved to 0 instead and opens no chooser.
            spinner.setSelection(k == 2 ? 0 : 1);
            shadowOf(Looper.getMainLooper()).idle();
            if (k != 2) {
                IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
                // The chooser's request code is the spinner's index, 0 to 5, and it routes the
                // result to that spinner's key.
                assertEquals(k, chooser.requestCode);
                Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
                assertEquals("audio/*", get.getType());
                Uri uri = Uri.parse("content://media/external/audio/media/" + k);
                // The picked file's uri comes back as the result data.
                shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
                assertEquals(uri.toString(), Singleton.read(keys[k], ""));
                // Going back to 0 stores the built-in sound's name over the uri.
                spinner.setSelection(0);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Even indexes (Dawn, Dhuhr, Maghrib) are adhans and odd ones reminders; for example,
            // k = 3 (Sunset) expects پیانو.
            assertEquals(k % 2 == 0 ? "غلوش" : "پیانو", Singleton.read(keys[k], ""));
        }
    }

    // Seekbars store the volume and spinners the reminder period; both start from the stored values
    @Test
    public void volumesAndPeriodsAreStored() {
        Singleton.write("VolumeAlarmDhuhr", 3);
        Singleton.write("PeriodAfterMaqrib", "90");
        start();
        // Dawn has no stored volume and starts at 8, while Dhuhr starts at its stored 3.
        assertEquals(8, ((SeekBar) view(R.id.sb_item01)).getProgress());
        assertEquals(3, ((SeekBar) view(R.id.sb_item03)).getProgress());
        assertEquals("90", ((Spinner) view(R.id.sp_itemAfter06)).getSelectedItem());

        int[] bars = {R.id.sb_item01, R.id.sb_item02, R.id.sb_item03, R.id.sb_item04, R.id.sb_item05, R.id.sb_item06};
        String[] volumes = {"VolumeAlarmDawn", "VolumeAlarmSunrise", "VolumeAlarmDhuhr", "VolumeAlarmSunset",
                "VolumeAlarmMaqrib", "VolumeAlarmMidnight"};
        for (int k = 0; k < 6; k++) {
            ((SeekBar) view(bars[k])).setProgress(k + 1);
            // Each move is stored at once, with values 1 to 6.
            assertEquals(k + 1, Singleton.read(volumes[k], 0));
        }

        int[] spinners = {R.id.sp_itemAfter02, R.id.sp_itemAfter04, R.id.sp_itemAfter06};
        String[] periods = {"PeriodAfterDawn", "PeriodAfterDhuhr", "PeriodAfterMaqrib"};
        // Positions 1, 2 and 4 hold 30, 60 and 120; idling delivers the posted selection callback.
        int[] positions = {1, 2, 4};
        String[] values = {"30", "60", "120"};
        for (int k = 0; k < 3; k++) {
            ((Spinner) view(spinners[k])).setSelection(positions[k]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(values[k], Singleton.read(periods[k], ""));
        }
    }
}
