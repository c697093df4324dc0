/*
 * Robolectric tests of the home screen: each test sets the app's clock with the Times rule, starts
 * a Drawer, then checks what its CardFragment shows. The tests cover the header date and five card
 * fragments, the drawer menu, the prayer-times rows and alarm icons, the still-to-read line and
 * countdown, and quote sharing. Rows written through DatabaseHelper change the header that the
 * next Drawer shows. Every started Drawer is recorded so that it is torn down after the test.
 */
package io.iop;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.iop.CardFragments.AboutFragment;
import io.iop.CardFragments.ChartFragmentDailyBubble;
import io.iop.CardFragments.MissedChartFragment;
import io.iop.CardFragments.MonthChartFragmentAbs;
import io.iop.CardFragments.PrayerTimesFragmentNew;
import io.iop.CardFragments.PrayerTimesStillFragment;
import io.iop.CardFragments.PrayerTimesTimeToFragment;
import io.iop.utilities.DatabaseHelper;
import io.iop.utilities.FormatHelper;
import io.iop.utilities.SolarCalendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: Drawer with CardFragment's header and cards, the drawer menu, the prayer-times and quote cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Fixes the app's notion of now; each test calls appNowAt before start(), so the Drawer reads
     * the period when it is created.
     */
    @Rule public Times times = new Times();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each Drawer started by start() is kept here so that destroyDrawers can end it. A test that
     * destroys one itself must remove it first, or it would be paused and destroyed twice.
     */
    private final List<ActivityController<Drawer>> controllers = new ArrayList<>();

    @After
    public void destroyDrawers() {
        for (ActivityController<Drawer> c : controllers) c.pause().stop().destroy();
    }

    /**
     * Each call builds a new activity. Idling the main looper afterwards runs work posted during
     * setup, such as fragment commits and the first ticks, before any assertion reads views.
     */
    private Drawer start() {
        ActivityController<Drawer> c = Robolectric.buildActivity(Drawer.class).setup();
        controllers.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * Menu items that show the cards again replace the fragment in content_frame, so callers look
     * it up afresh each time rather than keeping a reference.
     */
    private static CardFragment cards(Drawer d) {
        return (CardFragment) d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Adds a row for today with the given prayer name and fixed times; the header test shows that
     * once such a row exists, that prayer drops out of the still-to-read text.
     */
    private void read(String prayer) {
        new DatabaseHelper(context).insertData(Times.today(), prayer, "12:00:00", "12:10:00", "00:10:00", "00:05:00",
                "1", "1", "1", "1", "", "", "");
    }

    private static String text(Drawer d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsDateAndFiveCards() {
        times.appNowAt(2, 0);
        Drawer drawer = start();
        SolarCalendar sc = new SolarCalendar();
        // The header is the weekday, two spaces, then today's date in the same form that
        // Times.today() gives.
        assertEquals(sc.strWeekDay + "  " + Times.today(), text(drawer, R.id.txtTime));
        assertNotNull(drawer.findViewById(R.id.tv_chronometer));

        FragmentManager fm = cards(drawer).getChildFragmentManager();
        // Pairs of an include container id and the fragment class expected in it. Each fragment
        // must be added, and its root view's parent must be that container itself.
        Object[][] cards = {{R.id.include_PrayerTimesNew, PrayerTimesFragmentNew.class},
                {R.id.include_WeekChart, ChartFragmentDailyBubble.class}, {R.id.include_MonthChart, MonthChartFragmentAbs.class},
                {R.id.include_MissedChart, MissedChartFragment.class}, {R.id.include_About, AboutFragment.class}};
        for (Object[] card : cards) {
            Fragment f = fm.findFragmentById((Integer) card[0]);
            assertTrue(String.valueOf(card[1]), ((Class<?>) card[1]).isInstance(f));
            assertTrue(f.isAdded());
            assertSame(f.getView().getParent(), drawer.findViewById((Integer) card[0]));
        }

        // once destroyed, Drawer no longer hands out this activity
        assertSame(drawer, Drawer.getInstance());
        // Removed from the list so that destroyDrawers does not destroy it a second time.
        controllers.remove(0).pause().stop().destroy();
        assertNotSame(drawer, Drawer.getInstance());
    }

    @Test
    public void drawerMenuOpensScreensAndShowsCardsAgain() {
        times.appNowAt(2, 0);
        Drawer drawer = start();
        android.view.Menu menu = ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu();
        // getNextStartedActivity consumes one intent per call, so each menu click is checked
        // against exactly the activity it started.
        Object[][] screens = {{R.id.nav_chronometer, ChronometerActivity.class},
                {R.id.nav_chartActivity, ChartActivity.class}, {R.id.nav_settings, SettingsActivity.class}};
        for (Object[] s : screens) {
            menu.performIdentifierAction((Integer) s[0], 0);
            Intent started = shadowOf(drawer).getNextStartedActivity();
            assertEquals(((Class<?>) s[1]).getName(), started.getComponent().getClassName());
        }

        // After nav_time the new cards sit at the top, with the app bar pushed up so that its top
        // is negative.
        NestedScrollView scroll = showCardsAgain(drawer, menu, R.id.nav_time);
        assertEquals(0, scroll.getScrollY());
        assertTrue(drawer.findViewById(R.id.app_bar).getTop() < 0);  // the app bar collapsed
        scroll = showCardsAgain(drawer, menu, R.id.nav_chart);
        assertTrue(scroll.getScrollY() > 0);  // scrolled down to the charts
    }

    /** Clicks a menu item that should put a new CardFragment in place; returns its scroll view after the scrolling */
    private static NestedScrollView showCardsAgain(Drawer drawer, android.view.Menu menu, int item) {
        CardFragment before = cards(drawer);
        menu.performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        CardFragment after = cards(drawer);
        assertNotSame(before, after);
        assertNotNull(after.getView());
        // Both flags read false once the new fragment's view exists, so a later CardFragment does
        // not scroll again.
        assertFalse(Singleton.getInstance().isNav_time() || Singleton.getInstance().isNav_chart());  // flags consumed
        NestedScrollView scroll = (NestedScrollView) after.getView().findViewById(R.id.nScrollView);
        // One second lets the posted smooth scroll run before its end position is forced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scroll.computeScroll();  // as the next frame's draw does: the smooth scroll's end
        return scroll;
    }

    @Test
    public void prayerTimesCardShowsTimesAlarmsAndCurrentRow() {
        // Init comes first so that the two writes land in this context's settings. Only the Dhuhr
        // alarm and the Dawn reminder are switched off; below, Dawn still shows the set icon.
        Singleton.init(context);
        Singleton.write("IS_AlarmSetDhuhr", false);
        Singleton.write("IS_ReminderSetDawn", false);
        times.appNowAt(2, 0);  // the Dhuhr period
        Drawer drawer = start();

        int[] rows = {R.id.tv_Dawn, R.id.tv_Sunrise, R.id.tv_Dhuhr, R.id.tv_Sunset, R.id.tv_Maqrib, R.id.tv_Midnight};
        // Maps each row to its adhan time index; indexes 3 and 6 have no row here. For example,
        // tv_Sunset is checked against time 4.
        int[] index = {0, 1, 2, 4, 5, 7};
        for (int k = 0; k < rows.length; k++) {
            // Zero-padded HH:mm, then Persian digits: hour 5, minute 7 give "05:07" before
            // conversion.
            String hhmm = Singleton.zeroPad(Singleton.getInstance().getIntAdhanHour(index[k])) + ":"
                    + Singleton.zeroPad(Singleton.getInstance().getIntAdhanMinute(index[k]));
            assertEquals(FormatHelper.toPersianNumber(hhmm), text(drawer, rows[k]));
        }
        assertEquals(R.drawable.alarmset_black_32, icon(drawer, R.id.iv_dawn));
        assertEquals(R.drawable.alarmnot_black_32, icon(drawer, R.id.iv_Sunrise));
        assertEquals(R.drawable.alarmnot_colored_32, icon(drawer, R.id.iv_Dhuhr));  // off, and the current row
        assertEquals(R.drawable.alarmset_black_32, icon(drawer, R.id.iv_Maqrib));
        // Only the row of the current period, Dhuhr here, takes the accent colour.
        int accent = context.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, ((TextView) drawer.findViewById(R.id.tv_Dhuhr)).getCurrentTextColor());
        assertNotEquals(accent, ((TextView) drawer.findViewById(R.id.tv_Dawn)).getCurrentTextColor());
    }

    private static int icon(Drawer d, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons compare
        // directly with R.drawable constants.
        return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void headerFollowsDatabaseAndPeriod() {
        times.deviceLocalTime(0, 0);  // real local time just after 00:00: the countdown's target is still to come
        times.appNowAt(2, 0);  // the Dhuhr period
        Drawer drawer = start();
        TextView still = (TextView) drawer.findViewById(R.id.tv_still_);
        assertEquals(View.VISIBLE, still.getVisibility());
        // " Not yet read the Dhuhr and Asr prayers!"
        assertEquals(" \u0647\u0640\u0646\u0648\u0632 \u0646\u0645\u0627\u0632\u0647\u0627\u06cc \u0638\u0640\u0640\u0640\u0647\u0631 \u0648 \u0639\u0640\u0640\u0640\u0635\u0631 \u0631\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0627\u06cc\u062f!",
                still.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String countdown = text(drawer, R.id.tv_chronometer);
        assertTrue(countdown, countdown.endsWith("  \u062a\u0640\u0640\u0640\u0640\u0640\u0627 \u063a\u0640\u0640\u0640\u0631\u0648\u0628 \u0622\u0641\u062a\u0627\u0628"));
        // HH:mm:ss left until Sunset (time 4), by the real local clock
        String[] hms = countdown.trim().substring(0, 8).split(":");
        // Seconds left, as in "05:30:10", which is 5*3600 + 30*60 + 10 = 19810.
        long left = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        Calendar real = Calendar.getInstance();
        // Sunset's seconds of the day minus the real seconds of the day: with Sunset at 17:00 and
        // the real clock at 00:00:30 this is 61200 - 30 = 61170. Five seconds of slack cover the
        // idling and the clock reads.
        long expected = (Singleton.getInstance().getIntAdhanHour(4) * 60 + Singleton.getInstance().getIntAdhanMinute(4)) * 60
                - (real.get(Calendar.HOUR_OF_DAY) * 3600 + real.get(Calendar.MINUTE) * 60 + real.get(Calendar.SECOND));
        assertTrue(left + " vs " + expected, Math.abs(left - expected) <= 5);
        // the cards put in place again: the replaced header's countdown stops, the new one's runs
        TextView old = (TextView) drawer.findViewById(R.id.tv_chronometer);
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_time, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView again = (TextView) drawer.findViewById(R.id.tv_chronometer);
        // Both texts are taken at the same moment; after two more seconds the replaced view must
        // be unchanged and the new one must have moved.
        String stopped = old.getText().toString(), running = again.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(stopped, old.getText().toString());
        assertNotEquals(running, again.getText().toString());

        // A fresh Drawer is started after the insert because the header is built when the cards
        // are created.
        read("ظهر");
        assertEquals(" \u0647\u0640\u0646\u0648\u0632 \u0646\u0645\u0627\u0632 \u0639\u0640\u0640\u0640\u0635\u0631 \u0631\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0627\u06cc\u062f!",
                text(start(), R.id.tv_still_));  // only Asr
        read("عصر");
        assertEquals(View.GONE, start().findViewById(R.id.tv_still_).getVisibility());
        times.appNowAt(4, 0);  // Sunset..Maghrib: no prayer
        assertEquals(View.GONE, start().findViewById(R.id.tv_still_).getVisibility());
    }

    /** The still-to-read and countdown cards: no text when nothing is left, a countdown that ends with its view, the wait past 00:00 */
    @Test
    public void stillAndCountdownCards() {
        times.deviceLocalTime(0, 0);  // real local time just after 00:00: the countdown's target is still to come
        times.appNowAt(4, 0);  // Sunset..Maghrib: no prayer to read
        Drawer drawer = start();
        PrayerTimesStillFragment still = new PrayerTimesStillFragment();
        PrayerTimesTimeToFragment timeTo = new PrayerTimesTimeToFragment();
        // Both cards go straight into the activity's content view, and commitNow makes their views
        // exist before the next line.
        drawer.getSupportFragmentManager().beginTransaction().add(android.R.id.content, still).add(android.R.id.content, timeTo).commitNow();
        assertEquals("", ((TextView) still.getView().findViewById(R.id.tv_still_)).getText().toString());

        TextView countdown = (TextView) timeTo.getView().findViewById(R.id.tv_chronometer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(countdown.getText().toString().isEmpty());  // counting down to Maghrib
        // After the fragment is removed, its countdown view keeps its last text: ticking stops
        // together with the view.
        drawer.getSupportFragmentManager().beginTransaction().remove(timeTo).commitNow();
        String shown = countdown.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, countdown.getText().toString());

        // both evening prayers read after Maghrib (17h in winter, or later): the wait for Dawn runs past 00:00
        assertEquals("11:29:45", PrayerTimesStillFragment.calculateDuration("17:30:15", "5:0:00"));
        // 24:00:00 - 21:00:15 = 02:59:45, plus 04:30:00 gives 07:29:45.
        assertEquals("07:29:45", PrayerTimesStillFragment.calculateDuration("21:00:15", "4:30:00"));
        assertEquals("11:29:45", PrayerTimesTimeToFragment.calculateDuration("17:30:15", "5:0:00"));
        assertEquals("11:29:45", CardFragment.calculateDuration("17:30:15", "5:0:00"));
    }

    @Test
    public void quoteCardSharesQuoteWithSource() {
        times.appNowAt(2, 0);
        Drawer drawer = start();
        String quote = text(drawer, R.id.quoteTV), from = text(drawer, R.id.fromTV);
        boolean pair = false;
        // Quotes and sources are string resources numbered 01 to 21. The shown quote and its
        // source must come from the same number, and |= lets a single matching pair pass.
        for (int i = 1; i <= 21; i++) {
            String n = AboutFragment.zeroPad(i);
            // getIdentifier finds each string resource by name in the io.iop package.
            pair |= quote.equals(context.getString(context.getResources().getIdentifier("quote" + n, "string", "io.iop")))
                    && from.equals(context.getString(context.getResources().getIdentifier("from" + n, "string", "io.iop")));
        }
        assertTrue(quote + " / " + from, pair);

        // The share button starts a chooser that wraps an ACTION_SEND intent; its text is the
        // quote, a blank line, then the source.
        drawer.findViewById(R.id.imageButton_).performClick();
        Intent chooser = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(quote + "\n\n" + from, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
