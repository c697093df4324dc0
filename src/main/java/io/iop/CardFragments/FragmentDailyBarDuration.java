/*
 * Builds a bar chart of today's per-prayer times in seconds and a text comparison with yesterday's
 * total, all from the local database. onCreateView runs the steps in a fixed order, and each step
 * needs state left by the one before. prepareDate fills today's and yesterday's Persian date
 * strings. prepareData queries both days for each of five prayers into the seconds lists and chart
 * data sets. prepareTextViews and toYesterday then derive the totals and the increase flag that
 * setColors reads to colour the text and the drawn bars.
 */
package io.iop.CardFragments;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import io.iop.R;
import io.iop.Singleton;
import io.iop.utilities.DatabaseHelper;
import io.iop.utilities.SolarCalendar;
import io.iop.utilities.TimeAxisValueFormatter;
import io.iop.utilities.TimeValueFormatterDuration;
import io.iop.utilities.roozh;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FragmentDailyBarDuration extends Fragment{

    View view;
    /**
     * Seconds per prayer index 0 to 4: ya1 and ya2 hold today's column 5 and column 4 values, and
     * ya3 and ya4 hold yesterday's.
     */
    ArrayList<Float> ya1, ya2, ya3, ya4;
    BarDataSet barDataSet1, barDataSet2, barDataSet3, barDataSet4;
    BarData barData1, barData2, barData3, barData4;
    BarChart barChart;
    /**
     * Persian dates as "yy/MM/dd"; date_1 is the day before date.
     */
    String today, date, date_1;
    DatabaseHelper myDb;
    Typeface typeface;
    TextView tv_lastDay, tv_lastDay_, tv_today, tv_today_;
    float textSize;
    String toYesterdayString;
    /**
     * True only when today's column 4 total strictly exceeds yesterday's; a zero difference counts
     * as not increased.
     */
    boolean toYesterdayIsIncreased;

    public FragmentDailyBarDuration() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_daily_bar_duration, container, false);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");
        myDb = new DatabaseHelper(getActivity());
        textSize = 10f;

        barChart = (BarChart) view.findViewById(R.id.barChart);
        // Clearing date makes prepareDate rebuild it from the current solar calendar on every view
        // creation.
        today = null;
        date = null;
        date_1 = null;

        // prepareDate must run first because prepareData queries by date and date_1, and
        // prepareData must precede prepareTextViews, which sums ya2 and ya4.
        prepareDate();
        prepareData();
        prepareTextViews();
        chartDesignXAxis();
        chartDesignYAxis();
        chartDrawData();

        // setColors comes last since it reads toYesterdayIsIncreased and recolours barDataSet2,
        // both set by the earlier steps.
        setColors();

        return view;
    }

    private void setColors() {

        // Opaque colours (alpha FF) are used for text and value labels, and the same hues at alpha
        // 4D are used for the translucent bar fill.
        String colorGreen = "#FFf50057";
        String colorGreen_ = "#4Df50057";
        String colorRed = "#FFff6d00";
        String colorRed_ = "#4Dff6d00";


        if (toYesterdayIsIncreased){
            tv_lastDay.setTextColor(Color.parseColor(colorGreen));
            tv_today.setTextColor(Color.parseColor(colorGreen));
        }else {
            tv_lastDay.setTextColor(Color.parseColor(colorRed));
            tv_today.setTextColor(Color.parseColor(colorRed));
        }

        if (toYesterdayIsIncreased){
            tv_lastDay.setText(toYesterdayString + "  \u2191");
        }else {
            tv_lastDay.setText(toYesterdayString + "  \u2193");
        }




        if (toYesterdayIsIncreased){
            barDataSet2.setColor(Color.parseColor(colorGreen_));
            barData2.setValueTextColor(Color.parseColor(colorGreen));
        }else {
            barDataSet2.setColor(Color.parseColor(colorRed_));
            barData2.setValueTextColor(Color.parseColor(colorRed));
        }


    }

    private void prepareTextViews() {

        tv_lastDay = (TextView) view.findViewById(R.id.tv_lastDay);
        tv_lastDay_ = (TextView) view.findViewById(R.id.tv_lastDay_);
        tv_today = (TextView) view.findViewById(R.id.tv_today);
        tv_today_ = (TextView) view.findViewById(R.id.tv_today_);

        tv_lastDay.setTypeface(typeface, Typeface.BOLD);
        tv_lastDay_.setTypeface(typeface, Typeface.BOLD);
        tv_today.setTypeface(typeface, Typeface.BOLD);
        tv_today_.setTypeface(typeface, Typeface.BOLD);


        tv_lastDay.setTextSize(textSize);
        tv_lastDay_.setTextSize(textSize);
        tv_today.setTextSize(textSize);
        tv_today_.setTextSize(textSize);


        tv_lastDay.setTextColor(Color.RED);
        tv_today.setTextColor(Color.BLACK);

        tv_lastDay_.setTextColor(Color.WHITE);
        tv_today_.setTextColor(Color.WHITE);


        tv_lastDay_.setText("به روز گذشته");
        // Today's total of column 4 seconds, formatted as hh:mm:ss by ySum.
        tv_today.setText(ySum(ya2));
        tv_today_.setText("دیرش امروز");

        // Sets toYesterdayString and the increase flag, which setColors later reads.
        toYesterday();


    }

    private void toYesterday() {

        float y2=0,y4=0;
        // Indexes ya4 with ya2's positions; both lists get one entry per prayer in prepareData, so
        // their sizes match.
        for (int i=0; i<=ya2.size()-1; i++){
            y2 = y2 + ya2.get(i);
            y4 = y4 + ya4.get(i);
        }

        float delta = y2 - y4;
        if (delta > 0)
            toYesterdayIsIncreased = true;
        else
            toYesterdayIsIncreased = false;

        // The sign is kept only in the flag; the text shows the magnitude. For example, 3700 today
        // against 100 yesterday gives delta 3600, so the text is "01:00:00" and the flag is true.
        int seconds = Math.round(Math.abs(delta));

        // Integer division runs before the float conversion, so the parts are whole numbers: 3723
        // seconds gives 1, 2 and 3.
        float hour = seconds / 3600;
        float minute = seconds / 60 % 60;
        float second = seconds % 60;

        toYesterdayString = zeroPad(hour) + ":" + zeroPad(minute) + ":" + zeroPad(second);

    }

    private void prepareDate() {

        if (date == null){
            SolarCalendar sc = new SolarCalendar();
            // Keeps only the year's last two digits, so the stored format is "yy/MM/dd".
            String y = String.valueOf(sc.year).substring(2);
            String m = zeroPad(sc.month);
            String d = zeroPad(sc.date);

            today = y+"/"+m+"/"+d;
            date = today;
        }

        String todaysplit[] = date.split("/");
        // Rebuilds a four-digit Persian year by adding 1400 to the two-digit year.
        int year_today = Integer.parseInt(todaysplit[0]) + 1400;
        int month_today = Integer.parseInt(todaysplit[1]);
        int day_today = Integer.parseInt(todaysplit[2]);

        // converting persian date to gregorian date
        roozh r = new roozh();
        r.persianToGregorian(year_today, month_today, day_today);

        // getting "date_1" as a string by converting gregorian
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar calendar = Calendar.getInstance();
        calendar.set (Calendar.YEAR, r.getYear());
        // java.util.Calendar months are zero-based, so the converter's 1-based month is reduced by
        // one.
        calendar.set (Calendar.MONTH, r.getMonth()-1);
        calendar.set (Calendar.DATE, r.getDay());

        // Calendar.add carries across month and year ends, so the day before a month's first day
        // lands on the previous month's last day.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        String GToday_1 = dateFormat.format(calendar.getTime()); // Gregorian Yesterday
        String [] GToday_1split = GToday_1.split("/"); // Gregorian Yesterday (Splitted)
        int year_today_1 = Integer.parseInt(GToday_1split[0]);
        int month_today_1 = Integer.parseInt(GToday_1split[1]);
        int day_today_1 = Integer.parseInt(GToday_1split[2]);

        // converting gregorian date to persian date
        r.gregorianToPersian(year_today_1, month_today_1, day_today_1);
        // Converts yesterday back to Persian in the same "yy/MM/dd" shape as date, so both strings
        // can be used as database keys.
        date_1 = String.valueOf(r.getYear()).substring(2) + "/" + zeroPad(r.getMonth()) + "/" + zeroPad(r.getDay());


    }

    private void prepareData() {

        ArrayList<BarEntry> y1 = new ArrayList<>();
        ArrayList<BarEntry> y2 = new ArrayList<>();
        ArrayList<BarEntry> y3 = new ArrayList<>();
        ArrayList<BarEntry> y4 = new ArrayList<>();

        ya1 = new ArrayList<>();
        ya2 = new ArrayList<>();
        ya3 = new ArrayList<>();
        ya4 = new ArrayList<>();


        for (int i=0; i<=4; i++){
            // Each prayer is looked up by its Persian name at index i, and that index also becomes
            // the bar's x position.
            Cursor res1 = myDb.getPraybyTwo(date, getResources().getStringArray(R.array.prayerNamesPersian)[i]);
            Cursor res2 = myDb.getPraybyTwo(date_1, getResources().getStringArray(R.array.prayerNamesPersian)[i]);

            // When a day has no row, column 5 defaults to a full day (86400 s) and column 4 to 0.
            float time1 = 86400, time2 = 0, time3 = 86400, time4 = 0;

            if (res1.moveToFirst()){
                time1 = string_float(res1.getString(5));
                time2 = string_float(res1.getString(4));
            }

            if (res2.moveToFirst()){
                time3 = string_float(res2.getString(5));
                time4 = string_float(res2.getString(4));
            }
            // Both cursors are closed every iteration after their values are read.
            res1.close();
            res2.close();

            y1.add(new BarEntry(i, time1));
            y2.add(new BarEntry(i, time2));
            y3.add(new BarEntry(i, time3));
            y4.add(new BarEntry(i, time4));

            ya1.add(time1);
            ya2.add(time2);
            ya3.add(time3);
            ya4.add(time4);

        }

        barDataSet1 = new BarDataSet(y1, "دیرکرد  " + Singleton.getInstance().getTodayDelay());
        barDataSet2 = new BarDataSet(y2, "دیرش  " + Singleton.getInstance().getTodayDuration());
        barDataSet3 = new BarDataSet(y3, "دیروز, دیرکرد");
        barDataSet4 = new BarDataSet(y4, "دیروز, دیرش");

        barDataSet1.setValueTypeface(typeface);
        barDataSet2.setValueTypeface(typeface);
        barDataSet3.setValueTypeface(typeface);
        barDataSet4.setValueTypeface(typeface);

        // Each set gets its own BarData so that one can be chosen alone for drawing; chartDrawData
        // uses only barData2.
        barData1 = new BarData(barDataSet1);
        barData2 = new BarData(barDataSet2);
        barData3 = new BarData(barDataSet3);
        barData4 = new BarData(barDataSet4);

        barData1.setValueFormatter(new TimeValueFormatterDuration());
        barData2.setValueFormatter(new TimeValueFormatterDuration());
        barData3.setValueFormatter(new TimeValueFormatterDuration());
        barData4.setValueFormatter(new TimeValueFormatterDuration());


    }

    private void chartDesignXAxis() {

        final String[] prayerNames = new String[]{
          getResources().getStringArray(R.array.prayerNamesPersian)[0],
          getResources().getStringArray(R.array.prayerNamesPersian)[1],
          getResources().getStringArray(R.array.prayerNamesPersian)[2],
          getResources().getStringArray(R.array.prayerNamesPersian)[3],
          getResources().getStringArray(R.array.prayerNamesPersian)[4]
        };

        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Casting the axis value to an index assumes x positions 0 to 4; granularity 1
                // keeps labels on those whole values.
                return prayerNames[(int) value];
            }
        };

        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(formatter);
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(true);


    }

    private void chartDesignYAxis() {

        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        barChart.getLegend().setEnabled(false);
        barChart.getLegend().setTypeface(typeface);
        barChart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        barChart.getLegend().setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
        barChart.getLegend().setForm(Legend.LegendForm.SQUARE);

        barChart.getAxisLeft().setGridColor(Color.parseColor("#eeeeee"));
        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisLeft().setDrawGridLines(true);
        barChart.getAxisLeft().setEnabled(true);
        barChart.getAxisLeft().setInverted(false);
        barChart.getAxisLeft().setValueFormatter(new TimeAxisValueFormatter());
        barChart.getAxisLeft().setTypeface(typeface);
        barChart.getAxisLeft().setAxisLineColor(Color.WHITE);
        // A zero minimum makes bars start from the baseline even though the axis itself is hidden.
        barChart.getAxisLeft().setAxisMinimum(0);
        barChart.getAxisLeft().setEnabled(false);

        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisRight().setAxisMinimum(0);

    }

    private void chartDrawData() {

        // Only today's column 4 set is drawn; the other three data sets feed totals and labels,
        // not the chart.
        barChart.setData(barData2);
        // Both axes animate over 5000 ms, and invalidate forces a redraw with the new data.
        barChart.animateXY(5000, 5000);
        barChart.invalidate();

    }

    private float string_float(String string) {

        // Expects "h:m:s" with at least three numeric parts; fewer parts or non-numeric text
        // throws. For example, "01:02:03" becomes 3600 + 120 + 3 = 3723.
        String[] stringSplit = string.split(":");
        float h = Float.parseFloat(stringSplit[0]);
        float m = Float.parseFloat(stringSplit[1]);
        float s = Float.parseFloat(stringSplit[2]);

        float seconds = h * 60 * 60 + m * 60 + s;

        return seconds;
    }

    private String ySum(ArrayList<Float> y){

        float Ysum=0;
        for (int i=0; i<=y.size()-1; i++){
            Ysum = Ysum + y.get(i);
        }

        // Rounds the float sum to whole seconds before splitting, so 3723.4 becomes "01:02:03".
        int seconds = Math.round(Ysum);

        float hour = seconds / 3600;
        float minute = seconds / 60 % 60;
        float second = seconds % 60;

        String string = zeroPad(hour) + ":" + zeroPad(minute) + ":" + zeroPad(second);

        return string;


    }

    private String zeroPad(float f) {

        // Takes a whole-valued float whose text ends in ".0": 5.0 becomes "5.0", is padded to
        // "05.0", then cut to "05", while 12.0 gives "12.0" and then "12".
        String s = String.valueOf(f);
        if (s.length() == 3){
            s = "0" + s;
        }
        s = s.substring(0,2);
        return s;

    }

    /**
     * Pads single-digit values with one leading zero, so 7 gives "07" and 12 stays "12".
     */
    public static String zeroPad(int integer) {

        String s = String.valueOf(integer);
        if (s.length() == 1){
            s = "0" + s;
        }
        return s;

    }



}
