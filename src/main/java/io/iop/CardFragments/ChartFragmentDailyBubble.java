/*
 * Draws a bubble chart that compares five prayer entries for the current solar-calendar day with
 * the day before, and fills text views with totals. onCreateView runs a fixed sequence:
 * prepareDate builds the two date strings, then prepareData reads one database row per prayer for
 * each date. Each stored h:m:s string becomes seconds: column 5 gives a bubble's y value and
 * column 4 its size. The axis, drawing and text steps then read the data sets, the four lists of
 * seconds and maxy. The text shows today's sums and the absolute change from yesterday, with
 * colors and arrows set by the direction of that change.
 */
package io.iop.CardFragments;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

import io.iop.R;
import io.iop.utilities.DatabaseHelper;
import io.iop.utilities.SolarCalendar;
import io.iop.utilities.TimeAxisValueFormatter;
import io.iop.utilities.TimeValueFormatter;
import io.iop.utilities.roozh;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Every field is filled during onCreateView, so the helper methods are only valid after the steps
 * that set the fields they read.
 */
public class ChartFragmentDailyBubble extends Fragment {

    View view;
    DatabaseHelper myDb;
    /**
     * Dates use the two-digit-year form yy/MM/dd in the solar calendar; date is the day shown and
     * date_1 the day before it.
     */
    String today, date, date_1;
    BubbleChart bubbleChart;
    BubbleDataSet bubbleDataSet1, bubbleDataSet2;
    BubbleData bubbleData;
    /**
     * Parallel per-prayer lists of seconds, five entries each: ya1 and ya2 come from columns 5 and
     * 4 for date, and ya3 and ya4 from the same columns for date_1.
     */
    ArrayList<Float> ya1, ya2, ya3, ya4;
    /**
     * Largest y value across both days; chartDrawData uses it to scale the left axis.
     */
    float maxy;
    TextView tv_lastDay_Delay_, tv_today_Delay_, tv_lastDay_Duration_, tv_today_Duration_;
    TextView tv_lastDay_Delay, tv_today_Delay, tv_lastDay_Duration, tv_today_Duration;
    boolean toYesterdayIsIncreased_Delay, toYesterdayIsIncreased_Duration;
    Typeface typeface;
    String toYesterdayString_Delay, toYesterdayString_Duration;
    float textSize;
    /**
     * The calls must stay in this order. prepareData creates the data sets that chartDesignYAxis
     * styles and sets maxy for chartDrawData. prepareTextViews reads ya1 to ya4 and sets the flags
     * and strings that setColors uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chart_fragment_daily_bubble, container, false);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");
        textSize = 11;

        myDb = new DatabaseHelper(getActivity());
        bubbleChart = (BubbleChart) view.findViewById(R.id.bubbleChart);
        // date is reset to null here, so prepareDate always falls back to the current solar date.
        today = null;
        date = null;
        date_1 = null;

        prepareDate();
        prepareData();

        chartDesignXAxis();
        chartDesignYAxis();
        chartDrawData();
        prepareTextViews();
        setColors();
        return view;
    }

    /**
     * A rise in the delay sum is shown as bad (red) but a rise in the duration sum as good
     * (green). The strings built by toYesterday_Delay and toYesterday_Duration get an up or down
     * arrow appended.
     */
    private void setColors() {
        String colorGreen = "#FF00e676";
        String colorRed = "#FFf44336";
        if (toYesterdayIsIncreased_Delay){
            tv_lastDay_Delay.setTextColor(Color.parseColor(colorRed));
            tv_today_Delay.setTextColor(Color.parseColor(colorRed));
            tv_lastDay_Delay.setText(toYesterdayString_Delay + "  \u2191");
        } else {
            tv_lastDay_Delay.setTextColor(Color.parseColor(colorGreen));
            tv_today_Delay.setTextColor(Color.parseColor(colorGreen));
            tv_lastDay_Delay.setText(toYesterdayString_Delay + "  \u2193");
        }
        if (toYesterdayIsIncreased_Duration){
            tv_lastDay_Duration.setTextColor(Color.parseColor(colorGreen));
            tv_today_Duration.setTextColor(Color.parseColor(colorGreen));
            tv_lastDay_Duration.setText(toYesterdayString_Duration + "  \u2191");
        } else {
            tv_lastDay_Duration.setTextColor(Color.parseColor(colorRed));
            tv_today_Duration.setTextColor(Color.parseColor(colorRed));
            tv_lastDay_Duration.setText(toYesterdayString_Duration + "  \u2193");
        }

    }

    /**
     * Sets up the four caption views (names ending in an underscore) and the four value views. It
     * then computes the two comparisons that setColors needs.
     */
    private void prepareTextViews() {
        tv_lastDay_Delay_ = (TextView) view.findViewById(R.id.tv_lastDay_Delay_);
        tv_today_Delay_ = (TextView) view.findViewById(R.id.tv_today_Delay_);
        tv_lastDay_Duration_ = (TextView) view.findViewById(R.id.tv_lastDay_Duration_);
        tv_today_Duration_ = (TextView) view.findViewById(R.id.tv_today_Duration_);

        tv_lastDay_Delay = (TextView) view.findViewById(R.id.tv_lastDay_Delay);
        tv_today_Delay = (TextView) view.findViewById(R.id.tv_today_Delay);
        tv_lastDay_Duration = (TextView) view.findViewById(R.id.tv_lastDay_Duration);
        tv_today_Duration = (TextView) view.findViewById(R.id.tv_today_Duration);

        tv_lastDay_Delay_.setTypeface(typeface, Typeface.BOLD);
        tv_today_Delay_.setTypeface(typeface, Typeface.BOLD);
        tv_lastDay_Duration_.setTypeface(typeface, Typeface.BOLD);
        tv_today_Duration_.setTypeface(typeface, Typeface.BOLD);

        tv_lastDay_Delay.setTypeface(typeface, Typeface.BOLD);
        tv_today_Delay.setTypeface(typeface, Typeface.BOLD);
        tv_lastDay_Duration.setTypeface(typeface, Typeface.BOLD);
        tv_today_Duration.setTypeface(typeface, Typeface.BOLD);

        tv_lastDay_Delay_.setTextSize(textSize);
        tv_today_Delay_.setTextSize(textSize);
        tv_lastDay_Duration_.setTextSize(textSize);
        tv_today_Duration_.setTextSize(textSize);

        tv_lastDay_Delay.setTextSize(textSize);
        tv_today_Delay.setTextSize(textSize);
        tv_lastDay_Duration.setTextSize(textSize);
        tv_today_Duration.setTextSize(textSize);

        String grayCol = "#bdbdbd";
        tv_lastDay_Delay_.setTextColor(Color.parseColor(grayCol));
        tv_today_Delay_.setTextColor(Color.parseColor(grayCol));
        tv_lastDay_Duration_.setTextColor(Color.parseColor(grayCol));
        tv_today_Duration_.setTextColor(Color.parseColor(grayCol));

        tv_lastDay_Delay.setTextColor(Color.RED);
        tv_today_Delay.setTextColor(Color.RED);
        tv_lastDay_Duration.setTextColor(Color.RED);
        tv_today_Duration.setTextColor(Color.RED);

        tv_lastDay_Delay_.setText("\u0628\u0647 \u0631\u0648\u0632 \u06af\u0630\u0634\u062a\u0647");
        tv_today_Delay_.setText("\u062f\u06cc\u0631\u06a9\u0631\u062f \u0627\u0645\u0631\u0648\u0632");
        tv_lastDay_Duration_.setText("\u0628\u0647 \u0631\u0648\u0632 \u06af\u0630\u0634\u062a\u0647");
        tv_today_Duration_.setText("\u062f\u06cc\u0631\u0634 \u0627\u0645\u0631\u0648\u0632");

        // Today's columns are summed: ya1 gives the value in the delay view and ya2 the value in
        // the duration view.
        tv_today_Delay.setText(ySum(ya1));
        tv_today_Duration.setText(ySum(ya2));

        // These calls set the toYesterday flags and strings; setColors then overwrites the red
        // default colors and the lastDay value texts.
        toYesterday_Delay();
        toYesterday_Duration();
    }

    private void chartDesignXAxis() {
        // Blank labels at indices 0 and 6 match the padding entries that prepareData adds at x = 0
        // and x = 6, so only positions 1 to 5 carry a prayer name.
        final String[] prayerNames = new String[] {"", getResources().getStringArray(R.array.prayerNamesPersian)[0],
                getResources().getStringArray(R.array.prayerNamesPersian)[1],
                getResources().getStringArray(R.array.prayerNamesPersian)[2],
                getResources().getStringArray(R.array.prayerNamesPersian)[3],
                getResources().getStringArray(R.array.prayerNamesPersian)[4],
                ""
        };

        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The index is the truncated x value; granularity 1 keeps labels on whole x
                // positions 0 to 6, the only indices this array has.
                return prayerNames[(int) value];
            }
        };

        XAxis xAxis = bubbleChart.getXAxis();
        xAxis.setValueFormatter(formatter);
        xAxis.setGranularity(1f); // one label per prayer
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(true);
    }

    /**
     * Besides the left axis, this styles the legend and both data sets, so it would throw if
     * prepareData had not run first.
     */
    private void chartDesignYAxis() {
        bubbleChart.getDescription().setEnabled(false);

        bubbleChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        bubbleChart.getLegend().setTypeface(typeface);
        bubbleChart.getLegend().setOrientation(Legend.LegendOrientation.VERTICAL);
        bubbleChart.getLegend().setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
        bubbleChart.getLegend().setForm(Legend.LegendForm.CIRCLE);

        bubbleChart.getLegend().setEnabled(true);
        bubbleDataSet1.setValueFormatter(new TimeValueFormatter());
        bubbleDataSet2.setValueFormatter(new TimeValueFormatter());
        bubbleDataSet1.setValueTypeface(typeface);
        bubbleDataSet2.setValueTypeface(typeface);
        String colorCode1 = "#f50057";
        bubbleDataSet1.setColor(Color.parseColor(colorCode1));
        // The second data set keeps the same RGB as the first but with a small alpha byte, so
        // yesterday's bubbles draw nearly transparent.
        colorCode1 = "#0Df50057";
        bubbleDataSet2.setColor(Color.parseColor(colorCode1));

        bubbleChart.getAxisLeft().setGridColor(Color.parseColor("#eeeeee"));
        bubbleChart.getAxisLeft().setDrawAxisLine(false);
        bubbleChart.getAxisLeft().setDrawGridLines(true);
        bubbleChart.getAxisLeft().setEnabled(true);
        bubbleChart.getAxisLeft().setInverted(false);
        bubbleChart.getAxisLeft().setValueFormatter(new TimeAxisValueFormatter());
        bubbleChart.getAxisLeft().setTypeface(typeface);
        bubbleChart.getAxisLeft().setAxisLineColor(Color.WHITE);
        bubbleChart.getAxisLeft().setSpaceTop(15);

        bubbleChart.getAxisRight().setDrawAxisLine(false);
        bubbleChart.getAxisRight().setDrawGridLines(false);
        bubbleChart.getAxisRight().setEnabled(false);
    }

    private void chartDrawData () {
        bubbleChart.setData(bubbleData);
        // Rounds maxy down to a multiple of 1800 seconds and adds one hour of headroom. Example:
        // maxy 5000 gives 5000 - 1400 + 3600 = 7200.
        float m1 = maxy - (maxy % 1800) + 3600;
        // Number of labels needed so that, with the minimum fixed at -1800, labels fall on
        // 1800-second steps. For m1 = 7200, m2 = 6 labels across the 9000-second span, 1800 apart.
        float m2 = m1 / 1800 + 2;
        bubbleChart.getAxisLeft().setAxisMinimum(-1800);
        bubbleChart.getAxisLeft().setAxisMaximum(m1);
        // Passing true forces exactly this many evenly spaced labels, which only lines up with the
        // 1800-second step because of how m1 and m2 are derived.
        bubbleChart.getAxisLeft().setLabelCount((int) m2, true);
        Log.d("maxy", Float.toString(maxy));
        Log.d("m1", Float.toString(m1));
        bubbleChart.invalidate();
        bubbleChart.animateY(3000);
        bubbleChart.setNoDataText("");
        bubbleChart.setNoDataTextColor(Color.WHITE);
        bubbleChart.invalidate();

    }

    private void prepareData() {

        ArrayList<BubbleEntry> y1 = new ArrayList<>();
        ArrayList<BubbleEntry> y2= new ArrayList<>();
        ya1 = new ArrayList<>();
        ya2 = new ArrayList<>();
        ya3 = new ArrayList<>();
        ya4 = new ArrayList<>();

        // Zero-sized padding entries at x = 0 here and x = 6 after the loop widen the x range to
        // match the blank end labels.
        y1.add(new BubbleEntry(0, 0, 0));
        y2.add(new BubbleEntry(0, 0, 0));

        for (int i=1;i<=5;i++) {
            // Looks up a cursor by date and the (i-1)th name from prayerNamesPersian; i runs 1 to
            // 5, so the array must hold at least five names.
            Cursor res1 = myDb.getPraybyTwo(date, getResources().getStringArray(R.array.prayerNamesPersian)[i - 1]);
            Cursor res2 = myDb.getPraybyTwo(date_1, getResources().getStringArray(R.array.prayerNamesPersian)[i - 1]);
            float f1, f2, f3, f4;
            // When a day has no row for a prayer, that prayer counts as zero for both the value
            // and the size, so sums and maxima still use five entries.
            if (res1.moveToFirst()) {
                f1 = string_float(res1.getString(5));
                f2 = string_float(res1.getString(4));
            } else {
                f1 = 0;
                f2 = 0;
            }

            if (res2.moveToFirst()) {
                f3 = string_float(res2.getString(5));
                f4 = string_float(res2.getString(4));
            } else {
                f3 = 0;
                f4 = 0;
            }
            // Both cursors are closed on every pass, once their values are read.
            res1.close();
            res2.close();
            y1.add(new BubbleEntry(i, f1, f2));

            y2.add(new BubbleEntry(i, f3, f4));
            ya1.add(f1);
            ya2.add(f2);
            ya3.add(f3);
            ya4.add(f4);
        }
        y1.add(new BubbleEntry(6, 0, 0));
        y2.add(new BubbleEntry(6, 0, 0));

        bubbleDataSet1 = new BubbleDataSet(y1, "\u0627\u0645\u0631\u0648\u0632");
        bubbleDataSet2 = new BubbleDataSet(y2,  "\u062f\u06cc\u0631\u0648\u0632");
        ArrayList<IBubbleDataSet> iBubbleDataSet = new ArrayList<>();
        iBubbleDataSet.add(bubbleDataSet1);
        iBubbleDataSet.add(bubbleDataSet2);

        bubbleData = new BubbleData(iBubbleDataSet);
        // ya1 and ya3 always hold five entries here, so Collections.max never meets an empty list.
        float maxya1 = Collections.max(ya1);
        float maxya3 = Collections.max(ya3);
        if (maxya1 > maxya3) {
            maxy = maxya1;
        } else {
            maxy = maxya3;
        }

    }

    /**
     * Compares the sums of ya1 and ya3. A difference of exactly zero counts as increased here,
     * while toYesterday_Duration treats zero as not increased. Example: today 600 and yesterday
     * 725 give diff -125, so the flag is false and the string is 00:02:05.
     */
    private void toYesterday_Delay() {
        float today = 0, yesterday = 0;
        for (int i=0; i<=ya1.size()-1; i++){
            today = today + ya1.get(i);
            yesterday = yesterday+ ya3.get(i);
        }
        float diff = today - yesterday;
        if (diff >= 0) {
            toYesterdayIsIncreased_Delay = true;
        } else {
            toYesterdayIsIncreased_Delay = false;
        }

        int sec = Math.round(Math.abs(diff));

        // sec / 3600 and sec / 60 % 60 are integer divisions done before the float conversion, so
        // h and m are whole numbers.
        float h = sec / 3600;
        float m = sec / 60 % 60;
        float s = sec % 60;

        toYesterdayString_Delay = (zeroPad(h) + ":" + zeroPad(m) + ":" + zeroPad(s));
    }

    /**
     * Same steps as toYesterday_Delay but on ya2 and ya4, and only a strictly positive difference
     * sets the flag.
     */
    private void toYesterday_Duration() {
        float today = 0, yesterday = 0;
        for (int i=0; i<=ya2.size()-1; i++){
            today = today + ya2.get(i);
            yesterday = yesterday+ ya4.get(i);
        }
        float diff = today - yesterday;
        if (diff > 0) {
            toYesterdayIsIncreased_Duration = true;
        } else {
            toYesterdayIsIncreased_Duration = false;
        }
        int sec = Math.round(Math.abs(diff));

        float h = sec / 3600;
        float m = sec / 60 % 60;
        float s = sec % 60;

        toYesterdayString_Duration = (zeroPad(h) + ":" + zeroPad(m) + ":" + zeroPad(s));

    }

    /**
     * Sums the seconds and formats them as hh:mm:ss. Example: 3725 rounds to 3725, giving h 1, m
     * 2, s 5 and the string 01:02:05.
     */
    private String ySum(ArrayList<Float> y){
        float f=0;
        for (int i=0; i<=y.size()-1; i++){
            f = f + y.get(i);
        }
        int sec = Math.round(f);
        float h = sec / 3600;
        float m = sec / 60 % 60;
        float s = sec % 60;
        String string = zeroPad(h) + ":" + zeroPad(m) + ":" + zeroPad(s);
        return string;
    }

    /**
     * Builds today's solar date, converts it to Gregorian with roozh, steps back one day in
     * Calendar, then converts back. This lets Calendar handle the month and year rollover.
     */
    private void prepareDate() {
        if (date == null) {
            SolarCalendar sc = new SolarCalendar();
            String y = String.valueOf(sc.year).substring(2);
            String m = zeroPad(sc.month);
            String d = zeroPad(sc.date);
            today = y + "/" + m + "/" + d;
            date = today;
        }
        String todaySplit[] = date.split("/");
        // The stored year has two digits, so adding 1400 restores a four-digit solar year for
        // persianToGregorian.
        int yea = Integer.parseInt(todaySplit[0])+1400;
        int mon = Integer.parseInt(todaySplit[1]);
        int dat = Integer.parseInt(todaySplit[2]);

        roozh r = new roozh();
        r.persianToGregorian(yea, mon, dat);

        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, r.getYear());
        // Calendar months are zero-based, hence the minus one.
        calendar.set(Calendar.MONTH, r.getMonth() - 1);
        calendar.set(Calendar.DATE, r.getDay());
        Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        // The day before is formatted and split again to get plain year, month and day numbers for
        // gregorianToPersian.
        String GToday_1 = dateFormat.format(calendar.getTime());

        String GToday_1Split[] = GToday_1.split("/");
        int ye = Integer.parseInt(GToday_1Split[0]);
        int mo = Integer.parseInt(GToday_1Split[1]);
        int da = Integer.parseInt(GToday_1Split[2]);
        r.gregorianToPersian(ye, mo, da);
        // substring(2) drops the first two year digits so date_1 matches the yy/MM/dd form of
        // date.
        date_1 = String.valueOf(r.getYear()).substring(2)+"/" + zeroPad(r.getMonth())+"/" + zeroPad(r.getDay());

    }

    /**
     * Turns an h:m:s string into seconds, for example 01:02:05 into 3600 + 120 + 5 = 3725. Input
     * with fewer than three parts or a non-numeric part throws.
     */
    private float string_float(String string){
        String[] stringSplit = string.split(":");
        float h =  Float.parseFloat(stringSplit[0]);
        float m =  Float.parseFloat(stringSplit[1]);
        float s =  Float.parseFloat(stringSplit[2]);
        float seconds = h*60*60+ m*60 + s;
        return seconds;
    }

    /**
     * Pads only one-character results, so 5 becomes 05 while 12 and 100 stay as they are.
     */
    public static String zeroPad(int integer) {
        String str = String.valueOf(integer);
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * String.valueOf of a whole float ends in .0, so a length of 3 means one digit: 5.0 becomes
     * 05.0 and then 05. The text from the dot on is always cut, so 12.0 gives 12.
     */
    private String zeroPad(float f) {
        String str = String.valueOf(f);
        if (str.length() == 3) {
            str = "0" + str;
        }
        return str.substring(0, str.indexOf('.'));
    }

}
