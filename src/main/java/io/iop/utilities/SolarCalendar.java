package io.iop.utilities;

import io.iop.Singleton;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * SolarCalendar: the Shamsi (Jalali) date of today, or of a Gregorian date
 * given as "yyyy-MM-dd", with the Persian name of its weekday.
 * The conversion itself is done by roozh.
 */

public class SolarCalendar {

    // Persian weekday names, indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first)
    private static final String[] WEEK_DAYS = {
            "\u064A\u06A9\u0634\u0646\u0628\u0647",             // يکشنبه (Sunday)
            "\u062F\u0648\u0634\u0646\u0628\u0647",             // دوشنبه (Monday)
            "\u0633\u0647 \u0634\u0646\u0628\u0647",            // سه شنبه (Tuesday)
            "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647", // چهارشنبه (Wednesday)
            "\u067E\u0646\u062C \u0634\u0646\u0628\u0647",      // پنج شنبه (Thursday)
            "\u062C\u0645\u0639\u0647",                         // جمعه (Friday)
            "\u0634\u0646\u0628\u0647"                          // شنبه (Saturday)
    };

    public int year;    // four digits, e.g. 1405
    public int month;   // 1 to 12
    public int date;    // day of the month
    public String strWeekDay;

    // today, by the app's clock
    public SolarCalendar() {
        calcSolarCalendar(Singleton.now());
    }

    // a Gregorian date like "2026-12-10"
    public SolarCalendar(String gregorianDate) {
        String[] parts = gregorianDate.trim().split("-");
        int y = Integer.parseInt(parts[0].trim());
        int m = Integer.parseInt(parts[1].trim());
        int d = Integer.parseInt(parts[2].trim());
        calcSolarCalendar(new GregorianCalendar(y, m - 1, d));
    }

    private void calcSolarCalendar(Calendar calendar) {
        roozh r = new roozh();
        r.gregorianToPersian(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        year = r.getYear();
        month = r.getMonth();
        date = r.getDay();
        strWeekDay = WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
