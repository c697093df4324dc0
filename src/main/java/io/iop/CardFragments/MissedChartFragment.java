/*
 * Draws a line chart of per-prayer counts over a range of days, with five x positions (one per
 * prayer) and two series: days with no stored row, and days whose stored row holds "24:00:00" in
 * column 5. onCreateView configures the chart and axis, wires a Persian date picker, then runs
 * prepareValues, which chains prepareDates (build the day list), prepareDatas (query and count)
 * and lineChart_Yvalues (build datasets and redraw). The fields startDate, daysDates and the ten
 * counters carry state between these steps. Picking a date stores a new startDate and reruns the
 * same chain.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.iop.R;
import io.iop.Singleton;
import io.iop.utilities.DatabaseHelper;
import io.iop.utilities.SolarCalendar;
import io.iop.utilities.TimeValueFormatterZeroDelete;
import io.iop.utilities.roozh;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//========================================================================
public class MissedChartFragment  extends Fragment{
    /**
     * textSize is applied to the point value labels in lineChart_Yvalues.
     */
    float textSize,textSize_;
    LineChart lineChart;
    LineData lineData;
    Typeface typeface ;
    /**
     * Filled by the field initializer when the fragment object is constructed, before
     * onCreateView, so Singleton must already be usable at that point; it supplies the day list
     * for the first draw.
     */
    final ArrayList<String> daysDatesPersian = Singleton.getInstance().getdaysDatesMonthPersian(0,true,true);

    /**
     * Persian day strings in "yy/MM/dd" form that prepareDatas queries, one database lookup per
     * prayer per entry.
     */
    ArrayList<String> daysDates = new ArrayList<>();
    LineDataSet y1 = null;
    LineDataSet y2 = null;
    List <ILineDataSet> dataSets = new ArrayList <> ();
    TextView tv_date ;
    ImageButton bt_date;
    /**
     * Two-digit-year Persian date "yy/MM/dd"; null only until the first prepareDates call, which
     * sets it to the first of the current month.
     */
    String startDate;

    DatabaseHelper myDb;
    View view ;

    /**
     * Counters by prayer index 0 to 4: notRecordedN counts days with no row for prayer N, missedN
     * counts days whose row holds "24:00:00"; prepareDatas resets them to zero before each
     * recount.
     */
    float notRecorded0, missed0, notRecorded1 , missed1, notRecorded2 ,missed2, notRecorded3 ,missed3 , notRecorded4 ,missed4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The font and the DatabaseHelper must exist before the chart setup and prepareValues use
        // them, so they are created first; startDate is reset so the first prepareValues takes the
        // initial branch of prepareDates.
        view = inflater.inflate(R.layout.card_missedchart, container, false);
        startDate = null;
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");
        myDb = new DatabaseHelper(getActivity());
        lineChart = (LineChart) view.findViewById(R.id.lineChart);

        textSize = 12f;
        textSize_ = 16f;
        lineChart_prepareChart();
        lineChart_prepareXAxis();
        prepareDatePicker();
        prepareValues();
       return view;
    }

    //----------------------------------------------------------------------
    private void lineChart_prepareChart()
    {
        lineChart.getAxisLeft().setGridColor(Color.parseColor("#eeeeee"));
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setDrawLabels(true);
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisLeft().setInverted(false);
        lineChart.getAxisLeft().setTypeface(typeface);
        lineChart.getAxisLeft().setAxisLineColor(Color.WHITE);

        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getDescription().setEnabled(false);

        lineChart.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        lineChart.getLegend().setTypeface(typeface);
        lineChart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        lineChart.getLegend().setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
        lineChart.getLegend().setForm(Legend.LegendForm.LINE);
        lineChart.setNoDataText("");
    }

    //----------------------------------------------------------------------
    private void lineChart_prepareXAxis()
    {
        // Labels for x positions 0 to 4, in the same order as the prayer names prepareDatas
        // queries, so each point sits under the prayer it counts.
        final String[] prayerNames = {
                getResources().getStringArray(R.array.prayerNamesPersian)[0],
                getResources().getStringArray(R.array.prayerNamesPersian)[1],
                getResources().getStringArray(R.array.prayerNamesPersian)[2],
                getResources().getStringArray(R.array.prayerNamesPersian)[3],
                getResources().getStringArray(R.array.prayerNamesPersian)[4]};
        IAxisValueFormatter formatter = new IAxisValueFormatter()
        {
            @Override
            public String getFormattedValue(float value, AxisBase axis)
            {
                // The axis value is cast to an index, so only the whole values 0 to 4 produced by
                // the entries have a label.
                return prayerNames[(int) value];
            }
        };
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(formatter);
        // Granularity 1 keeps axis labels on whole numbers, so every label index lands on one of
        // the five names.
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(true);
    }

    //----------------------------------------------------------------------------
    private void prepareValues() {
        prepareDates();
        prepareDatas();
        lineChart_Yvalues();
    }


    //------------------------------------------------
    private void lineChart_Yvalues()
    {
        // These local lists shadow the LineDataSet fields of the same names; the fields are not
        // touched here.
        List<Entry> y1 = new ArrayList<>();
        List<Entry> y2 = new ArrayList<>();
        y1.add(new Entry(0f, notRecorded0));
        y1.add(new Entry(1f, notRecorded1));
        y1.add(new Entry(2f, notRecorded2));
        y1.add(new Entry(3f, notRecorded3));
        y1.add(new Entry(4f, notRecorded4));
        y2.add(new Entry(0f, missed0));
        y2.add(new Entry(1f, missed1));
        y2.add(new Entry(2f, missed2));
        y2.add(new Entry(3f, missed3));
        y2.add(new Entry(4f, missed4));
        // lds1 plots the not-recorded counts and lds2 the "24:00:00" counts, each with x 0 to 4
        // matching the prayer labels.
        LineDataSet lds1 = new LineDataSet(y1, "نمازهای قضا");
        LineDataSet lds2 = new LineDataSet(y2, "نمازهای قضای اداشده");

        String colorCode1 = "#212121" ;
        String colorCode2 =  "#ff4081" ;

        //------------------------
        lds1.setValueTypeface(typeface);
        lds1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lds1.setColor(Color.parseColor(colorCode1));
        lds1.setValueTextColor(Color.parseColor(colorCode1));
        lds1.setDrawCircles(true);
        lds1.setCircleRadius(2f);
        lds1.setCircleColor(Color.parseColor(colorCode1));
        lds1.setDrawCircleHole(false);

        //------------------------
        lds2.setValueTypeface(typeface);
        lds2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lds2.setColor(Color.parseColor(colorCode2));
        lds2.setValueTextColor(Color.parseColor(colorCode2));
        lds2.setDrawCircles(true);
        lds2.setCircleRadius(2f);
        lds2.setCircleColor(Color.parseColor(colorCode2));
        lds2.setDrawCircleHole(false);

        // Cleared first because this method runs again after every date pick; without it each
        // redraw would add two more series to the chart.
        dataSets.clear();
        dataSets.add(lds1);
        dataSets.add(lds2);

        lineData = new LineData(dataSets);
        lineData.setValueFormatter(new TimeValueFormatterZeroDelete());
        lineData.setValueTextSize(textSize);
        lineChart.setData(lineData);
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();
    }

    private String deleteLastTwo(float f) {
        // Drops the last two characters of the float's text, so 12.0f gives "12.0" and then "12";
        // a value with more than one decimal digit, such as 1.25f, gives "1.".
        return String.valueOf(String.valueOf(f).substring(0,String.valueOf(f).length()-2));
    }

    private void prepareDatePicker()
    {
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_date.setTypeface(typeface , Typeface.BOLD);
        tv_date.setTextSize(11);
        tv_date.setTextColor(Color.WHITE);
        SolarCalendar sc = new SolarCalendar();
        // A four-digit Persian year loses its first two digits, e.g. 1402 becomes "02", matching
        // the two-digit year used in startDate.
        String y = String.valueOf(sc.year).substring(2);
        String m = zeroPad(sc.month);
        // The label starts at day 01 of the current month because the first draw covers the
        // current month.
        String sd = y + "/"+m+"/01";
        tv_date.setText("نمازهای قضا از  "+sd+"  "+"تاکنون");

        //---------------------------
        ir.hamsaa.persiandatepicker.util.PersianCalendar initDate = new ir.hamsaa.persiandatepicker.util.PersianCalendar();
        // The picker opens on the first of the current Persian month, the same start the label
        // shows.
        initDate.setPersianDate(sc.year, sc.month, 1);
        final PersianDatePickerDialog picker = new PersianDatePickerDialog(getContext())
                .setInitDate(initDate)
                .setTypeFace(typeface)
                .setActionTextColor(Color.BLACK).setMinYear(1395);

        picker.setListener(new Listener() {

            @Override
            public void onDateSelected(ir.hamsaa.persiandatepicker.util.PersianCalendar persianCalendar) {
                // Builds startDate in the same "yy/MM/dd" form the label and prepareDates parse; a
                // year of 1402 becomes "02".
                String y = zeroPad(persianCalendar.getPersianYear()).substring(2);
                String m = zeroPad(persianCalendar.getPersianMonth());
                String d = zeroPad(persianCalendar.getPersianDay());
                startDate =y + "/"+m+"/"+d ;
                tv_date.setText("نمازهای قضا از  "+startDate+"  "+"تاکنون");
                try {
                    // prepareValues may rewrite startDate and the label again when it clamps the
                    // chosen month.
                    prepareValues();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDisimised() {
            }
        });

        ///-------------------------
        bt_date = (ImageButton) view.findViewById(R.id.bt_date);
        // Both the icon button and the date label open the same picker instance.
        bt_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                picker.show();
            }
        });
        tv_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                picker.show();
            }
        });
    }

    //------------------
    private void prepareDatas(){
        notRecorded0 = 0;
        notRecorded1 = 0;
        notRecorded2 = 0;
        notRecorded3 = 0;
        notRecorded4 = 0;
        missed0 = 0;
        missed1 = 0;
        missed2 = 0;
        missed3 = 0;
        missed4 = 0;
        // Column index read from each query result; a row whose column 5 equals "24:00:00" counts
        // as missed.
        int k = 5;
        //---------------------
        for(int j=0 ; j<=daysDates.size()-1 ; j++)
        {
            // Five lookups per day, one for each prayer name in the same resource array the x-axis
            // uses.
            Cursor res0 = myDb.getPraybyTwo(daysDates.get(j) , getResources().getStringArray(R.array.prayerNamesPersian)[0]);
            Cursor res1 = myDb.getPraybyTwo(daysDates.get(j) , getResources().getStringArray(R.array.prayerNamesPersian)[1]);
            Cursor res2 = myDb.getPraybyTwo(daysDates.get(j) , getResources().getStringArray(R.array.prayerNamesPersian)[2]);
            Cursor res3 = myDb.getPraybyTwo(daysDates.get(j) , getResources().getStringArray(R.array.prayerNamesPersian)[3]);
            Cursor res4 = myDb.getPraybyTwo(daysDates.get(j) , getResources().getStringArray(R.array.prayerNamesPersian)[4]);


            // An empty cursor means no row for that day and prayer and adds to notRecorded; a
            // present row adds to missed only on an exact "24:00:00" match, so any other value
            // counts in neither series.
            if(!res0.moveToFirst()) {notRecorded0 = notRecorded0 + 1;}
            else {
                if (res0.getString(k).equals("24:00:00")) {
                    missed0 = missed0 + 1;
                }
            }

            if(!res1.moveToFirst()) {notRecorded1 = notRecorded1 + 1;}
            else{
                if(res1.getString(k).equals("24:00:00")) {missed1 = missed1+1;}
            }


            if(!res2.moveToFirst()) {notRecorded2 = notRecorded2 + 1;}
            else {
                if (res2.getString(k).equals("24:00:00")) {
                    missed2 = missed2 + 1;
                }
            }

            if(!res3.moveToFirst()) {notRecorded3 = notRecorded3 + 1;}
            else {
                if (res3.getString(k).equals("24:00:00")) {
                    missed3 = missed3 + 1;
                }
            }

            if(!res4.moveToFirst()) {notRecorded4 = notRecorded4 + 1;}
            else {
                if (res4.getString(k).equals("24:00:00")) {
                    missed4 = missed4 + 1;
                }
            }
            // Each of the five cursors is closed inside the loop, so no cursor outlives its day.
            res0.close();
            res1.close();
            res2.close();
            res3.close();
            res4.close();

        }//END OF FOR


    }//END OF PREPAREDDATAS()

    //-------------------
    private void prepareDates() {
        daysDates.clear();

        // Month clamp: both dates become a month count (year*12 + month-1), and the start may not
        // be earlier than three months before the current month. Example: today 02/02 gives
        // 2*12+1-3 = 22; a pick of 01/10 gives 1*12+9 = 21, which is raised to 22, written back as
        // 22/12 = 01 and 22%12+1 = 11, so startDate becomes "01/11/dd". The day part is kept as
        // picked.
        if (startDate != null) {
            SolarCalendar sc_ = new SolarCalendar();
            String y_ = String.valueOf(sc_.year).substring(2);
            String m_ = zeroPad(sc_.month);
            //clamp the start month to at most three months back, months counted across years
            String[] startDateSplit_ = startDate.split("/");
            int mon_ = Integer.parseInt(startDateSplit_[0]) * 12 + Integer.parseInt(startDateSplit_[1]) - 1;
            int earliest_ = Integer.parseInt(y_) * 12 + Integer.parseInt(m_) - 1 - 3;
            if (mon_ < earliest_) {
                mon_ = earliest_;
            }
            startDate = zeroPad(mon_ / 12) + "/" + zeroPad(mon_ % 12 + 1) + "/" + startDateSplit_[2];
            tv_date.setText("نمازهای قضا از  "+startDate+"  "+"تاکنون");
        }

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (startDate != null) {//when user change the date

                String[] startDateSplit = startDate.split("/");
                // The two-digit year is widened by adding 1400, so "02" becomes 1402 before the
                // Persian-to-Gregorian conversion.
                int yea = Integer.parseInt(startDateSplit[0]) + 1400;
                int mon = Integer.parseInt(startDateSplit[1]);
                int dat = Integer.parseInt(startDateSplit[2]);

                roozh roozh = new roozh();
                roozh.persianToGregorian(yea, mon, dat);
                // Only year, month and day are set, so calendarStart keeps the time of day of this
                // call; calendarEnd is taken afterwards and so is slightly later, which lets the
                // loop include today.
                Calendar calendarStart = java.util.Calendar.getInstance();
                calendarStart.set(Calendar.YEAR, roozh.getYear());
                calendarStart.set(Calendar.MONTH, roozh.getMonth() - 1);
                calendarStart.set(Calendar.DATE, roozh.getDay());
                String startDay = (dateFormat.format(calendarStart.getTime()));

                Calendar calendarEnd = Calendar.getInstance();
                String endDay = dateFormat.format(calendarEnd.getTime());


                // Walks one Gregorian day at a time from the start to now, converting each day
                // back to a Persian "yy/MM/dd" string so it matches the keys prepareDatas queries.
                while (calendarStart.before(calendarEnd) || calendarStart.equals(calendarEnd)) {
                    String gDate = dateFormat.format(calendarStart.getTime());
                    SolarCalendar SC = new SolarCalendar(gDate);
                    daysDates.add(String.valueOf(SC.year).substring(2)+"/"+(zeroPad(SC.month))+"/"+zeroPad(SC.date));
                    Calendar c = Calendar.getInstance();
                    calendarStart.add(Calendar.DAY_OF_YEAR, 1);
                }

        } else {//at the beginning
            SolarCalendar sc = new SolarCalendar();
            String y = String.valueOf(sc.year).substring(2);
            String m = zeroPad(sc.month);
            String d = zeroPad(sc.date);
            // First call only: startDate becomes the first of the current month, and daysDates is
            // pointed at the list from the Singleton instead of being built by the loop.
            startDate = y + "/" + m + "/01";
            daysDates = daysDatesPersian;
        }
    }



    //---------------------------------------------
    public static String zeroPad(int integer) {
        // Adds a leading zero only to one-character text: 5 gives "05", 12 stays "12", 1402 stays
        // "1402".
        String str = String.valueOf(integer);
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    //---------------------------------------------
    private String zeroPad(float f)
    {
        // Pads "5.0" to "05.0" and then keeps the first two characters, so 5.0f gives "05" and
        // 12.0f gives "12".
        String str = String.valueOf(f);
        if (str.length() == 3)
        {
            str = "0" + str;
        }
        return str.substring(0,2);
    }
}
