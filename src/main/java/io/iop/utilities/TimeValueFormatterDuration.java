package io.iop.utilities;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * TimeValueFormatterDuration: format the value of entry in MPAndroidChart for duration page
 * entry value is in second
 * so the format have time format like "00:00" (minute and second)
 */

public class TimeValueFormatterDuration implements IValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

        // round to whole seconds, then split them into hour, minute and second
        int seconds = Math.round(value);
        double hour =  seconds / 3600;
        double minute =  seconds % 3600 / 60;
        double second =  seconds % 60;


        // format time to display
        String timeFormat = zeroPad(hour) + ":" + zeroPad(minute) + ":" + zeroPad(second);

        // Hours are dropped, so 3725 seconds shows as "02:05". The three-part string above is
        // overwritten.
        timeFormat = zeroPad(minute) + ":" + zeroPad(second);

        // Only an exact 0 gives an empty label. A value of 0.3 shows "00:00".
        if (value == 0)  timeFormat = "";


        return FormatHelper.toPersianNumber(timeFormat);

    }


    private String zeroPad(double number) {

        String zeroPaddingString = String.valueOf(number);

        if (zeroPaddingString.length() == 3) zeroPaddingString = "0"+zeroPaddingString;


        return zeroPaddingString.substring(0,2);

    }
}// TimeValueFormatterDuration
