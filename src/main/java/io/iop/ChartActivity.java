/*
 * Draws a landscape line chart of daily prayer records for the current month, optionally overlaid
 * with the previous month. Three spinners pick the prayer (or the five-prayer total "مجموع"), the
 * criterion, and the period, and each image button only opens its spinner. Prayer and criterion
 * selections rebuild the datasets y1 and y2 by querying DatabaseHelper once per day and prayer.
 * The period selection only changes the islast and isweek flags. Every selection ends in
 * lineChart_Yvalues, which refills the shared dataSets list, picks value formatters and sets the
 * visible X window.
 */
package io.iop;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.iop.utilities.DatabaseHelper;
import io.iop.utilities.NDSpinner;
import io.iop.utilities.TimeAxisValueFormatter;
import io.iop.utilities.TimeAxisValueFormatterRemove;
import io.iop.utilities.TimeValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * All chart state lives in fields shared by the listeners, so each redraw combines the newest
 * selection with the earlier ones still stored here.
 */
public class ChartActivity extends AppCompatActivity {

    /**
     * Stays true until the first call to lineChart_setVisibleXRangeMinimum, so the weekday-based
     * minimum range from that first call is applied once only.
     */
    boolean firstTime;
    /**
     * Text size passed to setTextSize (scaled pixels) by all three spinner adapters, for both
     * closed and drop-down views.
     */
    float spinnerTextSize;
    /**
     * Loaded in onCreate before the chart is styled or any dataset is built, because both steps
     * pass it to the chart library.
     */
    Typeface typeface;

    // for the database
    DatabaseHelper myDb;

    // dates of the current month and of the previous month
    final ArrayList<String> daysDatesPersian = Singleton.getInstance().getdaysDatesMonthPersian(0, true, true);
    /**
     * Both lists are built when the activity object is constructed, before onCreate. In every
     * dataset, X index i is position i of the chosen list, and the X-axis labels always read the
     * current-month list.
     */
    final ArrayList<String> daysDatesPersian_previous = Singleton.getInstance().getdaysDatesMonthPersian(1, true, true);

    int ndays = daysDatesPersian.size();
    /**
     * When true, lineChart_Yvalues adds the previous-month dataset y2 beside y1. The initial
     * true/false pair matches what the week listener sets for position 1, which prepare_sp_week
     * selects.
     */
    boolean islast = true;
    /**
     * When true, the visible X window narrows to a few days counted from today's weekday instead
     * of showing the whole month.
     */
    boolean isweek = false;

    // for lineChart components
    LineChart lineChart;
    LineData lineData;

    /**
     * Null until the prayer or criterion listener first builds them. The week listener redraws
     * with whatever was last built and never rebuilds them.
     */
    LineDataSet y1 = null;
    LineDataSet y2 = null;

    ImageButton bt_prayer;
    Spinner sp_prayer;

    ImageButton bt_criterion;
    Spinner sp_criterion;

    ImageButton bt_week;
    NDSpinner sp_week;

    // for spinner selections
    String item_prayer = "مجموع";
    String item_criterion = "دیرش";
    String item_week = "این ماه";


    // data sets shown on the chart
    List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        // Any exception from these window and action-bar calls is caught and ignored, so the
        // activity still builds its chart even if the fullscreen or orientation setup fails.
        try {
            getSupportActionBar().hide();
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {

        }

        firstTime = true; // for detecting the chart's first time
        spinnerTextSize = 10.5f;
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/BYekan.ttf");

        // One helper for the activity's lifetime, used by every linedataset query and closed in
        // onDestroy.
        myDb = new DatabaseHelper(this);

        // assigning layout ids
        lineChart = (LineChart)findViewById(R.id.lineChart);

        bt_prayer = (ImageButton)findViewById(R.id.bt_prayer);
        sp_prayer = (Spinner)findViewById(R.id.sp_prayer);

        sp_week = (NDSpinner)findViewById(R.id.sp_week);
        bt_week = (ImageButton)findViewById(R.id.bt_week);

        bt_criterion = (ImageButton)findViewById(R.id.bt_criterion);
        sp_criterion = (Spinner)findViewById(R.id.sp_criterion);


        lineChart_prepareChart(); // This is needed once!
        lineChart_prepareXAxis(); // This is needed once!

        // Only the spinner listeners build and draw data, so they are attached after the chart and
        // X axis have been styled and the typeface loaded.
        prepare_bt_prayer();
        prepare_bt_criterion();
        prepare_bt_week();

        prepare_sp_prayer();
        prepare_sp_criterion();
        prepare_sp_week();
    }

    @Override
    protected void onDestroy() {
        // The database is closed before the superclass teardown, after which no listener should
        // query it.
        myDb.close();
        super.onDestroy();
    }

    // Functions for the major data manipulattions...........................................................................................
    private String zeroPad(int integer){ // converting Hours and Minutes from integer to String
        String string;
        string = String.valueOf(integer);
        if(string.length() == 1){string = "0" + string;}
        return string;
    }

    /**
     * Indices 0 to 4 give the five prayer names in the same order as the prayer spinner after its
     * first entry. Any other value, negative ones included, falls back to the last name.
     */
    private String i_prayer(int i){
        String prayer;
        switch(i){
            case 0: prayer = "صبح"; break;
            case 1: prayer = "ظهر"; break;
            case 2: prayer = "عصر"; break;
            case 3: prayer = "مغرب"; break;
            case 4: prayer = "عشا"; break;
            default: prayer = "عشا"; break;
        }
        return prayer;
    }

    /**
     * Returns column 4 or 5 for the two time criteria. Any other string, "read" included, gives 0.
     */
    private int property_index (String property){
        int prop_index = 0;
        if(property == "دیرش"){prop_index = 4;}
        else if(property == "دیرکرد"){prop_index = 5;}
        else if (property == "read"){prop_index = 0;}
        return prop_index;
    }

    public void dailyBarChart_draw(BubbleData barData){
        // not relevant for linear
    }

    /**
     * Expects exactly three colon-separated numeric fields, so "01:02:03" gives 3600 + 120 + 3 =
     * 3723. Fewer fields throw an index exception, and non-numeric text throws
     * NumberFormatException.
     */
    private float string_float(String str){
        // convert a time value hh:mm:ss to seconds
        String[] str2;
        str2 = str.split(":");

        float fl, flh, flm, fls;

        flh = Float.parseFloat(str2[0]);
        flm = Float.parseFloat(str2[1]);
        fls = Float.parseFloat(str2[2]);

        fl = (flh*60f*60f) + (flm*60f) + fls;
        return fl;
    }

    /**
     * Builds one dataset with one entry per day of the chosen month, X being the day index and Y
     * read from the database row for that date and prayer. The previous flag picks the month list,
     * colour and label.
     */
    private LineDataSet linedataset(String prayerName, String criterion, boolean previous){

        // determining last day or this day
        ArrayList<String> dates;
        String colorCode;

        // The two months get different colours so the overlaid lines stay distinguishable when
        // islast is true.
        if(!previous){
            dates = daysDatesPersian;
            colorCode = "#212121";
        }
        else{
            dates = daysDatesPersian_previous;
            colorCode = "#ff4081";
        }

        // Maps the criterion to a cursor column. Any other string leaves ind at 0, neither branch
        // below runs, and the dataset comes back empty.
        int ind = 0;
        if(criterion == "دیرش"){ind = 4;}
        else if(criterion == "دیرکرد"){ind = 5;}
        else if(criterion == "حضور قلب"){ind = 7;}
        else if(criterion == "خلوص نیت"){ind = 8;}

        List<Entry> entries = new ArrayList<Entry>();
        // Columns 4 and 5 hold h:m:s text, which string_float turns into seconds so the time
        // formatters can later render them.
        if(ind == 4 || ind == 5){ // for duration:4 or delay:5
            if(!prayerName.equals("مجموع")){
                for(int i=0; i<= dates.size() - 1; i++) {
                    // One query per day. A day with no row plots as 0 rather than leaving a gap.
                    Cursor res = myDb.getPraybyTwo(dates.get(i), prayerName);
                    float data = 0f;
                    if (res.moveToFirst()){data = string_float(res.getString(ind));}
                    res.close();
                    entries.add(new Entry(i, data));
                }
            }
            else{
                // The total option runs five queries per day and sums them. For example, rows of
                // "00:10:00" and "00:05:30" with the other three missing give 600 + 330 = 930
                // seconds.
                for(int i=0; i<= dates.size() - 1; i++) {
                    Cursor res1 = myDb.getPraybyTwo(dates.get(i), "صبح");
                    Cursor res2 = myDb.getPraybyTwo(dates.get(i), "ظهر");
                    Cursor res3 = myDb.getPraybyTwo(dates.get(i), "عصر");
                    Cursor res4 = myDb.getPraybyTwo(dates.get(i), "مغرب");
                    Cursor res5 = myDb.getPraybyTwo(dates.get(i), "عشا");

                    float data1 = 0f;
                    if (res1.moveToFirst()){data1 = string_float(res1.getString(ind));}

                    float data2 = 0f;
                    if (res2.moveToFirst()){data2 = string_float(res2.getString(ind));}

                    float data3 = 0f;
                    if (res3.moveToFirst()){data3 = string_float(res3.getString(ind));}

                    float data4 = 0f;
                    if (res4.moveToFirst()){data4 = string_float(res4.getString(ind));}

                    float data5 = 0f;
                    if (res5.moveToFirst()){data5 = string_float(res5.getString(ind));}
                    // All five cursors are closed inside the loop, so no more than five are open
                    // at once, whatever the month length.
                    res1.close(); res2.close(); res3.close(); res4.close(); res5.close();

                    float data = data1 + data2 + data3 + data4 + data5;
                    entries.add(new Entry(i, data));
                }
            }
        }

        else if(ind == 7 || ind == 8){ // for heart:7 or ikhlas:8
            // Columns 7 and 8 are parsed as plain numbers. A missing row or a null column counts
            // as 0, so partial days still plot.
            if(!prayerName.equals("مجموع")){

                for(int i=0; i<= dates.size() - 1; i++) {
                    Cursor res = myDb.getPraybyTwo(dates.get(i), prayerName);
                    float data = 0f;
                    if (res.moveToFirst()){
                        if(res.getString(ind) != null){data = Float.parseFloat(res.getString(ind));}
                    }
                    res.close();
                    entries.add(new Entry(i, data));
                }
            }

            else{
                for(int i=0; i<= dates.size() - 1; i++) {
                    Cursor res1 = myDb.getPraybyTwo(dates.get(i), "صبح");
                    Cursor res2 = myDb.getPraybyTwo(dates.get(i), "ظهر");
                    Cursor res3 = myDb.getPraybyTwo(dates.get(i), "عصر");
                    Cursor res4 = myDb.getPraybyTwo(dates.get(i), "مغرب");
                    Cursor res5 = myDb.getPraybyTwo(dates.get(i), "عشا");

                    float data1 = 0f;
                    if (res1.moveToFirst()){
                        if(res1.getString(ind) != null){data1 = Float.parseFloat(res1.getString(ind));}
                    }

                    float data2 = 0f;
                    if (res2.moveToFirst()){
                        if(res2.getString(ind) != null){data2 = Float.parseFloat(res2.getString(ind));}
                    }

                    float data3 = 0f;
                    if (res3.moveToFirst()){
                        if(res3.getString(ind) != null){data3 = Float.parseFloat(res3.getString(ind));}
                    }

                    float data4 = 0f;
                    if (res4.moveToFirst()){
                        if(res4.getString(ind) != null){data4 = Float.parseFloat(res4.getString(ind));}
                    }

                    float data5 = 0f;
                    if (res5.moveToFirst()){
                        if(res5.getString(ind) != null){data5 = Float.parseFloat(res5.getString(ind));}
                    }
                    res1.close(); res2.close(); res3.close(); res4.close(); res5.close();

                    // For example, scores 3 and 4 with the other three prayers missing or null sum
                    // to 7 for that day.
                    float data = data1 + data2 + data3 + data4 + data5;
                    entries.add(new Entry(i, data));
                }
            }
        }

        LineDataSet lds;

        // The label is criterion plus prayer name. The previous-month set gets an extra suffix so
        // the two legend entries differ.
        if(!previous){
            lds = new LineDataSet(entries, criterion + " " + prayerName);
        }

        else{
            lds = new LineDataSet(entries, criterion + " " + prayerName + " (گذشته)");
        }

        lds.setValueTypeface(typeface);
        lds.setMode(LineDataSet.Mode.CUBIC_BEZIER); //set the line to be curved

        lds.setColor(Color.parseColor(colorCode));
        lds.setValueTextColor(Color.parseColor(colorCode));

        // Small filled circles in the line colour mark each day's point on top of the curved line.
        lds.setDrawCircles(true);
        lds.setCircleRadius(2);
        lds.setCircleColor(Color.parseColor(colorCode));
        lds.setDrawCircleHole(false);

        return lds;
    }

    /**
     * Styles axes, legend and description once. Later redraws only swap data and formatters, so
     * these settings persist.
     */
    private void lineChart_prepareChart(){
        lineChart.getAxisLeft().setGridColor(Color.parseColor("#eeeeee")); // color the interior of the horizontal lines
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setDrawLabels(true);
        lineChart.getAxisLeft().setDrawGridLines(true); //the interior of the horizontal lines
        // The left axis is disabled here, so its grid and label settings above are not drawn while
        // it stays disabled.
        lineChart.getAxisLeft().setEnabled(false); // the outer numbers of the horizontal lines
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
        // The legend reads right to left and sits above the chart, with line-shaped keys.
        lineChart.getLegend().setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
        lineChart.getLegend().setForm(Legend.LegendForm.LINE);

        // An empty no-data text keeps the chart blank until the first listener supplies data.
        lineChart.setNoDataText("");

    }

    private void lineChart_prepareXAxis(){

        // Labels index i with the second and third slash-separated fields of the current-month
        // date, so "A/B/C" becomes "B/C". The float is truncated to an int, and previous-month
        // points share these labels.
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String strAll;
                String str1, str2;
                String[] strs;
                strAll = daysDatesPersian.get((int)value);
                strs = strAll.split("/");
                str1 = strs[1]; // as monthstr
                str2 = strs[2]; // as daystr
                strAll = str1 + "/" + str2;
                return strAll;
            }
        };

        // Keeps the first and last day labels inside the chart bounds instead of letting them clip
        // at the edges.
        lineChart.getXAxis().setAvoidFirstLastClipping(true);
        lineChart.getXAxis().setValueFormatter(formatter);
        // Granularity 1 keeps labels on whole day indices, so every label maps to one list entry.
        lineChart.getXAxis().setGranularity(1);

        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setTypeface(typeface);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setEnabled(true);
    }

    /**
     * Called by every listener. It uses the stored y1 and y2 and adds y2 only when isl is true.
     */
    private void lineChart_Yvalues(boolean isl, boolean isw){
        dataSets.clear();
        dataSets.add(y1);

        if(isl){
            dataSets.add(y2);
        }

        lineData = new LineData(dataSets);
        // The axis formatter is reset on each redraw and then replaced for the time criteria.
        // Switching from a time criterion to a score criterion therefore does not keep time
        // formatting on the axis.
        lineChart.getAxisLeft().setValueFormatter(new TimeAxisValueFormatterRemove());
        if(!(item_criterion.equals("حضور قلب") || item_criterion.equals("خلوص نیت"))){
            lineData.setValueFormatter(new TimeValueFormatter());
            lineChart.getAxisLeft().setValueFormatter(new TimeAxisValueFormatter());
        }


        lineChart.setData(lineData);
        // The two-second animation replays on every selection, period changes included.
        lineChart.animateXY(2000, 2000);

        // setting ranges of visible XAxis
        lineChart_setVisibleXRangeMinimum();
        lineChart.invalidate();
    }

    /**
     * Sets the visible X window. On the first call it applies a minimum range from today's
     * weekday. Afterwards it either fits the whole month or, for week mode, pins the window to the
     * last N days.
     */
    private void lineChart_setVisibleXRangeMinimum(){
        String todayWeek;
        float numberofDaysToSee = 6;

        // The weekday string maps "شنبه" and "يکشنبه" to 1, and the rest to 2 through 6. An
        // unmatched string keeps the default 6.
        if(firstTime){
            todayWeek = Singleton.getInstance().getCurrentShamsiDay();

            if(todayWeek.equals("شنبه")){numberofDaysToSee = 1;}
            else if(todayWeek.equals("يکشنبه")){numberofDaysToSee = 1;}
            else if(todayWeek.equals("دوشنبه")){numberofDaysToSee = 2;}
            else if(todayWeek.equals("سه شنبه")){numberofDaysToSee = 3;}
            else if(todayWeek.equals("چهارشنبه")){numberofDaysToSee = 4;}
            else if(todayWeek.equals("پنج شنبه")){numberofDaysToSee = 5;}
            else if(todayWeek.equals("جمعه")){numberofDaysToSee = 6;}

            // If the month list is no longer than N, the minimum range becomes size − 1, which is
            // the full span of indices 0 to size − 1.
            if(daysDatesPersian.size() <= numberofDaysToSee){
                lineChart.setVisibleXRangeMinimum(daysDatesPersian.size() - 1);}
            else{lineChart.setVisibleXRangeMinimum(numberofDaysToSee);}

            firstTime = false;
        }


        if(isweek){
            // The zoom is reset before the new ranges are set, so an earlier pinch zoom does not
            // carry into the week window.
            lineChart.zoomOut();
            lineChart.resetZoom();
            lineChart.fitScreen();
            numberofDaysToSee = 6;

            todayWeek = Singleton.getInstance().getCurrentShamsiDay();
            if(todayWeek.equals("شنبه")){numberofDaysToSee = 1;}
            else if(todayWeek.equals("يکشنبه")){numberofDaysToSee = 1;}
            else if(todayWeek.equals("دوشنبه")){numberofDaysToSee = 2;}
            else if(todayWeek.equals("سه شنبه")){numberofDaysToSee = 3;}
            else if(todayWeek.equals("چهارشنبه")){numberofDaysToSee = 4;}
            else if(todayWeek.equals("پنج شنبه")){numberofDaysToSee = 5;}
            else if(todayWeek.equals("جمعه")){numberofDaysToSee = 6;}

            // A short month shows its whole span from index 0 instead of scrolling past the first
            // day.
            if(daysDatesPersian.size() <= numberofDaysToSee){
                lineChart.setVisibleXRangeMaximum(daysDatesPersian.size() - 1);
                lineChart.setVisibleXRangeMinimum(daysDatesPersian.size() - 1);
                lineChart.moveViewToX(0f);
            }

            else{
                // Setting equal max and min fixes the window width. For a 30-day list with N = 3,
                // three units are visible and the view moves to X = 27, showing the last days.
                lineChart.setVisibleXRangeMaximum(numberofDaysToSee);
                lineChart.setVisibleXRangeMinimum(numberofDaysToSee);
                lineChart.moveViewToX(daysDatesPersian.size() - numberofDaysToSee);
            }
        }

        else{
            // Month mode only resets the zoom, so all days are visible again.
            lineChart.zoomOut();
            lineChart.resetZoom();
            lineChart.fitScreen();
        }
    }

    // Functions for the major data preparartions for the spinners...........................................................................................
    private void prepare_bt_prayer(){
        // The button has no behaviour of its own and only opens the spinner's drop-down.
        bt_prayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp_prayer.performClick();
            }
        });
    }

    private void prepare_bt_criterion(){
        bt_criterion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp_criterion.performClick();
            }
        });
    }

    private void prepare_bt_week(){
        bt_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp_week.performClick();
            }
        });
    }

    /**
     * The first entry, "مجموع", makes linedataset sum all five prayers. The other five are passed
     * through as the prayer name queried.
     */
    private void prepare_sp_prayer(){
        // Spinner Drop down elements
        List<String> categories_1 = new ArrayList<String>();
        categories_1.add("مجموع");
        categories_1.add("صبح");
        categories_1.add("ظهر");
        categories_1.add("عصر");
        categories_1.add("مغرب");
        categories_1.add("عشا");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_1){
            // Affects default (closed) state of the spinner
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // The simple_spinner_item layout's root is a TextView, which is what makes these
                // casts work. The closed view gets white bold text for the dark header.
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
                ((TextView) v).setTextSize(spinnerTextSize);
                ((TextView) v).setTextColor(Color.WHITE);
                return v;
            }

            // Affects opened state of the spinner
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getDropDownView(position, convertView,parent);
                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
                ((TextView) v).setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
                ((TextView) v).setTextSize(spinnerTextSize);

                return v;
            }
        };

        // Drop down layout style - list view with radio button
        dataAdapter_1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        sp_prayer.setAdapter(dataAdapter_1);

        // Both datasets are rebuilt even when islast is false, so a later switch to a two-month
        // period can redraw without any query.
        sp_prayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                // On selecting a spinner item
                item_prayer = parent.getItemAtPosition(position).toString();

                y1 = linedataset(item_prayer, item_criterion, false);
                y2 = linedataset(item_prayer, item_criterion, true);
                lineChart_Yvalues(islast, isweek);
            }

            public void onNothingSelected(AdapterView<?> arg0){
                // Do nothing
            }
        });
    }

    /**
     * The last two entries are short labels that the listener expands to the full criterion names
     * linedataset matches.
     */
    private void prepare_sp_criterion(){
        // Spinner Drop down elements
        List<String> categories_2 = new ArrayList<String>();
        categories_2.add("دیرکرد");
        categories_2.add("دیرش");
        categories_2.add("حضور");
        categories_2.add("خلوص");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_2){
            // Affects default (closed) state of the spinner
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
                ((TextView) v).setTextSize(spinnerTextSize);
                ((TextView) v).setTextColor(Color.WHITE);
                return v;
            }

            // Affects opened state of the spinner
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getDropDownView(position, convertView,parent);
                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
                ((TextView) v).setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
                ((TextView) v).setTextSize(spinnerTextSize);

                return v;
            }
        };

        // Drop down layout style - list view with radio button
        dataAdapter_2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        sp_criterion.setAdapter(dataAdapter_2);

        sp_criterion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                // On selecting a spinner item
                item_criterion = parent.getItemAtPosition(position).toString();
                // Without this expansion linedataset would match neither score criterion, ind
                // would stay 0, and the chart would show empty datasets.
                if(item_criterion.equals("حضور")){item_criterion = "حضور قلب";}
                else if(item_criterion.equals("خلوص")){item_criterion = "خلوص نیت";}

                // The criterion listener rebuilds both sets with the newly chosen criterion and
                // the stored prayer.
                y1 = linedataset(item_prayer, item_criterion, false);
                y2 = linedataset(item_prayer, item_criterion, true);
                lineChart_Yvalues(islast, isweek);
            }

            public void onNothingSelected(AdapterView<?> arg0){
                // Do nothing
            }
        });
    }

    /**
     * The entries are the first four strings of a resource array, and the listener compares
     * against the same array. Their positions, not their text, decide the mode.
     */
    private void prepare_sp_week(){
        // Spinner Drop down elements
        List<String> categories_3 = new ArrayList<String>();
        categories_3.add(getResources().getStringArray(R.array.thisBothMonthPersian)[0]);
        categories_3.add(getResources().getStringArray(R.array.thisBothMonthPersian)[1]);
        categories_3.add(getResources().getStringArray(R.array.thisBothMonthPersian)[2]);
        categories_3.add(getResources().getStringArray(R.array.thisBothMonthPersian)[3]);



        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories_3){
            // Affects default (closed) state of the spinner
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
                ((TextView) v).setTextSize(spinnerTextSize);
                ((TextView) v).setTextColor(Color.WHITE);
                return v;
            }

            // Affects opened state of the spinner
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getDropDownView(position, convertView,parent);
                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
                ((TextView) v).setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
                ((TextView) v).setTextSize(spinnerTextSize);

                return v;
            }
        };

        // Drop down layout style - list view with radio button
        dataAdapter_3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        sp_week.setAdapter(dataAdapter_3);

        // Position 1 is selected before the listener is attached. It is the two-month, whole-month
        // mode that matches the initial islast and isweek values.
        sp_week.setSelection(1);

        sp_week.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                // On selecting a spinner item
                item_week = parent.getItemAtPosition(position).toString();

                // Position 0 shows the current month only. Position 1 overlays the previous month.
                // Positions 2 and 3 are the same two options with the week window. A string
                // matching none leaves both flags unchanged.
                if(item_week.equals(getResources().getStringArray(R.array.thisBothMonthPersian)[0])){
                    bt_week.setImageResource(R.drawable.calendar_white);
                    islast = false;
                    isweek = false;
                }

                else if(item_week.equals(getResources().getStringArray(R.array.thisBothMonthPersian)[1])){
                    bt_week.setImageResource(R.drawable.calendar_multiple_white);
                    islast = true;
                    isweek = false;
                }

                else if(item_week.equals(getResources().getStringArray(R.array.thisBothMonthPersian)[2])){
                    bt_week.setImageResource(R.drawable.calendar_white);
                    islast = false;
                    isweek = true;
                }

                else if(item_week.equals(getResources().getStringArray(R.array.thisBothMonthPersian)[3])){
                    bt_week.setImageResource(R.drawable.calendar_multiple_white);
                    islast = true;
                    isweek = true;
                }

                // The period listener only redraws, reusing the existing y1 and y2, because the
                // datasets do not depend on the period.
                lineChart_Yvalues(islast, isweek);
            }

            public void onNothingSelected(AdapterView<?> arg0){
                // Do nothing
            }
        });
    }

}
