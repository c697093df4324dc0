package io.iop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;

import io.iop.utilities.SolarCalendar;
import io.iop.utilities.roozh;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Singleton: the state shared by the screens, the alarms and the service:
 * the preferences, today's prayer times and the period of the day they make.
 */
public class Singleton implements Constants {

    private static final Singleton instance = new Singleton();
    private static SharedPreferences sharedPreferences;
    private static Calendar clock;  // null: the device's clock

    // The periods of the day and the index of the time that begins each of them
    private static final String[] STATES_PERSIAN = {"پیش از صبح", "صبح", "پیش از ظهر", "ظهر", "پیش از مغرب", "مغرب"};
    private static final int[] STATE_STARTS = {7, 0, 1, 2, 4, 5};

    private Context contextSingleton;
    private final boolean[] isPrayRead = new boolean[5];
    private String todayDelay, todayDuration;
    private boolean nav_time, nav_chart, isReading, isMpPlaying, isReminderMpPlaying;
    private MediaPlayer mediaPlayerSingleton;

    private Singleton() {
    }

    public static Singleton getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance.contextSingleton = context.getApplicationContext();
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The time that everything here is computed for: the device's clock unless one is handed in */
    public static Calendar now() {
        return clock == null ? Calendar.getInstance() : (Calendar) clock.clone();
    }

    public static void setNow(Calendar calendar) {
        clock = calendar;
    }

    public Context getContextSingleton() {
        return contextSingleton;
    }

    public void setContextSingleton(Context context) {
        contextSingleton = context;
    }

    public static boolean read(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static int read(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public static String read(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public static void write(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static void write(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static void write(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static String zeroPad(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    public Typeface getTypeface() {
        return Typeface.createFromAsset(contextSingleton.getAssets(), "fonts/BYekan.ttf");
    }

    /** Today's times as HH:mm: Dawn, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha, Midnight */
    public ArrayList<String> preparePrayerTimes() {
        Calendar now = now();
        return prayerTimes(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    /** The same times for the Shamsi date yy/MM/dd */
    public ArrayList<String> preparePrayerTimes_byShamsiDate(String date) {
        String[] split = date.split("/");
        roozh r = new roozh();
        r.persianToGregorian(1400 + Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
        return prayerTimes(r.getYear(), r.getMonth(), r.getDay());
    }

    public int getIntAdhanHour(int i) {
        return Integer.parseInt(preparePrayerTimes().get(i).substring(0, 2));
    }

    public int getIntAdhanMinute(int i) {
        return Integer.parseInt(preparePrayerTimes().get(i).substring(3, 5));
    }

    public String getCurrentStatePersian() {
        return STATES_PERSIAN[currentPeriod()];
    }

    public String getCurrentState() {
        switch (currentPeriod()) {
            case 1: return "Dawn";
            case 3: return "Dhuhr";
            case 5: return "Maqrib";
            default: return "None";
        }
    }

    /** The first prayer of the current period not read today, by the today_ preferences */
    public String getCurrentPrayer_SharedPreferences() {
        switch (getCurrentState()) {
            case "Dawn":
                return !read("today_Dawn", false) ? "Dawn" : "noPrayer";
            case "Dhuhr":
                return !read("today_Dhuhr", false) ? "Dhuhr" : !read("today_Asr", false) ? "Asr" : "noPrayer";
            case "Maqrib":
                return !read("today_Maqrib", false) ? "Maqrib" : !read("today_Isha", false) ? "Isha" : "noPrayer";
            default:
                return "noPrayer";
        }
    }

    /** 0 Dawn, 1 Dhuhr, 2 Asr, 3 Maqrib, 4 Isha */
    public void setIsPrayRead(int i, boolean isRead) {
        isPrayRead[i] = isRead;
    }

    /** Of the eight times, the one that began the current period */
    public ArrayList<Boolean> getIsColored() {
        ArrayList<Boolean> list = falseList();
        list.set(STATE_STARTS[currentPeriod()], true);
        return list;
    }

    /** Of the eight times, the one that ends the current period while one of its prayers is unread */
    public ArrayList<Boolean> getIsBlinking() {
        ArrayList<Boolean> list = falseList();
        switch (currentPeriod()) {
            case 1: list.set(1, !isPrayRead[0]); break;
            case 3: list.set(4, !isPrayRead[1] || !isPrayRead[2]); break;
            case 5: list.set(7, !isPrayRead[3] || !isPrayRead[4]); break;
        }
        return list;
    }

    public String getCurrentShamsiDay() {
        return new SolarCalendar().strWeekDay;
    }

    /** The yy/MM/dd dates of this (0) or the previous (1) Shamsi month; soFar: up to today's day of the month */
    public ArrayList<String> getdaysDatesMonthPersian(int monthsBack, boolean soFar, boolean shortYear) {
        Calendar now = now();
        roozh r = new roozh();
        r.gregorianToPersian(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        int y = r.getYear(), m = r.getMonth() - monthsBack, today = r.getDay();
        if (m < 1) {
            m += 12;
            y--;
        }
        int length = m <= 6 ? 31 : m <= 11 ? 30 : 29;
        if (m == 12) {  // 30 days in a leap year: the 30th stays in Esfand
            r.persianToGregorian(y, 12, 30);
            r.gregorianToPersian(r.getYear(), r.getMonth(), r.getDay());
            if (r.getMonth() == 12) length = 30;
        }
        ArrayList<String> dates = new ArrayList<>();
        for (int d = 1; d <= (soFar ? Math.min(today, length) : length); d++) {
            dates.add(shamsiDate(y, m, d, shortYear));
        }
        return dates;
    }

    /** The yy/MM/dd dates of this (0) or the previous (1) week from Saturday; soFar: up to today's weekday */
    public ArrayList<String> getdaysDatesWeek(int weeksBack, boolean soFar) {
        Calendar day = now();
        int sinceSaturday = day.get(Calendar.DAY_OF_WEEK) % 7;
        day.add(Calendar.DAY_OF_MONTH, -sinceSaturday - 7 * weeksBack);
        ArrayList<String> dates = new ArrayList<>();
        roozh r = new roozh();
        for (int i = 0; i < (soFar ? sinceSaturday + 1 : 7); i++) {
            r.gregorianToPersian(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
            dates.add(shamsiDate(r.getYear(), r.getMonth(), r.getDay(), true));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /** Minutes from Dawn to Sunrise */
    public int getTimeforDawn() {
        return minutesBetween(0, 1);
    }

    /** Minutes from Dhuhr to Sunset */
    public int getTimeforDhuhr() {
        return minutesBetween(2, 4);
    }

    /** Minutes from Maghrib to Midnight */
    public int getTimeForMaqrib() {
        return minutesBetween(5, 7);
    }

    /** Whether more than the given minutes have passed since the adhan that began the current period */
    public boolean isCurrentAdhanPassed(long minutes) {
        int period = currentPeriod();
        if (period != 1 && period != 3 && period != 5) return true;
        return minutesSince(preparePrayerTimes().get(STATE_STARTS[period])) > minutes;
    }

    public String getINDEX_Reminder() {
        return "INDEX_Reminder" + getCurrentState();
    }

    public String getIS_AlarmSet() {
        return "IS_AlarmSet" + getCurrentState();
    }

    public String getIS_ReminderSet() {
        return "IS_ReminderSet" + getCurrentState();
    }

    public String getTodayDelay() {
        return todayDelay;
    }

    public void setTodayDelay(String todayDelay) {
        this.todayDelay = todayDelay;
    }

    public String getTodayDuration() {
        return todayDuration;
    }

    public void setTodayDuration(String todayDuration) {
        this.todayDuration = todayDuration;
    }

    public boolean isNav_time() {
        return nav_time;
    }

    public void setNav_time(boolean nav_time) {
        this.nav_time = nav_time;
    }

    public boolean isNav_chart() {
        return nav_chart;
    }

    public void setNav_chart(boolean nav_chart) {
        this.nav_chart = nav_chart;
    }

    public void setisReading(boolean isReading) {
        this.isReading = isReading;
    }

    public void setIsMpPlaying(boolean isMpPlaying) {
        this.isMpPlaying = isMpPlaying;
    }

    public void setIsReminderMpPlaying(boolean isReminderMpPlaying) {
        this.isReminderMpPlaying = isReminderMpPlaying;
    }

    public void setMediaPlayerSingleton(MediaPlayer mediaPlayer) {
        mediaPlayerSingleton = mediaPlayer;
    }

    /** The period whose start was passed last, going back across 00:00 */
    private int currentPeriod() {
        ArrayList<String> times = preparePrayerTimes();
        int period = 0;
        for (int k = 1; k < STATE_STARTS.length; k++) {
            if (minutesSince(times.get(STATE_STARTS[k])) < minutesSince(times.get(STATE_STARTS[period]))) period = k;
        }
        return period;
    }

    private static int minutesSince(String hhmm) {
        return (nowMinutes() - toMinutes(hhmm) + 1440) % 1440;
    }

    private static String shamsiDate(int y, int m, int d, boolean shortYear) {
        return (shortYear ? String.valueOf(y).substring(2) : String.valueOf(y)) + "/" + zeroPad(m) + "/" + zeroPad(d);
    }

    private int minutesBetween(int from, int to) {
        ArrayList<String> times = preparePrayerTimes();
        return (toMinutes(times.get(to)) - toMinutes(times.get(from)) + 1440) % 1440;
    }

    private static int nowMinutes() {
        Calendar now = now();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    private static int toMinutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    private static ArrayList<Boolean> falseList() {
        ArrayList<Boolean> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) list.add(false);
        return list;
    }

    /* ---- Prayer times (the sun's place by the usual low-precision formulas) ---- */

    private static ArrayList<String> prayerTimes(int y, int m, int d) {
        double[] t = dayTimes(y, m, d);
        Calendar next = new GregorianCalendar(y, m - 1, d);
        next.add(Calendar.DAY_OF_MONTH, 1);
        double nextFajr = dayTimes(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH))[0];
        ArrayList<String> list = new ArrayList<>();
        for (double time : t) list.add(hhmm(time));
        list.add(hhmm(t[4] + (nextFajr + 24 - t[4]) / 2));  // Midnight: half way from Sunset to the next Fajr
        return list;
    }

    /** Dawn, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha in local hours of the given Gregorian date */
    private static double[] dayTimes(int y, int m, int d) {
        double jd = julianDay(y, m, d) - LONGITUDE / (15 * 24);
        double[] t = {5, 6, 12, 13, 18, 18, 18};
        for (int pass = 0; pass < 2; pass++) {  // each pass takes the sun's place at the times found before
            t = new double[]{
                    sunAngleTime(jd, FAJR_ANGLE, t[0], true),
                    sunAngleTime(jd, SUN_ANGLE, t[1], true),
                    midDay(jd, t[2]),
                    sunAngleTime(jd, -arccot(ASR_FACTOR + tan(Math.abs(LATITUDE - sunPosition(jd + t[3] / 24)[0]))), t[3], false),
                    sunAngleTime(jd, SUN_ANGLE, t[4], false),
                    sunAngleTime(jd, MAGHRIB_ANGLE, t[5], false),
                    sunAngleTime(jd, ISHA_ANGLE, t[6], false)};
        }
        double zone = TimeZone.getDefault().getOffset(new GregorianCalendar(y, m - 1, d, 12, 0).getTimeInMillis()) / 3600000.0;
        for (int i = 0; i < t.length; i++) t[i] += zone - LONGITUDE / 15;
        return t;
    }

    private static double julianDay(int y, int m, int d) {
        if (m <= 2) {
            y -= 1;
            m += 12;
        }
        double a = Math.floor(y / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
    }

    /** The sun's declination (degrees) and the equation of time (hours) */
    private static double[] sunPosition(double jd) {
        double days = jd - 2451545.0;
        double g = fix(357.529 + 0.98560028 * days, 360);
        double q = fix(280.459 + 0.98564736 * days, 360);
        double l = fix(q + 1.915 * sin(g) + 0.020 * sin(2 * g), 360);
        double e = 23.439 - 0.00000036 * days;
        double ra = Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15;
        return new double[]{Math.toDegrees(Math.asin(sin(e) * sin(l))), q / 15 - fix(ra, 24)};
    }

    private static double midDay(double jd, double hours) {
        return fix(12 - sunPosition(jd + hours / 24)[1], 24);
    }

    /** When the sun is the given angle below the horizon, before (ccw) or after noon */
    private static double sunAngleTime(double jd, double angle, double hours, boolean ccw) {
        double decl = sunPosition(jd + hours / 24)[0];
        double t = Math.toDegrees(Math.acos((-sin(angle) - sin(decl) * sin(LATITUDE)) / (cos(decl) * cos(LATITUDE)))) / 15;
        return midDay(jd, hours) + (ccw ? -t : t);
    }

    private static String hhmm(double hours) {
        int minutes = (int) Math.round(hours * 60);
        minutes = (minutes % 1440 + 1440) % 1440;
        return zeroPad(minutes / 60) + ":" + zeroPad(minutes % 60);
    }

    private static double fix(double a, double b) {
        a = a - b * Math.floor(a / b);
        return a < 0 ? a + b : a;
    }

    private static double sin(double d) {
        return Math.sin(Math.toRadians(d));
    }

    private static double cos(double d) {
        return Math.cos(Math.toRadians(d));
    }

    private static double tan(double d) {
        return Math.tan(Math.toRadians(d));
    }

    private static double arccot(double x) {
        return Math.toDegrees(Math.atan(1 / x));
    }
}
