package io.iop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.iop.utilities.DatabaseHelper;
import io.iop.utilities.SolarCalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timing screen: the question dialog on start, the saved row, the duration limits, missed
 * prayers and silent mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ChronometerActivityTest {

    @Rule public Times times = new Times();

    private Context context;
    private DatabaseHelper db;
    private ChronometerActivity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Singleton.init(context);  // as Drawer does before it starts this activity
        times.deviceLocalTime(14, 0);  // real start..end of a timing far from 00:00 and 01:00
        db = new DatabaseHelper(context);
    }

    /** The activity's chronometer-text thread ends only when the activity is destroyed: stop it so it does not outlive the test */
    @After
    public void stopThreads() {
        // Matched by class name so that threads of every activity built in a test are reached, not
        // only the one last kept in activity.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(ChronometerActivity.class.getName() + "$")) t.interrupt();
        }
    }

    /** Starts the activity and returns the dialog it opens */
    private Dialog start() {
        // Each call builds a new activity. Earlier ones are not destroyed here.
        activity = Robolectric.buildActivity(ChronometerActivity.class).setup().get();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv)).getText().toString();
    }

    /** Presses the stop button (fab_) of the running activity and returns the custom toast's text */
    private String stop() {
        activity.findViewById(R.id.fab_).performClick();
        // The toast uses a custom view, so its text is read from R.id.text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** Lets the chronometer run for the given time, then waits (up to 5 s) for the activity's thread to copy it into textView again */
    private String shownCount(Duration running) throws InterruptedException {
        // idleFor moves only the looper's clock. The copy thread sleeps in real time, so the text
        // is cleared and polled up to 50 × 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(running);
        TextView tv = (TextView) activity.findViewById(R.id.textView);
        tv.setText("");
        for (int i = 0; i < 50 && tv.getText().length() == 0; i++) {
            Thread.sleep(100);  // real time: the thread sleeps 1 s between copies
            shadowOf(Looper.getMainLooper()).idle();
        }
        return tv.getText().toString();
    }

    /**
     * Returns null when there is no row, else a cursor on the first row. Columns read: 2 start, 3
     * end, 4 duration, 5 delay, 6 source.
     */
    private Cursor row(String date, String prayer) {
        Cursor c = db.getPraybyTwo(date, prayer);
        return c.moveToFirst() ? c : null;
    }

    /** Times the current prayer: Dhuhr period, no row today: yes, the count runs on screen, then stop saves ظهر for today */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the host marks windows shown only with real graphics; a Chronometer ticks only when shown
    public void timesCurrentPrayer() throws InterruptedException {
        times.appNowAt(2, 5);
        Singleton.write("MINDURATION", 0);
        Dialog dialog = start();
        assertEquals("نماز \"ظهر\" را می خوانید؟", text(dialog));
        dialog.findViewById(R.id.bt_yes).performClick();
        assertEquals("00 : 01 : 05", shownCount(Duration.ofSeconds(66)));  // its text lags the elapsed time by under a second
        String toast = stop();

        String today = Times.today();
        assertEquals("\"نماز ظهر در " + today + "\" ذخیره شد!", toast);
        Cursor c = row(today, "ظهر");
        assertNotNull(c);
        String start = c.getString(2);
        assertTrue(start.matches("\\d\\d:\\d\\d:\\d\\d") && c.getString(3).matches("\\d\\d:\\d\\d:\\d\\d"));
        // Start and end come from the real clock, so the saved duration is the few real seconds
        // the test ran, not the 66 s of looper time.
        assertTrue(c.getString(4).matches("00:00:0\\d"));
        // delay from Dhuhr to the (real) start, or "error" when the real clock is outside today's Dhuhr..Sunset
        String dhuhr = Singleton.getInstance().preparePrayerTimes().get(2) + ":00";
        String delay = c.getString(5);
        assertTrue(delay, delay.equals("error") || delay.equals(ChronometerActivity.calculateDuration(dhuhr, start)));
        assertEquals("زمان‌سنج", c.getString(6));
    }

    /** Durations under MINDURATION (default 30 s) or over MAXDURATION are not saved */
    @Test
    public void durationOutsideLimitsIsNotSaved() {
        times.appNowAt(2, 5);
        // MINDURATION is not written here, so stopping at once stays under the 30 s default.
        Dialog dialog = start();  // default minimum: 30 s
        dialog.findViewById(R.id.bt_yes).performClick();
        assertTrue(stop().endsWith("ذخیره نشد!"));

        Singleton.write("MINDURATION", 0);
        // A maximum of -1 rejects every duration, even 0 s.
        Singleton.write("MAXDURATION", -1);
        dialog = start();
        dialog.findViewById(R.id.bt_yes).performClick();
        assertTrue(stop().endsWith("ذخیره نشد!"));
        assertNull(row(Times.today(), "ظهر"));
    }

    /** The current prayer is the first of the period not yet recorded today; none left: choose a missed one */
    @Test
    public void currentPrayerSkipsRecordedOnes() {
        times.appNowAt(2, 5);
        // Dhuhr recorded today, so the current prayer moves on to Asr. With Asr recorded too, none
        // is left.
        db.insertData(Times.today(), "ظهر", "12:10:00", "12:20:00", "00:10:00", "00:05:00", null, null, null, null, null, null, null);
        assertEquals("نماز \"عصر\" را می خوانید؟", text(start()));

        db.insertData(Times.today(), "عصر", "12:25:00", "12:35:00", "00:10:00", "00:20:00", null, null, null, null, null, null, null);
        Dialog dialog = start();
        assertNotNull(dialog.findViewById(R.id.tr_date));  // the choose-missed dialog
        assertTrue(text(dialog).startsWith("نماز ظهر و عصر امروز را خوانده‌اید."));
    }

    /** Chooses a date (picker stand-in) and a prayer (radio dialog) in the choose-missed dialog */
    private static void choose(Dialog dialog, int year, String prayer) {
        dialog.findViewById(R.id.tr_date).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View pickers = picker.getWindow().getDecorView();
        ((NumberPicker) pickers.findViewWithTag("year")).setValue(year);
        ((NumberPicker) pickers.findViewWithTag("month")).setValue(1);
        ((NumberPicker) pickers.findViewWithTag("day")).setValue(2);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        dialog.findViewById(R.id.tr_prayer).performClick();
        RadioGroup rg = ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        for (int i = 0; i < rg.getChildCount(); i++) {
            if (((TextView) rg.getChildAt(i)).getText().toString().equals(prayer)) rg.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Times a missed prayer: no current prayer (Sunrise..Dhuhr), choose date and prayer, read, stop */
    @Test
    public void timesMissedPrayer() {
        times.appNowAt(1, 5);
        Singleton.write("MINDURATION", 0);
        Dialog dialog = start();
        assertTrue(text(dialog).startsWith("در حال حاضر نماز ادایی برای خواندن وجود ندارد."));

        // Yes without a date and prayer turns the text red and leaves the dialog open.
        dialog.findViewById(R.id.bt_yes).performClick();  // nothing chosen yet
        TextView tv = dialog.findViewById(R.id.tv);
        assertEquals(Color.RED, tv.getCurrentTextColor());
        assertTrue(dialog.isShowing());

        // Last year's date is always in the past.
        int year = new SolarCalendar().year - 1;
        choose(dialog, year, "عصر");
        dialog.findViewById(R.id.bt_yes).performClick();
        String date = String.valueOf(year).substring(2) + "/01/02";
        assertEquals("\"نماز عصر در " + date + "\" ذخیره شد!", stop());
        Cursor c = row(date, "عصر");
        assertNotNull(c);
        assertEquals("06:00:00", c.getString(5));  // MISSEDDELAY's default
    }

    /** A missed prayer already recorded asks for confirmation; yes re-times it over the old row */
    @Test
    public void recordedMissedPrayerAsksConfirmation() {
        times.appNowAt(1, 5);
        Singleton.write("MINDURATION", 0);
        // A custom MISSEDDELAY replaces the 06:00:00 default in the saved row.
        Singleton.write("MISSEDDELAY", "07:00:00");
        int year = new SolarCalendar().year - 1;
        String date = String.valueOf(year).substring(2) + "/01/02";
        db.insertData(date, "صبح", "05:00:00", "05:10:00", "00:10:00", "00:30:00", null, null, null, null, null, null, null);

        Dialog choose = start();
        choose(choose, year, "صبح");
        choose.findViewById(R.id.bt_yes).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("نماز \"صبح در " + date + "\" قبلا ثبت شده است. آن را دوباره می‌خوانید؟", text(confirm));
        confirm.findViewById(R.id.bt_yes).performClick();
        assertTrue(stop().endsWith("ذخیره شد!"));
        Cursor c = row(date, "صبح");
        // Re-timing replaces the old row: a new start time and still one row for that date.
        assertNotEquals("05:00:00", c.getString(2));
        assertEquals("07:00:00", c.getString(5));
        assertEquals(1, db.getPraybyDate(date).getCount());
    }

    /** Without Do Not Disturb access the system refuses to turn silent mode on or off */
    @Implements(AudioManager.class)
    public static class ShadowNoDndAccess extends ShadowAudioManager {
        @Override
        @Implementation
        protected void setRingerMode(int mode) {
            // Only a switch into or out of silent mode throws. Setting the same side passes.
            if ((mode == AudioManager.RINGER_MODE_SILENT) != (getRingerMode() == AudioManager.RINGER_MODE_SILENT)) {
                throw new SecurityException("Not allowed to change Do Not Disturb state");
            }
            super.setRingerMode(mode);
        }
    }

    /** Silent mode refused: the timing still starts and saves; leaving the screen ends its chronometer-text thread */
    @Test
    @Config(shadows = ShadowNoDndAccess.class)
    public void timesWithoutSilentModeThenLeaves() throws InterruptedException {
        times.appNowAt(2, 5);
        Singleton.write("MINDURATION", 0);
        ActivityController<ChronometerActivity> controller = Robolectric.buildActivity(ChronometerActivity.class).setup();
        activity = controller.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, activity.audioManager.getRingerMode());
        assertEquals("\"نماز ظهر در " + Times.today() + "\" ذخیره شد!", stop());
        assertNotNull(row(Times.today(), "ظهر"));

        // join is bounded to 3 s so a thread that never ends fails the assert instead of hanging
        // the test.
        Thread thread = activity.thread;
        assertTrue(thread.isAlive());
        controller.pause().stop().destroy();
        thread.join(3000);
        assertFalse(thread.isAlive());
    }

    /** calculateDuration: borrows, the 23h->00h wrap, "less" when the end is before the start */
    @Test
    public void calculateDurationRules() {
        // 12:01:05 - 12:00:10 = 55 s. The borrow case is 11:00:10 - 10:00:30 = 59:40. Only 23h→00h
        // wraps (10 s + 10 s = 20 s). Any other earlier end gives "less".
        assertEquals("00:00:55", ChronometerActivity.calculateDuration("12:00:10", "12:01:05"));
        assertEquals("00:59:40", ChronometerActivity.calculateDuration("10:00:30", "11:00:10"));
        assertEquals("01:39:40", ChronometerActivity.calculateDuration("11:30:40", "13:10:20"));
        assertEquals("00:00:20", ChronometerActivity.calculateDuration("23:59:50", "00:00:10"));
        assertEquals("00:00:00", ChronometerActivity.calculateDuration("12:00:00", "12:00:00"));
        assertEquals("less", ChronometerActivity.calculateDuration("12:00:00", "11:59:59"));
        assertEquals("less", ChronometerActivity.calculateDuration("12:00:30", "12:00:10"));
    }
}
