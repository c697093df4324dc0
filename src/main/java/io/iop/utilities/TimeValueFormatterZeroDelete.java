package io.iop.utilities;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * TimeValueFormatterZeroDelete: format the value of entry in MPAndroidChart
 * as a rounded whole number
 */

public class TimeValueFormatterZeroDelete implements IValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

        // convert value from float to int for showing in chart
        int integerValue = Math.round(value);

        // formatting to string
        String formattedString;

        // Math.round on a float rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
        formattedString = String.valueOf(integerValue);


        return formattedString;

    }

}// TimeValueFormatterZeroDelete
