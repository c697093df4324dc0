/*
 * Checks Singleton's prayer times, its periods of the day, its unread-prayer reminders and alarm
 * keys, and its Shamsi date lists. Each test pins the app clock through now() and the default zone
 * through setUp. The Times rule saves the previous zone and clears Singleton's clock before setUp
 * runs, and restores both afterwards.
 */
package io.iop;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SingletonTest {

    @Rule
    public Times times = new Times();

    /**
     * Taken when the test instance is built, which is before setUp calls Singleton.init.
     */
    private final Singleton singleton = Singleton.getInstance();

    @Before
    public void setUp() {
        Singleton.init(RuntimeEnvironment.getApplication());
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
    }

    private static void now(int y, int m, int d, int hour, int minute) {
        // Calendar months start at 0, so the 1-based month is reduced; now(2026, 12, 10, 12, 0)
        // means December 10 at noon in the current default zone.
        Singleton.setNow(new GregorianCalendar(y, m - 1, d, hour, minute));
    }

    private static int minutes(String hhmm) {
        // Reads fixed positions of an "HH:mm" string, so "14:33" gives 14 × 60 + 33 = 873; a
        // one-digit hour would misparse.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /** Tehran's times against a reference computed elsewhere (NOAA/Meeus formulas), within a minute */
    @Test
    public void prayerTimesMatchTheReference() {
        // Each row holds a date followed by times 0 to 7 in index order, and each time may differ
        // by at most one minute.
        String[][] reference = {
                {"2026-12-10", "05:33", "07:03", "11:57", "14:33", "16:51", "17:11", "18:02", "23:13"},
                {"2026-06-21", "03:02", "04:49", "12:06", "15:55", "19:24", "19:45", "20:44", "23:13"},
                {"2026-03-21", "04:43", "06:07", "12:12", "15:39", "18:17", "18:35", "19:22", "23:29"}};
        for (String[] day : reference) {
            String[] ymd = day[0].split("-");
            now(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 12, 0);
            ArrayList<String> times = singleton.preparePrayerTimes();
            assertEquals(8, times.size());
            for (int i = 0; i < 8; i++) {
                assertTrue(day[0] + " time " + i + ": " + times.get(i) + " vs " + day[i + 1],
                        Math.abs(minutes(times.get(i)) - minutes(day[i + 1])) <= 1);
            }
        }
        // the same day by its Shamsi date, and the hour and minute readers
        now(2026, 12, 10, 12, 0);
        // "05/09/19" is the two-digit-year Shamsi form of 2026-12-10, so both routes must give
        // equal lists.
        assertEquals(singleton.preparePrayerTimes(), singleton.preparePrayerTimes_byShamsiDate("05/09/19"));
        // Time 5 is read back through the hour and minute getters and compared as minutes since
        // midnight.
        assertEquals(minutes(singleton.preparePrayerTimes().get(5)),
                singleton.getIntAdhanHour(5) * 60 + singleton.getIntAdhanMinute(5));
    }

    /** Each period from its start minute, the literals callers compare with ==, and what depends on it */
    @Test
    public void periodsOfTheDay() {
        now(2026, 12, 10, 12, 0);
        List<String> t = singleton.preparePrayerTimes();
        // These are parallel arrays: state k begins at time index starts[k]. For example, k = 0
        // begins at Midnight (index 7), and the in-between periods report "None".
        String[] states = {"پیش از صبح", "صبح", "پیش از ظهر", "ظهر", "پیش از مغرب", "مغرب"};
        int[] starts = {7, 0, 1, 2, 4, 5};
        String[] english = {"None", "Dawn", "None", "Dhuhr", "None", "Maqrib"};
        for (int k = 0; k < states.length; k++) {
            int start = minutes(t.get(starts[k]));
            now(2026, 12, 10, start / 60, start % 60);
            // assertSame passes only if the very same string object is returned, which callers
            // need because they compare with ==.
            assertSame(states[k], singleton.getCurrentStatePersian());
            assertSame(english[k], singleton.getCurrentState());
            assertTrue(singleton.getIsColored().get(starts[k]));
            // At any period's start, exactly one time is highlighted.
            assertEquals(1, countTrue(singleton.getIsColored()));
            now(2026, 12, 10, (start - 1) / 60, (start - 1) % 60);
            // One minute earlier the previous state still holds. (k + 5) % 6 wraps k = 0 back to
            // the Maghrib state.
            assertSame(states[(k + states.length - 1) % states.length], singleton.getCurrentStatePersian());
        }
        now(2026, 12, 10, 0, 30);   // Midnight (23:13) was before 00:00 here
        assertSame("پیش از صبح", singleton.getCurrentStatePersian());
        assertTrue(singleton.getIsColored().get(7));

        // A zone where Midnight falls after 00:00: from 00:00 to Midnight it is still Maghrib's period
        TimeZone.setDefault(new SimpleTimeZone((int) (4.5 * 3600000), "East"));
        now(2026, 12, 10, 12, 0);
        int midnight = minutes(singleton.preparePrayerTimes().get(7));
        assertTrue(midnight < 60);
        // The minute may be 0 to 58 here, because midnight is less than 60.
        now(2026, 12, 10, 0, midnight - 1);
        assertSame("مغرب", singleton.getCurrentStatePersian());
        assertSame("Maqrib", singleton.getCurrentState());
        now(2026, 12, 10, 0, midnight);
        assertSame("پیش از صبح", singleton.getCurrentStatePersian());
        now(2026, 12, 10, 23, 59);
        assertSame("مغرب", singleton.getCurrentStatePersian());
        // Maghrib's period runs past 00:00. For example, Maghrib at 18:00 (1080) and Midnight at
        // 00:10 (10) give 10 + 1440 − 1080 = 370 minutes.
        assertEquals(midnight + 1440 - minutes(singleton.preparePrayerTimes().get(5)), singleton.getTimeForMaqrib());
    }

    /**
     * Unboxes each entry, so a null in the list would throw.
     */
    private static int countTrue(List<Boolean> list) {
        int n = 0;
        for (boolean b : list) if (b) n++;
        return n;
    }

    /** Unread prayers of the period: the preferences, the blinking end time, the alarm keys and lengths */
    @Test
    public void currentPrayerRemindersAndAlarmKeys() {
        now(2026, 12, 10, 12, 0);
        List<String> t = singleton.preparePrayerTimes();
        int dhuhr = minutes(t.get(2));
        // Three minutes after Dhuhr. A minute field above 59 rolls into the next hour, because
        // GregorianCalendar is lenient by default.
        now(2026, 12, 10, dhuhr / 60, dhuhr % 60 + 3);

        // Dhuhr is reported first while unread, then Asr, and "noPrayer" once both are stored as
        // read.
        Singleton.write("today_Dhuhr", false);
        Singleton.write("today_Asr", false);
        assertSame("Dhuhr", singleton.getCurrentPrayer_SharedPreferences());
        Singleton.write("today_Dhuhr", true);
        assertSame("Asr", singleton.getCurrentPrayer_SharedPreferences());
        Singleton.write("today_Asr", true);
        assertSame("noPrayer", singleton.getCurrentPrayer_SharedPreferences());

        singleton.setIsPrayRead(1, true);
        singleton.setIsPrayRead(2, false);
        // While index 2 is unread, only entry 4 blinks; that entry is the end of Dhuhr's period,
        // the same time getTimeforDhuhr counts to.
        assertEquals(Arrays.asList(false, false, false, false, true, false, false, false), singleton.getIsBlinking());
        singleton.setIsPrayRead(2, true);
        assertFalse(singleton.getIsBlinking().contains(true));

        // The three keys end with the current period's name.
        assertEquals("INDEX_ReminderDhuhr", singleton.getINDEX_Reminder());
        assertEquals("IS_AlarmSetDhuhr", singleton.getIS_AlarmSet());
        assertEquals("IS_ReminderSetDhuhr", singleton.getIS_ReminderSet());
        // Three minutes after the adhan, a 2-minute window has passed and a 5-minute one has not.
        assertFalse(singleton.isCurrentAdhanPassed(5L));
        assertTrue(singleton.isCurrentAdhanPassed(2L));
        assertEquals(minutes(t.get(4)) - dhuhr, singleton.getTimeforDhuhr());
        // The Dawn period runs from time 0 to time 1.
        assertEquals(minutes(t.get(1)) - minutes(t.get(0)), singleton.getTimeforDawn());

        now(2026, 12, 10, 9, 0);    // between Sunrise and Dhuhr: no adhan began this period
        assertSame("noPrayer", singleton.getCurrentPrayer_SharedPreferences());
        // When no adhan began in this period, it counts as already passed.
        assertTrue(singleton.isCurrentAdhanPassed(5L));
        assertFalse(singleton.getIsBlinking().contains(true));
    }

    /** This and last Shamsi month and week, so far or whole, and Esfand's length in and out of leap years */
    @Test
    public void dateLists() {
        now(2026, 12, 10, 12, 0);   // Thursday 1405/09/19
        assertEquals("پنج شنبه", singleton.getCurrentShamsiDay());
        // With month offset 0, "so far" and a two-digit year, the list runs from day 01 to today,
        // which is 19 entries.
        ArrayList<String> month = singleton.getdaysDatesMonthPersian(0, true, true);
        assertEquals(19, month.size());
        assertEquals("05/09/01", month.get(0));
        assertEquals("05/09/19", month.get(18));
        ArrayList<String> previous = singleton.getdaysDatesMonthPersian(1, true, true);
        assertEquals(19, previous.size());
        // Last month "so far" stops at the same day number, 19.
        assertEquals("05/08/19", previous.get(18));
        // Azar and Aban both have 30 days when listed whole.
        assertEquals(30, singleton.getdaysDatesMonthPersian(0, false, true).size());
        assertEquals(30, singleton.getdaysDatesMonthPersian(1, false, true).size());
        // With the last flag false, the year keeps all four digits.
        assertEquals("1405/09/01", singleton.getdaysDatesMonthPersian(0, true, false).get(0));

        // The week so far begins on Saturday the 14th and runs to Thursday the 19th, which is six
        // entries.
        assertEquals(Arrays.asList("05/09/14", "05/09/15", "05/09/16", "05/09/17", "05/09/18", "05/09/19"),
                singleton.getdaysDatesWeek(0, true));
        assertEquals(Arrays.asList("05/09/07", "05/09/08", "05/09/09", "05/09/10", "05/09/11", "05/09/12"),
                singleton.getdaysDatesWeek(1, true));
        // The whole week ends on Friday, at index 6.
        assertEquals("05/09/20", singleton.getdaysDatesWeek(0, false).get(6));

        now(2025, 3, 25, 12, 0);    // 1404/01/05: last month is Esfand 1403, a leap year
        ArrayList<String> esfand = singleton.getdaysDatesMonthPersian(1, false, true);
        assertEquals(30, esfand.size());
        assertEquals("03/12/30", esfand.get(29));
        // The so-far list of last month stops at day 05, matching today's day number.
        assertEquals("03/12/05", singleton.getdaysDatesMonthPersian(1, true, true).get(4));
        now(2026, 3, 25, 12, 0);    // 1405/01/05: Esfand 1404 has 29 days
        assertEquals(29, singleton.getdaysDatesMonthPersian(1, false, true).size());
    }
}
