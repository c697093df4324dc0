package io.iop;

import io.iop.utilities.SolarCalendar;

import org.junit.rules.ExternalResource;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Test rule for the two clocks the app reads: the device's (its time zone decides the local time of day)
 * and Singleton's now. Both are put back after each test.
 */
public class Times extends ExternalResource {

    private TimeZone zone;

    @Override
    protected void before() {
        zone = TimeZone.getDefault();
        // Cleared so that a now set by another test does not carry over.
        Singleton.setNow(null);
    }

    @Override
    protected void after() {
        TimeZone.setDefault(zone);
        Singleton.setNow(null);
    }

    /** Sets the device's time zone so that its local time of day now is about hour:minute */
    public void deviceLocalTime(int hour, int minute) {
        long day = 86400000L;
        // The offset is the wanted time of day minus the UTC time of day, brought into (-12h,
        // +12h]. For example, 00:01 wanted at 22:00 UTC gives -79140000, which wraps to +7260000
        // (+2:01).
        long offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day) % day;
        if (offset > day / 2) offset -= day;
        if (offset <= -day / 2) offset += day;
        // This zone has no daylight saving, so the offset holds all day. Seconds are not zeroed,
        // hence "about".
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
        // Singleton's now is reset so it follows the new zone.
        Singleton.setNow(null);
    }

    /** Sets Singleton's now to today's time i (0 Dawn ... 7 Midnight) plus the given minutes */
    public Calendar appNowAt(int i, int minutesAfter) {
        // Cleared first so todayAt reads today's times rather than those of an earlier now.
        Singleton.setNow(null);
        Calendar now = todayAt(i, minutesAfter);
        Singleton.setNow(now);
        return now;
    }

    /** Today's time i (device zone, Singleton's times) plus the given minutes */
    public static Calendar todayAt(int i, int minutesAfter) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Singleton.getInstance().getIntAdhanHour(i));
        c.set(Calendar.MINUTE, Singleton.getInstance().getIntAdhanMinute(i));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // minutesAfter may be negative or cross midnight; add rolls the date.
        c.add(Calendar.MINUTE, minutesAfter);
        return c;
    }

    /** The app's today as the database stores it, yy/MM/dd */
    public static String today() {
        SolarCalendar sc = new SolarCalendar();
        return String.valueOf(sc.year).substring(2) + "/" + Singleton.zeroPad(sc.month) + "/" + Singleton.zeroPad(sc.date);
    }
}
