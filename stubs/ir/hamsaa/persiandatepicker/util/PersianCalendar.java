// Stand-in for the Persian date picker library (not served by any registry here): only what io.iop calls.
package ir.hamsaa.persiandatepicker.util;

import java.util.Calendar;

/**
 * PersianCalendar: a Shamsi (Jalali) date, months 1..12. The no-argument constructor takes today.
 * Conversion is arithmetic: leap years follow the 33-year rule and day numbers are counted
 * from 1970-01-01, anchored at 1405/01/01 = 2026-03-21.
 */

public class PersianCalendar {

    private static final int ANCHOR_YEAR = 1405;
    private static final int ANCHOR_DAY = gregorianToDays(2026, 3, 21) - daysBeforeYear(ANCHOR_YEAR);

    private int persianYear;
    private int persianMonth;
    private int persianDay;

    public PersianCalendar() {
        Calendar today = Calendar.getInstance();
        setGregorianDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    // month 1..12
    private void setGregorianDate(int year, int month, int day) {
        int days = gregorianToDays(year, month, day);

        int persianYear = ANCHOR_YEAR + (int) Math.floor((days - yearStart(ANCHOR_YEAR)) / 365.2422);
        while (yearStart(persianYear + 1) <= days) persianYear++;
        while (yearStart(persianYear) > days) persianYear--;

        int dayOfYear = days - yearStart(persianYear); // 0 based
        if (dayOfYear < 186) {
            setPersianDate(persianYear, dayOfYear / 31 + 1, dayOfYear % 31 + 1);
        } else {
            setPersianDate(persianYear, (dayOfYear - 186) / 30 + 7, (dayOfYear - 186) % 30 + 1);
        }
    }

    public void setPersianDate(int year, int month, int day) {
        persianYear = year;
        persianMonth = month;
        persianDay = day;
    }

    public int getPersianYear() {
        return persianYear;
    }

    public int getPersianMonth() {
        return persianMonth;
    }

    public int getPersianDay() {
        return persianDay;
    }

    public static boolean isLeapYear(int year) {
        return (year * 8 + 29) % 33 < 8;
    }

    // months 1-6 have 31 days, 7-11 have 30, 12 has 29 (30 in leap years)
    public static int getMonthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return isLeapYear(year) ? 30 : 29;
    }

    // days from 1970-01-01 to the first day of the Shamsi year
    private static int yearStart(int year) {
        return ANCHOR_DAY + daysBeforeYear(year);
    }

    // days in the Shamsi years 1 .. year-1 (the leap ones counted by the 33-year rule)
    private static int daysBeforeYear(int year) {
        int n = year - 1;
        return 365 * n + (8 * n + 29) / 33;
    }

    // days from 1970-01-01 to a Gregorian date (month 1..12)
    private static int gregorianToDays(int year, int month, int day) {
        int y = month <= 2 ? year - 1 : year; // years counted from March
        int era = y / 400; // years after 0 only
        int yearOfEra = y - era * 400;
        int dayOfYear = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        int dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }

}// PersianCalendar
