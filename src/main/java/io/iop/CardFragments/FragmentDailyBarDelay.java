/*
 * Shows a bar chart of today's per-prayer delays and compares today's total delay with
 * yesterday's. onCreateView runs a fixed pipeline. prepareDate builds today's and yesterday's
 * solar date strings, and prepareData reads five prayer rows for each day from DatabaseHelper into
 * parallel entry and float lists. prepareTextViews shows today's total and has toYesterday compute
 * the signed difference, the chart methods configure and draw today's delay data, and setColors
 * picks text and bar colors from that difference's sign. Each step reads fields that earlier steps
 * set, so the call order in onCreateView must be kept.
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
import io.iop.utilities.TimeValueFormatterDelay;
import io.iop.utilities.roozh;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A simple {@link Fragment} subclass.
 */

public class FragmentDailyBarDelay extends Fragment {

    DatabaseHelper myDb;
    View view;

    Typeface typeface;
    float textSize;
    BarChart barChart;

    /**
     * Today's delay per prayer as chart entries, with ya1 holding the same values as plain seconds
     * for summing; y2/ya2, y3/ya3 and y4/ya4 follow the same pattern for today's duration,
     * yesterday's delay and yesterday's duration.
     */
    ArrayList<BarEntry> y1;
    ArrayList<Float> ya1;
    /**
     * Solar date being shown, in yy/MM/dd form; date_1 holds the day before it in the same form.
     */
    String date;
    BarDataSet barDataSet1;
    BarData barData1;

    ArrayList<BarEntry> y2;
    ArrayList<Float> ya2;
    BarDataSet barDataSet2;
    BarData barData2;

    ArrayList<BarEntry> y3;
    ArrayList<Float> ya3;
    BarDataSet barDataSet3;
    BarData barData3;

    ArrayList<BarEntry> y4;
    ArrayList<Float> ya4;
    BarDataSet barDataSet4;
    BarData barData4;

    TextView tv_lastDay;
    TextView tv_lastDay_;
    TextView tv_today;
    TextView tv_today_;
    String today;
    String date_1;
    String toYesterdayString;
    /**
     * True when today's total delay is at least yesterday's; toYesterday sets it and setColors
     * reads it.
     */
    boolean toYesterdayIsIncreased;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_daily_bar_delay, container, false);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");
        myDb = new DatabaseHelper(getActivity());
        textSize = 10;

        barChart = (BarChart) view.findViewById(R.id.barChart);

        // Clearing date makes prepareDate fall back to the current solar date each time the view
        // is created.
        today = null;
        date = null;
        date_1 = null;

        // prepareDate must come first because prepareData queries with date and date_1, and
        // prepareTextViews needs the ya lists that prepareData fills.
        prepareDate();
        prepareData();
        prepareTextViews();

        chartDesignXAxis();
        chartDesignYAxis();
        chartDrawData();

        // Runs last because it needs toYesterdayIsIncreased from prepareTextViews and barDataSet1
        // from prepareData.
        setColors();
        return view;
    }

    private void setColors() {

        String colorGreen = "#FFf50057";
        String colorGreen_ = "#4Df50057";

        String colorRed = "#FFff6d00";
        String colorRed_ = "#4Dff6d00";

        // An equal total also counts as increased, so a zero difference gets the up arrow and the
        // colors named colorRed.
        if (toYesterdayIsIncreased){

            tv_lastDay.setTextColor(Color.parseColor(colorRed));
            tv_today.setTextColor(Color.parseColor(colorRed));
            tv_lastDay.setText(toYesterdayString + "  " + "\u2191");

        } else{

            tv_lastDay.setTextColor(Color.parseColor(colorGreen));
            tv_today.setTextColor(Color.parseColor(colorGreen));
            tv_lastDay.setText(toYesterdayString + "  " + "\u2193");
        }

        // The bar fill takes the underscored variant of the chosen color, while the value labels
        // take the plain one.
        if (toYesterdayIsIncreased){

            barDataSet1.setColor(Color.parseColor(colorRed_));
            barData1.setValueTextColor(Color.parseColor(colorRed));
        } else {

            barDataSet1.setColor(Color.parseColor(colorGreen_));
            barData1.setValueTextColor(Color.parseColor(colorGreen));
        }
    }

    private void prepareTextViews(){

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
        tv_today_.setText("دیرکرد امروز");

        // Shows today's summed delay, e.g. 3725 seconds as 01:02:05.
        tv_today.setText(ySum(ya1));
        toYesterday();
    }

    private void toYesterday(){

        float delay_today = 0;
        float delay_yesterday = 0;

        // Reads ya3 at ya1's indices; both lists hold five entries because prepareData adds one to
        // each per prayer.
        for (int i = 0; i <= ya1.size()-1; i++) {

            delay_today += ya1.get(i);
            delay_yesterday += ya3.get(i);
        }

        float d;
        float delay_toYesterday = delay_today - delay_yesterday;
        if (delay_toYesterday >= 0){
            toYesterdayIsIncreased = true;
        }  else {
            toYesterdayIsIncreased = false;
        }

        // Example: today 600 s and yesterday 4325 s give -3725, abs 3725, so hours 1, minutes 62 %
        // 60 = 2 and seconds 5, shown as 01:02:05 with the down arrow.
        int sec = Math.round(Math.abs(delay_toYesterday));
        // sec / 3600 is integer division before widening to float, so d is always a whole number
        // and zeroPad(float) can cut at the decimal point.
        d = sec / 3600;
        float m = sec / 60 % 60;
        float s = sec % 60;
        toYesterdayString = zeroPad(d) + ":" + zeroPad(m) + ":" + zeroPad(s);
    }

    private void prepareDate(){

        if (date == null){

            SolarCalendar sc = new SolarCalendar();
            // Keeps the last two digits of the solar year, e.g. 1402 becomes "02".
            String y = String.valueOf(sc.year).substring(2);
            String m = zeroPad(sc.month);
            String d = zeroPad(sc.date);
            today = y + "/" + m + "/" + d;

            date = today;
        }

        String[] todaySplit = date.split("/");
        // Rebuilds the full year by adding 1400, so "02" maps back to 1402; this round trip holds
        // only for years 1400 to 1499.
        int yea = Integer.parseInt(todaySplit[0])+1400;
        int mon = Integer.parseInt(todaySplit[1]);
        int dat = Integer.parseInt(todaySplit[2]);

        roozh r = new roozh();
        r.persianToGregorian(yea, mon, dat);

        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, r.getYear());
        // Calendar months are zero-based, hence the minus one.
        calendar.set(Calendar.MONTH, r.getMonth()-1);
        calendar.set(Calendar.DAY_OF_MONTH, r.getDay());
        Calendar c = Calendar.getInstance();
        // Stepping back one day on the Gregorian calendar lets Calendar handle month and year
        // rollovers before the result is converted back to solar.
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        String GToday_1 = dateFormat.format(calendar.getTime());
        String[] GToday_1Split = GToday_1.split("/");
        int ye = Integer.parseInt(GToday_1Split[0]);
        int mo = Integer.parseInt(GToday_1Split[1]);
        int da = Integer.parseInt(GToday_1Split[2]);
        r.gregorianToPersian(ye, mo, da);
        // Built in the same yy/MM/dd shape as date, so both database lookups use the same key
        // format.
        date_1 = String.valueOf(r.getYear()).substring(2) + "/" + zeroPad(r.getMonth()) + "/" + zeroPad(r.getDay());
    }

    private void prepareData(){

        y1 = new ArrayList<>();
        y2 = new ArrayList<>();
        y3 = new ArrayList<>();
        y4 = new ArrayList<>();
        ya1 = new ArrayList<>();
        ya2 = new ArrayList<>();
        ya3 = new ArrayList<>();
        ya4 = new ArrayList<>();

        Cursor res1;
        Cursor res2;
        float delay;
        float dur;
        float delay1;
        float dur1;

        // Five prayers, indices 0 to 4, matching the x-axis labels that chartDesignXAxis builds
        // from the same string array.
        for (int i = 0; i <= 4; i++){

            res1 = myDb.getPraybyTwo(date, getResources().getStringArray(R.array.prayerNamesPersian)[i]);
            res2 = myDb.getPraybyTwo(date_1, getResources().getStringArray(R.array.prayerNamesPersian)[i]);

            // Column 5 is read as the delay and column 4 as the duration, both h:m:s strings
            // converted to seconds.
            if (res1.moveToFirst()){

                delay = string_float(res1.getString(5));
                dur = string_float(res1.getString(4));
            } else {

                // A missing row counts as a full day (86400 seconds) of delay with zero duration,
                // and these values also feed the totals and the comparison with yesterday.
                delay = 86400;
                dur = 0;
            }

            if (res2.moveToFirst()){

                delay1 = string_float(res2.getString(5));
                dur1 = string_float(res2.getString(4));
            } else {

                delay1 = 86400;
                dur1 = 0;
            }
            // Both cursors are closed on every pass, whether or not a row was found.
            res1.close();
            res2.close();

            y1.add(new BarEntry(i, delay));
            y2.add(new BarEntry(i, dur));
            y3.add(new BarEntry(i, delay1));
            y4.add(new BarEntry(i, dur1));
            ya1.add(delay);
            ya2.add(dur);
            ya3.add(delay1);
            ya4.add(dur1);
        }

        barDataSet1 = new BarDataSet(y1, "دیرکرد  " + ySum(ya1));
        barDataSet2 = new BarDataSet(y2, "دیرش  " + ySum(ya2));
        barDataSet3 = new BarDataSet(y3, "دیروز, دیرکرد");
        barDataSet4 = new BarDataSet(y4, "دیروز, دیرش");
        // Publishes today's formatted delay and duration totals through the shared Singleton.
        Singleton.getInstance().setTodayDelay(ySum(ya1));
        Singleton.getInstance().setTodayDuration(ySum(ya2));


        barDataSet1.setValueTypeface(typeface);
        barDataSet2.setValueTypeface(typeface);
        barDataSet3.setValueTypeface(typeface);
        barDataSet4.setValueTypeface(typeface);

        barData1 = new BarData(barDataSet1);
        barData2 = new BarData(barDataSet2);
        barData3 = new BarData(barDataSet3);
        barData4 = new BarData(barDataSet4);
        // Each data set gets a TimeValueFormatterDelay for its bar value labels.
        barData1.setValueFormatter(new TimeValueFormatterDelay());
        barData2.setValueFormatter(new TimeValueFormatterDelay());
        barData3.setValueFormatter(new TimeValueFormatterDelay());
        barData4.setValueFormatter(new TimeValueFormatterDelay());
    }

    /**
     * Adds up the seconds and formats the total as hh:mm:ss. An empty list gives 00:00:00, and
     * hours do not wrap, so 90000 seconds gives 25:00:00.
     */
    private String ySum(ArrayList<Float> y){

        float yT = 0;
        for (int i = 0; i <= y.size()-1; i++){

            yT += y.get(i);
        }


        // Rounds to the nearest whole second before splitting into hours, minutes and seconds with
        // integer arithmetic.
        int sec = Math.round(yT);
        float dT = sec / 3600;
        float mt = sec / 60 % 60;
        float st = sec % 60;
        String string = zeroPad(dT) + ":" + zeroPad(mt) + ":" + zeroPad(st);
        return string;
    }

    private void chartDesignXAxis(){

        final String prayerNames[] = {
                getResources().getStringArray(R.array.prayerNamesPersian)[0],
                getResources().getStringArray(R.array.prayerNamesPersian)[1],
                getResources().getStringArray(R.array.prayerNamesPersian)[2],
                getResources().getStringArray(R.array.prayerNamesPersian)[3],
                getResources().getStringArray(R.array.prayerNamesPersian)[4]};

        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Casts the axis value to an index into the five names; granularity 1 below keeps
                // the labelled values on whole numbers.
                return prayerNames[(int) value];
            }
        };

        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(formatter);
        xAxis.setGranularity(1);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(true);
    }

    private void chartDesignYAxis(){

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
        // Anchors the value axis at zero so the bars start from the baseline.
        barChart.getAxisLeft().setAxisMinimum(0);
        barChart.getAxisLeft().setEnabled(false);

        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisRight().setAxisMinimum(0);
    }

    private void chartDrawData(){

        // Only today's delay data set is placed on the chart.
        barChart.setData(barData1);
        barChart.invalidate();
        // Animates both axes over 5000 milliseconds each; invalidate redraws the chart with the
        // new data.
        barChart.animateXY(5000, 5000);
        barChart.invalidate();
    }

    /**
     * Parses h:m:s into seconds, e.g. "01:02:05" gives 3600 + 120 + 5 = 3725. A string with fewer
     * than three colon-separated parts throws ArrayIndexOutOfBoundsException, and a non-numeric
     * part throws NumberFormatException.
     */
    private float string_float(String string){

        String[] stringSplit = string.split(":");
        float h = Float.parseFloat(stringSplit[0]);
        float m = Float.parseFloat(stringSplit[1]);
        float s = Float.parseFloat(stringSplit[2]);
        float seconds = h*60*60 + m*60 + s;
        return seconds;
    }

    /**
     * Prefixes a single-character result with a zero, so 5 becomes "05" while 12 stays "12".
     */
    public static String zeroPad(int integer){

        String str = String.valueOf(integer);
        if (str.length()==1){
            str = "0" + str;
        }
        return str;
    }

    // Formats a whole-number float such as "5.0" to at least two digits ("05", "120").
    private String zeroPad(float f){

        // String.valueOf gives one decimal digit for whole numbers, so a length of 3 means a
        // single integer digit such as "5.0"; only the part before the point is returned.
        String str = String.valueOf(f);
        if (str.length()==3){
            str = "0" + str;
        }

        return str.substring(0,str.indexOf('.'));
    }
}
