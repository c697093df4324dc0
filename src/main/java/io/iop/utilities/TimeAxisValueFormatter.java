package io.iop.utilities;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * TimeAxisValueFormatter: format the value of axis in MPAndroidChart
 * axis have to display time and these are in second
 * so the format have time format like "00:00:00"
 */

public class TimeAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        // round to whole seconds, then split them into hour, minute and second
        int seconds = Math.round(value);
        // Integer division happens before the widening to double. For example, 3725 gives 1.0, 2.0
        // and 5.0, shown as "01:02:05".
        double hour =  seconds / 3600;
        double minute =  seconds % 3600 / 60;
        double second =  seconds % 60;


        // format time to display
        String timeFormat = zeroPad(hour) + ":" + zeroPad(minute) + ":" + zeroPad(second);


        // minute is negative only when the value rounds below -60, and then the label is left
        // empty.
        if (minute < 0)  timeFormat = "";

        return timeFormat;

    }



    /**
     * String.valueOf gives "5.0", which is padded to "05.0" and cut to "05". The result keeps two
     * characters, so only 0 to 99 print in full.
     */
    private String zeroPad(double number) {

        String zeroPaddingString = String.valueOf(number);

        if (zeroPaddingString.length() == 3) zeroPaddingString = "0"+zeroPaddingString;


        return zeroPaddingString.substring(0,2);

    }


}// TimeAxisValueFormatter
