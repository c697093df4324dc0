package io.iop.utilities;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * TimeAxisValueFormatterRemove: format the value of axis in MPAndroidChart
 * the value is shown as it is
 */

public class TimeAxisValueFormatterRemove implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        // format value to display
        String timeFormat = String.valueOf(value);


        return timeFormat;

    }



    private String zeroPad(double number) {

        String zeroPaddingString = String.valueOf(number);

        if (zeroPaddingString.length() == 3) zeroPaddingString = "0"+zeroPaddingString;


        return zeroPaddingString.substring(0,2);

    }


}// TimeAxisValueFormatterRemove
