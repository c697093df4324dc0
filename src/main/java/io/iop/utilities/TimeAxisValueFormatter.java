package io.iop.utilities;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * TimeAxisValueFormatter: format the value of axis in MPandroid chart
 * axis have to display time and these are in second
 * so the format have time format like "00:00:00"
 */

public class TimeAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        // convert second to hour
        double hourDouble = value/3600;
        double minuteDouble = (hourDouble % 1)*60;
        double secondDouble = (minuteDouble % 1)*60;
        double hour =  hourDouble - (hourDouble%1);
        double minute =  minuteDouble-(minuteDouble%1);
        double second =  Math.round(secondDouble);


        // format time to display
        String timeFormat = zeroPad(hour) + ":" + zeroPad(minute) + ":" + zeroPad(second);


        if (minute < 0)  timeFormat = "";

        return timeFormat;

    }



    private String zeroPad(double number) {

        String zeroPaddingString = String.valueOf(number);

        if (zeroPaddingString.length() == 3) zeroPaddingString = "0"+zeroPaddingString;


        return zeroPaddingString.substring(0,2);

    }


}// TimeAxisValueFormatter
