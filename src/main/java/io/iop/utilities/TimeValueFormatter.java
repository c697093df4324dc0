package io.iop.utilities;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * TimeValueFormatter: format the value of entry in MPAndroidChart
 * entry value is in second
 * so the format have time format like "00:00:00"
 */

public class TimeValueFormatter implements IValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

        // round to whole seconds, then split them into hour, minute and second
        int seconds = Math.round(value);
        double hour =  seconds / 3600;
        double minute =  seconds % 3600 / 60;
        double second =  seconds % 60;


        // format time to display
        String timeFormat = zeroPad(hour) + ":" + zeroPad(minute) + ":" + zeroPad(second);
        // Exactly 86400 seconds is replaced by a fixed label instead of a time.
        if (timeFormat.equals("24:00:00"))  timeFormat = "\u0642\u0636\u0627";
        // This tests the raw float, so 0.3 still rounds to 0 and shows "00:00:00".
        if (value == 0)  timeFormat = "";


        // The digits are converted by FormatHelper before display.
        return FormatHelper.toPersianNumber(timeFormat);

    }


    private String zeroPad(double number) {

        String zeroPaddingString = String.valueOf(number);

        if (zeroPaddingString.length() == 3) zeroPaddingString = "0"+zeroPaddingString;


        return zeroPaddingString.substring(0,2);

    }
}// TimeValueFormatter
