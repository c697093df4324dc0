/*
 * Checks the roozh converter both ways on fixed dates and SolarCalendar's reading of a
 * "yyyy-MM-dd" string into Shamsi fields and weekday names. It also covers digit conversion, the
 * chart time formatters, and NDSpinner reporting a reselected item. The two helpers print a
 * converted date as year/month/day without zero padding.
 */
package io.iop.utilities;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * For example, persian(2026, 12, 10) gives "1405/9/19", with no zero padding.
     */
    private static String persian(int y, int m, int d) {
        roozh r = new roozh();
        r.gregorianToPersian(y, m, d);
        return r.getYear() + "/" + r.getMonth() + "/" + r.getDay();
    }

    private static String gregorian(int y, int m, int d) {
        roozh r = new roozh();
        r.persianToGregorian(y, m, d);
        return r.getYear() + "/" + r.getMonth() + "/" + r.getDay();
    }

    /** Known dates both ways, across the end of the leap year 1403 and the common year 1404 */
    @Test
    public void conversionsBothWays() {
        assertEquals("1405/9/19", persian(2026, 12, 10));
        assertEquals("2026/12/10", gregorian(1405, 9, 19));
        assertEquals("1405/1/1", persian(2026, 3, 21));
        assertEquals("2026/3/21", gregorian(1405, 1, 1));
        // 2025-03-20 is the 30th of Esfand in the leap year 1403, and the next day starts 1404.
        assertEquals("1403/12/30", persian(2025, 3, 20));
        assertEquals("1404/1/1", persian(2025, 3, 21));
        assertEquals("2025/3/20", gregorian(1403, 12, 30));
        // Esfand of the common year 1404 ends on the 29th.
        assertEquals("1404/12/29", persian(2026, 3, 20));
        assertEquals("1400/1/1", persian(2021, 3, 21));

        SolarCalendar sc = new SolarCalendar("2026-12-10");
        assertEquals(1405, sc.year);
        assertEquals(9, sc.month);
        assertEquals(19, sc.date);
        assertEquals("پنج شنبه", sc.strWeekDay);
        // 2026-12-13 is a Sunday and 2026-12-12 a Saturday. The names are compared character for
        // character.
        assertEquals("يکشنبه", new SolarCalendar("2026-12-13").strWeekDay);
        assertEquals("شنبه", new SolarCalendar("2026-12-12").strWeekDay);

        // Only the digits are replaced; the colon, the space and the letter stay as they are.
        assertEquals("۰۵:۰۹ و ۱۲", FormatHelper.toPersianNumber("05:09 و 12"));
    }

    /** Seconds are rounded before they are split, so a whole minute never shows as 60 seconds */
    @Test
    public void timeFormattersCarryRoundedSeconds() {
        // 1020 seconds is 17 minutes, shown as hours:minutes:seconds.
        assertEquals("۰۰:۱۷:۰۰", new TimeValueFormatter().getFormattedValue(1020, null, 0, null));
        // 3599.6 rounds to 3600 before splitting, giving one hour rather than 00:59:60.
        assertEquals("۰۱:۰۰:۰۰", new TimeValueFormatter().getFormattedValue(3599.6f, null, 0, null));
        // 1500 seconds is 25 minutes, shown as minutes:seconds.
        assertEquals("۲۵:۰۰", new TimeValueFormatterDuration().getFormattedValue(1500, null, 0, null));
        assertEquals("۰۰:۱۷", new TimeValueFormatterDelay().getFormattedValue(1020, null, 0, null));
        // 4200 seconds is 1 hour 10 minutes, and the axis labels keep Latin digits.
        assertEquals("01:10:00", new TimeAxisValueFormatter().getFormattedValue(4200, null));
    }

    /** Choosing the item already selected is reported again, so the chart is redrawn */
    @Test
    public void ndSpinnerReportsReselection() {
        Context context = RuntimeEnvironment.getApplication();
        NDSpinner spinner = new NDSpinner(context);
        List<String> items = new ArrayList<>();
        items.add("a");
        items.add("b");
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items));
        final List<Integer> selected = new ArrayList<>();
        spinner.setSelection(1);
        spinner.measure(0, 0);
        // Measuring and laying out settle the pending selection of item 1 before the listener is
        // attached, so that first selection is not reported.
        spinner.layout(0, 0, 200, 50);   // the selection is made, as on a screen
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected.add(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Reselects position 1 without animation; exactly one callback with position 1 is
        // expected.
        spinner.setSelection(1, false);  // (Robolectric's own setSelection(int) already reports a reselection)
        assertEquals(1, selected.size());
        assertEquals(1, (int) selected.get(0));
    }
}
