package io.iop;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import io.iop.CardFragments.*;
import io.iop.utilities.*;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chart cards, the full-screen chart and the cards nothing attaches yet, on rows written into the database. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    /**
     * Rule that sets the app's clock and the device's local time for each test. appNowAt(i, m)
     * places "now" m minutes after prayer time i, so appNowAt(2, 5) is Dhuhr + 5 min, as the
     * comment below says.
     */
    @Rule public Times times = new Times();
    private DatabaseHelper db;

    @Before
    public void setUp() {
        // Initialised before the database and every card, because shamsi(), the month and week
        // lists and the cards all read Singleton.getInstance() or Singleton.now().
        Singleton.init(RuntimeEnvironment.getApplication());
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // the app's place: Dhuhr near local noon, so Dhuhr + 5 min is always today
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        times.appNowAt(2, 5);
    }

    // Shamsi yy/MM/dd of today plus the given days
    private static String shamsi(int days) {
        Calendar c = Singleton.now();
        c.add(Calendar.DAY_OF_MONTH, days);
        SolarCalendar sc = new SolarCalendar(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        return String.valueOf(sc.year).substring(2) + "/" + Singleton.zeroPad(sc.month) + "/" + Singleton.zeroPad(sc.date);
    }

    /**
     * Start and end are fixed at 12:10 to 12:20. Duration and delay are HH:mm:ss and the charts
     * read them in seconds, so "00:05:00" becomes 300. The "3" column is the score the
     * presence-of-heart chart reads (y = 3 below).
     */
    private void row(String date, String prayer, String duration, String delay) {
        db.insertData(date, prayer, "12:10:00", "12:20:00", duration, delay, "1", "3", "4", "0", "", "", "");
    }

    /**
     * Runs the tasks posted to the main looper, so views, spinner callbacks and chart data exist
     * before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the fragment of the given class that CardFragment attaches in the started app
    private static <F extends Fragment> F card(Class<F> type) {
        Drawer drawer = Robolectric.buildActivity(Drawer.class).setup().get();
        idle();
        Fragment cards = drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment f : cards.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " not attached");
    }

    /**
     * The theme is set before setup() because AppCompat widgets need an AppCompat theme.
     * commitNow() plus idle() make getView() non-null on return.
     */
    private static View host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.getView();
    }

    private static IDataSet<?> set(View root, int id, int i) {
        return ((Chart<?>) root.findViewById(id)).getData().getDataSetByIndex(i);
    }

    private static float y(View root, int id, int set, int entry) {
        return set(root, id, set).getEntryForIndex(entry).getY();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int color(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    private static void select(View root, int spinnerId, int position) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    @Test
    public void dailyBubbleComparesTodayWithYesterday() {
        row(shamsi(0), "صبح", "00:05:00", "00:10:00");
        row(shamsi(0), "ظهر", "00:10:00", "00:20:00");
        row(shamsi(-1), "صبح", "00:03:00", "01:00:00");
        View v = card(ChartFragmentDailyBubble.class).getView();

        // bubbles: y = delay, size = duration, x 1..5 = the five prayers; set 0 today, set 1 yesterday
        BubbleEntry dawn = (BubbleEntry) set(v, R.id.bubbleChart, 0).getEntryForIndex(1);
        // Entry index 1 is dawn (x = 1). Its delay of 00:10:00 is 600 s and its duration of
        // 00:05:00 is 300 s.
        assertEquals(600f, dawn.getY(), 0);
        assertEquals(300f, dawn.getSize(), 0);
        assertEquals(1200f, y(v, R.id.bubbleChart, 0, 2), 0);
        assertEquals(3600f, y(v, R.id.bubbleChart, 1, 1), 0);
        // The formatter shows seconds as HH:mm:ss in Persian digits: 1200 s is 00:20:00.
        assertEquals("۰۰:۲۰:۰۰", set(v, R.id.bubbleChart, 0).getValueFormatter().getFormattedValue(1200f, null, 0, null));

        // sums, and the change against yesterday: less delay (green, down), more duration (green, up)
        int green = Color.parseColor("#FF00e676");
        // Today's delay is 600 + 1200 = 1800 s, shown as 00:30:00. The yesterday field holds the
        // absolute difference, 3600 - 1800 = 1800. Duration is 300 + 600 = 900 s, and 900 - 180 =
        // 720 s gives 00:12:00 up.
        assertEquals("00:30:00", text(v, R.id.tv_today_Delay));
        assertEquals("00:30:00  \u2193", text(v, R.id.tv_lastDay_Delay));
        assertEquals(green, color(v, R.id.tv_today_Delay));
        assertEquals("00:15:00", text(v, R.id.tv_today_Duration));
        assertEquals("00:12:00  \u2191", text(v, R.id.tv_lastDay_Duration));
        assertEquals(green, color(v, R.id.tv_lastDay_Duration));
    }

    @Test
    public void monthChartCardAndChartActivityFollowTheirSpinners() {
        // Persian dates of this month (0) and last month (1), with day 1 at index 0.
        List<String> month = Singleton.getInstance().getdaysDatesMonthPersian(0, true, true);
        List<String> last = Singleton.getInstance().getdaysDatesMonthPersian(1, true, true);
        row(month.get(0), "ظهر", "00:04:00", "00:10:00");
        row(month.get(0), "عصر", "00:02:00", "00:05:00");
        row(last.get(0), "ظهر", "00:06:00", "00:20:00");

        // The card and ChartActivity must draw the same data and react to the same spinners.
        checkMonthChart(card(MonthChartFragmentAbs.class).getView(), month.size(), last.size());
        ChartActivity activity = Robolectric.buildActivity(ChartActivity.class).setup().get();
        idle();
        checkMonthChart(activity.getWindow().getDecorView(), month.size(), last.size());
    }

    private static void checkMonthChart(View v, int days, int lastDays) {
        // first shown: total delay, this month and last month, day n of both months at index n-1
        assertEquals(2, ((Chart<?>) v.findViewById(R.id.lineChart)).getData().getDataSetCount());
        assertEquals("دیرکرد مجموع", set(v, R.id.lineChart, 0).getLabel());
        assertEquals(days, set(v, R.id.lineChart, 0).getEntryCount());
        assertEquals(lastDays, set(v, R.id.lineChart, 1).getEntryCount());
        // This month's day 1 holds delay 600 + 300 = 900 s. Last month's day 1 holds 1200 s.
        assertEquals(900f, y(v, R.id.lineChart, 0, 0), 0);
        assertEquals(1200f, y(v, R.id.lineChart, 1, 0), 0);
        // Guarded because the month list may hold a single day.
        if (days > 1) assertEquals(0f, y(v, R.id.lineChart, 0, 1), 0); // a day without rows

        // Dhuhr, duration, this month only: the chart is redrawn when the period is chosen
        select(v, R.id.sp_prayer, 2);
        select(v, R.id.sp_criterion, 1);
        select(v, R.id.sp_week, 0);
        assertEquals(1, ((Chart<?>) v.findViewById(R.id.lineChart)).getData().getDataSetCount());
        assertEquals("دیرش ظهر", set(v, R.id.lineChart, 0).getLabel());
        assertEquals(240f, y(v, R.id.lineChart, 0, 0), 0);

        // presence of heart (a score, not a time), both months again
        select(v, R.id.sp_criterion, 2);
        select(v, R.id.sp_week, 1);
        assertEquals(3f, y(v, R.id.lineChart, 0, 0), 0);
        assertEquals("حضور قلب ظهر (گذشته)", set(v, R.id.lineChart, 1).getLabel());
        // A score has no time formatter, so the data set keeps none.
        assertNull(set(v, R.id.lineChart, 0).getValueFormatter());

        // a prayer or a criterion chosen alone is drawn at once too
        select(v, R.id.sp_criterion, 1);
        assertEquals("دیرش ظهر", set(v, R.id.lineChart, 0).getLabel());
        select(v, R.id.sp_prayer, 3);
        assertEquals(120f, y(v, R.id.lineChart, 0, 0), 0);
    }

    @Test
    public void missedChartCountsUnrecordedPrayersFromMonthStartOrPickedDate() {
        // Today's dawn row has delay 24:00:00 (86400 s, a whole day), so it counts as missed in
        // set 1 while still being a recorded day in set 0.
        int days = Singleton.getInstance().getdaysDatesMonthPersian(0, true, true).size();
        row(shamsi(0), "صبح", "00:05:00", "24:00:00"); // made up later
        row(shamsi(0), "ظهر", "00:05:00", "00:10:00");
        View v = card(MissedChartFragment.class).getView();

        // set 0: days without a row per prayer; set 1: rows with delay 24:00:00
        assertEquals("نمازهای قضا از  " + shamsi(0).substring(0, 6) + "01  تاکنون", text(v, R.id.tv_date));
        assertEquals(days - 1, y(v, R.id.lineChart, 0, 0), 0);
        assertEquals(days - 1, y(v, R.id.lineChart, 0, 1), 0);
        // Asr has no row this month, so every listed day counts.
        assertEquals(days, y(v, R.id.lineChart, 0, 2), 0);
        assertEquals(1f, y(v, R.id.lineChart, 1, 0), 0);
        assertEquals(0f, y(v, R.id.lineChart, 1, 1), 0);

        // from today, picked in the date picker
        v.findViewById(R.id.bt_date).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The picker is set to today, so only today counts: dawn and Dhuhr are recorded, Asr is
        // not, and dawn's whole-day delay is 1 missed.
        SolarCalendar sc = new SolarCalendar();
        ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("year")).setValue(sc.year);
        ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("month")).setValue(sc.month);
        ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("day")).setValue(sc.date);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("نمازهای قضا از  " + shamsi(0) + "  تاکنون", text(v, R.id.tv_date));
        assertEquals(0f, y(v, R.id.lineChart, 0, 0), 0);
        assertEquals(0f, y(v, R.id.lineChart, 0, 1), 0);
        assertEquals(1f, y(v, R.id.lineChart, 0, 2), 0);
        assertEquals(1f, y(v, R.id.lineChart, 1, 0), 0);

        // a year back keeps its year, so it is clamped to three months back (month 0 = Farvardin of year 0)
        int back = sc.year * 12 + sc.month - 1 - 3;
        v.findViewById(R.id.bt_date).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("year")).setValue(sc.year - 1);
        ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("day")).setValue(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String start = String.valueOf(back / 12).substring(2) + "/" + Singleton.zeroPad(back % 12 + 1) + "/01";
        assertEquals("نمازهای قضا از  " + start + "  تاکنون", text(v, R.id.tv_date));
    }

    @Test
    public void dailyDelayCardTotalsAnEmptyDay() {
        // no rows today: five missed prayers of a whole day each
        assertEquals("120:00:00", text(host(new FragmentDailyBarDelay()), R.id.tv_today));
    }

    /**
     * Index into the adhan times: 0 Dawn, 2 Dhuhr, 3 Asr, 4 Sunset, 6 Isha, 7 Midnight. Digits are
     * Persian.
     */
    private static String hhmm(int i) {
        Singleton s = Singleton.getInstance();
        return FormatHelper.toPersianNumber(Singleton.zeroPad(s.getIntAdhanHour(i)) + ":" + Singleton.zeroPad(s.getIntAdhanMinute(i)));
    }

    @Test
    public void cardsNothingAttachesYetOpenFromTheirLayouts() {
        row(shamsi(0), "ظهر", "00:04:00", "00:10:00");
        // Last index of the week and month lists is today, which these charts draw last.
        int week = Singleton.getInstance().getdaysDatesWeek(0, true).size() - 1;
        int month = Singleton.getInstance().getdaysDatesMonthPersian(0, true, true).size() - 1;

        assertEquals(hhmm(2), text(host(new PrayerTimesFragment()), R.id.tv_Dhuhr));
        assertEquals(hhmm(0), text(host(new PrayerTimesDawnFragment()), R.id.tv_Dawn));
        assertEquals(hhmm(3), text(host(new PrayerTimesDhuhrFragment()), R.id.tv_Asr));
        assertEquals(hhmm(6), text(host(new PrayerTimesMaqribFragment()), R.id.tv_Isha));
        assertEquals(hhmm(4), text(host(new PrayerTimesDhuhrFragmentNoAsr()), R.id.tv_Sunset));
        assertEquals(hhmm(7), text(host(new PrayerTimesMaqribNoIshaFragment()), R.id.tv_Midnight));
        // in the Dhuhr period with Dhuhr recorded: Asr is still to be read, until sunset
        assertEquals(" هنوز نماز عصر را نخوانده‌اید!", text(host(new PrayerTimesStillFragment()), R.id.tv_still_));
        PrayerTimesTimeToFragment timeTo = new PrayerTimesTimeToFragment();
        assertNotNull(host(timeTo));
        assertEquals("تـــــا غـــروب آفتاب", timeTo.getNextRemainingPhrase()); // its countdown runs on the real clock

        PrayerTimesDialogFragment dialog = new PrayerTimesDialogFragment();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dialog.show(activity.getSupportFragmentManager(), "times");
        idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(" " + activity.getResources().getStringArray(R.array.prayerTimesPersian)[2], text(dialog.getView(), R.id.tv_Dhuhr_));

        // total delay of this week / this month so far, today last
        View v = host(new WeekChartFragment());
        assertEquals("مجموع, دیرکرد", set(v, R.id.lineChart, 0).getLabel());
        assertEquals(600f, y(v, R.id.lineChart, 0, week), 0);
        assertEquals(600f, y(host(new MonthChartFragment()), R.id.lineChart, 0, month), 0);
        // today's delays, an unrecorded prayer counting as a whole day, shown as missed ("قضا")
        v = host(new FragmentDailyBarDelay());
        // Bar index 1 is Dhuhr's 600 s delay. Index 0 is dawn, which has no row and so is a whole
        // day.
        assertEquals(600f, y(v, R.id.barChart, 0, 1), 0);
        assertEquals("قضا", set(v, R.id.barChart, 0).getValueFormatter().getFormattedValue(y(v, R.id.barChart, 0, 0), null, 0, null));
        assertEquals(240f, y(host(new FragmentDailyBarDuration()), R.id.barChart, 0, 1), 0);
    }

    @Test
    public void comparisonAndTimeFormatRules() {
        // the bubble card: no change against yesterday shows as more delay (red, up) and less duration (red, down)
        View v = host(new ChartFragmentDailyBubble());
        int red = Color.parseColor("#FFf44336");
        assertEquals("00:00:00  \u2191", text(v, R.id.tv_lastDay_Delay));
        assertEquals("00:00:00  \u2193", text(v, R.id.tv_lastDay_Duration));
        assertEquals(red, color(v, R.id.tv_lastDay_Delay));
        assertEquals(red, color(v, R.id.tv_lastDay_Duration));
        // its axis hides the negative label below zero
        assertEquals("", ((Chart<?>) v.findViewById(R.id.bubbleChart)).getAxisLeft().getValueFormatter().getFormattedValue(-1800, null));

        // week chart, both weeks: last week's days by index; the red line is last week's mean over recorded days
        List<String> lastWeek = Singleton.getInstance().getdaysDatesWeek(1, true);
        row(lastWeek.get(0), "صبح", "00:02:00", "00:20:00");
        v = host(new WeekChartFragment());
        select(v, R.id.sp_week, 1);
        Chart<?> week = v.findViewById(R.id.lineChart);
        assertEquals(2, week.getData().getDataSetCount());
        assertEquals(lastWeek.size(), set(v, R.id.lineChart, 1).getEntryCount());
        assertEquals(1200f, y(v, R.id.lineChart, 1, 0), 0);
        // The mean is over recorded days only. One day at 1200 s gives 1200, not 1200 / 7.
        assertEquals(1200f, week.getAxisLeft().getLimitLines().get(0).getLimit(), 0);

        // seconds as Persian times; a whole day is a missed prayer, zero is left blank
        assertEquals("", new TimeValueFormatter().getFormattedValue(0, null, 0, null));
        // 3725 s = 1 h 2 min 5 s. The delay formatter shows hours:minutes (5400 s is 01:30). The
        // duration formatter shows minutes:seconds (125 s is 02:05). The axis formatter uses Latin
        // digits.
        assertEquals("۰۱:۰۲:۰۵", new TimeValueFormatter().getFormattedValue(3725, null, 0, null));
        assertEquals("قضا", new TimeValueFormatter().getFormattedValue(86400, null, 0, null));
        assertEquals("۰۱:۳۰", new TimeValueFormatterDelay().getFormattedValue(5400, null, 0, null));
        assertEquals("۰۲:۰۵", new TimeValueFormatterDuration().getFormattedValue(125, null, 0, null));
        assertEquals("01:02:05", new TimeAxisValueFormatter().getFormattedValue(3725, null));
    }
}
