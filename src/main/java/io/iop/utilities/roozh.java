package io.iop.utilities;

/**
 * roozh: converts dates between the Gregorian and the Shamsi (Jalali) calendar.
 * Call gregorianToPersian or persianToGregorian, then read the result with
 * getYear(), getMonth() and getDay() (months start from 1).
 *
 * Both directions go through a day number (the Julian day number).
 * Shamsi leap years follow the 33-year cycle: in each cycle the years whose
 * position (year mod 33) is 1, 5, 9, 13, 17, 22, 26 or 30 have 366 days.
 * This matches the official calendar for a few centuries around today.
 */

public class roozh {

    // positions of the leap years inside a 33-year cycle
    private static final int[] LEAP_POSITIONS = {1, 5, 9, 13, 17, 22, 26, 30};

    // days in one 33-year cycle (8 leap years)
    private static final int CYCLE_DAYS = 33 * 365 + 8;

    // 1 Farvardin 1386 (= 2007-03-21) starts a cycle, since 1386 mod 33 == 0
    private static final int BASE_YEAR = 1386;
    private static final int BASE_DAY_NUMBER = gregorianDayNumber(2007, 3, 21);

    private int year;
    private int month;
    private int day;

    public void gregorianToPersian(int year, int month, int day) {
        fromPersianDayOffset(gregorianDayNumber(year, month, day) - BASE_DAY_NUMBER);
    }

    public void persianToGregorian(int year, int month, int day) {
        fromGregorianDayNumber(BASE_DAY_NUMBER + persianDayOffset(year, month, day));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    // ---------------- Gregorian <-> day number ----------------

    private static int gregorianDayNumber(int y, int m, int d) {
        // count years from March so the leap day is the last day of the year
        int a = (14 - m) / 12;
        int yy = y + 4800 - a;
        int mm = m + 12 * a - 3;
        return d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045;
    }

    private void fromGregorianDayNumber(int dayNumber) {
        int a = dayNumber + 32044;
        int b = (4 * a + 3) / 146097;
        int c = a - 146097 * b / 4;
        int d = (4 * c + 3) / 1461;
        int e = c - 1461 * d / 4;
        int m = (5 * e + 2) / 153;
        day = e - (153 * m + 2) / 5 + 1;
        month = m + 3 - 12 * (m / 10);
        year = 100 * b + d - 4800 + m / 10;
    }

    // ---------------- Shamsi <-> day offset from BASE_YEAR ----------------

    private static boolean isLeapPosition(int position) {
        for (int p : LEAP_POSITIONS) {
            if (p == position) return true;
        }
        return false;
    }

    // days from 1 Farvardin BASE_YEAR to the given Shamsi date
    private static int persianDayOffset(int y, int m, int d) {
        int years = y - BASE_YEAR;
        int cycles = Math.floorDiv(years, 33);
        int position = Math.floorMod(years, 33);

        int days = cycles * CYCLE_DAYS + 365 * position;
        for (int p : LEAP_POSITIONS) {
            if (p < position) days++;
        }

        // first six months have 31 days, the next five 30, the last 29 or 30
        days += (m <= 7) ? 31 * (m - 1) : 186 + 30 * (m - 7);
        return days + d - 1;
    }

    private void fromPersianDayOffset(int offset) {
        int cycles = Math.floorDiv(offset, CYCLE_DAYS);
        int rest = Math.floorMod(offset, CYCLE_DAYS);

        int position = 0;
        while (true) {
            int yearLength = isLeapPosition(position) ? 366 : 365;
            if (rest < yearLength) break;
            rest -= yearLength;
            position++;
        }
        year = BASE_YEAR + 33 * cycles + position;

        // rest is now the day of the year, from 0
        if (rest < 186) {
            month = rest / 31 + 1;
            day = rest % 31 + 1;
        } else {
            rest -= 186;
            month = rest / 30 + 7;
            day = rest % 30 + 1;
        }
    }
}
