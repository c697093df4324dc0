/*
 * Shows a month of per-day prayer records as a line chart, with an optional second series for a
 * previous period. onCreateView finds the views, styles the chart and wires three image buttons
 * and three spinners, and each button only opens its spinner. Choosing a prayer or criterion
 * rebuilds y1 and y2 through linedataset, which queries DatabaseHelper per date, and
 * lineChart_Yvalues then installs them with value formatters and a zoom window from
 * lineChart_setVisibleXRangeMinimum. The period spinner only changes islast and isweek and redraws
 * the existing sets, so it relies on y1 having been built by an earlier prayer or criterion
 * selection.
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

import io.iop.R;
import io.iop.Singleton;
import io.iop.utilities.DatabaseHelper;
import io.iop.utilities.NDSpinner;
import io.iop.utilities.TimeAxisValueFormatter;
import io.iop.utilities.TimeAxisValueFormatterRemove;
import io.iop.utilities.TimeValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart state lives in fields shared by every listener: the chosen prayer, criterion and period
 * are kept in the item_* strings and the two flags, and every redraw reads them.
 */
public class MonthChartFragmentAbs extends Fragment {

    // database
    DatabaseHelper myDb;

    // UI references
    LineChart lineChart;
    /**
     * Each image button only forwards its click to the spinner beside it via performClick, so all
     * selection logic sits in the spinner listeners.
     */
    ImageButton bt_prayer;
    Spinner sp_prayer;
    NDSpinner sp_week;
    ImageButton bt_week;
    ImageButton bt_criterion;
    Spinner sp_criterion;

    // distinctions
    boolean firstTime;

    // fonts
    Typeface typeface;

    // dates
    final ArrayList<String> daysDatesPersian = Singleton.getInstance().getdaysDatesMonthPersian(0, true, true);
    /**
     * Dates for the second series, fetched from Singleton with first argument 1; linedataset plots
     * them on the same x indexes 0..n-1 as the current list, so the two series line up by position
     * rather than by date.
     */
    final ArrayList<String> daysDatesPersian_previous = Singleton.getInstance().getdaysDatesMonthPersian(1, true, true);
    int ndays = daysDatesPersian.size();

    // lineChart
    float spinnerTextSize;
    /**
     * Rebuilt from dataSets on every lineChart_Yvalues call and handed to the chart.
     */
    LineData lineData;
    /**
     * True when the second series is drawn; these defaults match sp_week's preselected index 1,
     * which sets islast true and isweek false.
     */
    boolean islast = true;
    boolean isweek = false;
    /**
     * Current-period series from linedataset; it stays null until a prayer or criterion selection
     * builds it.
     */
    LineDataSet y1 = null;
    /**
     * Second series; built together with y1 on every selection but added to the chart only when
     * islast is true.
     */
    LineDataSet y2 = null;
    /**
     * Prayer key passed to linedataset; the value "مجموع" makes it sum the five prayer keys for
     * each day instead of querying one.
     */
    String item_prayer = "مجموع";
    /**
     * Criterion key; it must equal one of the literals linedataset checks, which is why
     * sp_criterion expands its short labels before storing them here.
     */
    String item_criterion = "دیرش";
    String item_week = "این ماه";
    /**
     * Reused list, cleared before each redraw so earlier series are not kept.
     */
    List<ILineDataSet> dataSets = new ArrayList<>();



    /**
     * Order matters here: the views must be found before the prepare_* calls touch them, and
     * typeface must be loaded before the chart and the adapters use it. myDb is created on each
     * view creation and closed in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.card_monthchart, container, false);

        // assign value
        firstTime = true;
        // Passed to TextView.setTextSize with one argument, so it is read as scaled pixels.
        spinnerTextSize = 10.5f;
        // Loaded from app assets once per view and shared by the chart labels, the legend, the
        // point values and all three spinner adapters.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");


        // open database helper
        myDb = new DatabaseHelper(getActivity());

        lineChart = (LineChart) view.findViewById(R.id.lineChart);
        bt_prayer = (ImageButton) view.findViewById(R.id.bt_prayer);
        sp_prayer = (Spinner) view.findViewById(R.id.sp_prayer);
        sp_week = (NDSpinner) view.findViewById(R.id.sp_week);
        bt_week= (ImageButton) view.findViewById(R.id.bt_week);
        bt_criterion = (ImageButton) view.findViewById(R.id.bt_criterion);
        sp_criterion = (Spinner) view.findViewById(R.id.sp_criterion);

        // Only styling happens here; no data is set, so the chart stays blank (see setNoDataText)
        // until a spinner selection calls lineChart_Yvalues.
        lineChart_prepareChart();
        lineChart_prepareXAxis();

        prepare_bt_prayer();
        prepare_bt_criterion();
        prepare_bt_week();

        prepare_sp_prayer();
        prepare_sp_criterion();
        prepare_sp_week();


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the helper created in onCreateView.
        myDb.close();
    }


    /*
    *  Simple functions
    * */


    private String zeroPad (int integer){
        // Adds one leading zero only to one-character strings: 7 becomes "07" and 12 stays "12",
        // while -5 is already two characters and stays "-5".
        String str = String.valueOf(integer);
        if(str.length()==1){
            str = "0"+str;
        }
        return str;
    }

    /**
     * Maps 0..4 to the five prayer keys used with getPraybyTwo; any other index falls back to the
     * same key as 4.
     */
    private String i_prayer (int i){
        String str;
        switch (i){
            case 0:
                str = "صبح";
                break;
            case 1:
                str = "ظهر";
                break;
            case 2:
                str = "عصر";
                break;
            case 3:
                str = "مغرب";
                break;
            case 4:
                str = "عشا";
                break;
            default:
                str = "عشا";
                break;
        }
        return  str;
    }
    /**
     * Gives 4 or 5 for the two timed criteria and 0 both for "read" and for any value that matches
     * nothing.
     */
    private int property_index (String  property){
        int i=0;
        if(property == "دیرش"){
            i = 4;
        }else if(property == "دیرکرد"){
            i = 5;
        }else if(property == "read"){
            i = 0;
        }
        return i;
    }
    public void dailyBarChart_draw(BubbleData barData){

    }

    // converts "hh:mm:ss" to seconds
    private float string_float (String s){

        // Expects at least three colon-separated numeric parts: fewer throws
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException. Example:
        // "01:02:03" gives 1*3600 + 2*60 + 3 = 3723 seconds.
        String[] time = s.split(":");
        float hhh = Float.parseFloat(time[0]);
        float mmm = Float.parseFloat(time[1]);
        float sss = Float.parseFloat(time[2]);
        float a = ((hhh * 60) * 60) + (mmm * 60) + sss;

        return a;
    }

    /**
     * Builds one series with an entry per date, where x is the date index n and y is column i of
     * the row from getPraybyTwo(date, prayer). Timed criteria (columns 4 and 5) are converted to
     * seconds by string_float, and score criteria (7 and 8) are parsed as floats with null treated
     * as 0. A date with no row gives 0. If the criterion matches none of the four literals, i
     * stays 0, neither branch runs and the series is empty.
     */
    private LineDataSet linedataset(String prayer, String criterion, boolean previous){

        int i = 0;
        ArrayList<String> arrayofDates;
        String colorCode = "#212121";
        boolean istimed = false;
        // The current period draws in dark grey and the previous one in pink; the same colour is
        // applied to the line, the value text and the circles.
        if(!previous) {
            arrayofDates = daysDatesPersian;
            colorCode = "#212121";
        }else{
            arrayofDates = daysDatesPersian_previous;
            colorCode = "#ff4081";
        }
        // Columns 4 and 5 hold "hh:mm:ss" text, so istimed sends them through string_float;
        // columns 7 and 8 hold plain numbers.
        if(criterion == "دیرش") {
            i = 4;
            istimed = true;
        }
        else if(criterion == "دیرکرد") {
            i = 5;
            istimed = true;
        }
        else if(criterion == "حضور قلب") {
            i = 7;
        }
        else if(criterion == "خلوص نیت") {
            i = 8;
        }
        List<Entry> y = new ArrayList<Entry>();
        if(istimed){
            // Single prayer: one query per date, and each cursor is closed inside the loop, so no
            // more than one is open at a time.
            if(!prayer.equals("مجموع") ){
                for (int n = 0; n<=arrayofDates.size()-1 ; n++){
                    Cursor res = myDb.getPraybyTwo(arrayofDates.get(n), prayer);
                    float pp = 0;
                    if(res.moveToFirst()) {
                        pp = string_float(res.getString(i));
                    }
                    res.close();
                    y.add(new Entry( n, pp));
                }
            }else{
                // Total: five queries per date, one per prayer key, and the point is their sum.
                // For a timed criterion that is total seconds, e.g. 600 + 0 + 300 + 0 + 0 = 900
                // when only two prayers have rows.
                for (int n = 0; n<=arrayofDates.size()-1 ; n++){
                    Cursor resSobh = myDb.getPraybyTwo(arrayofDates.get(n), "صبح");
                    Cursor resZohr= myDb.getPraybyTwo(arrayofDates.get(n), "ظهر");
                    Cursor resAsr = myDb.getPraybyTwo(arrayofDates.get(n), "عصر");
                    Cursor resMaqreb = myDb.getPraybyTwo(arrayofDates.get(n), "مغرب");
                    Cursor resEsha = myDb.getPraybyTwo(arrayofDates.get(n), "عشا");
                    float pps = 0;
                    float ppz = 0;
                    float ppa = 0;
                    float ppm = 0;
                    float ppe = 0;
                    if(resSobh.moveToFirst()) {
                        pps = string_float(resSobh.getString(i));
                    }
                    if(resZohr.moveToFirst()) {
                        ppz = string_float(resZohr.getString(i));
                    }
                    if(resAsr.moveToFirst()) {
                        ppa = string_float(resAsr.getString(i));
                    }
                    if(resMaqreb.moveToFirst()) {
                        ppm = string_float(resMaqreb.getString(i));
                    }
                    if(resEsha.moveToFirst()) {
                        ppe = string_float(resEsha.getString(i));
                    }
                    resSobh.close(); resZohr.close(); resAsr.close(); resMaqreb.close(); resEsha.close();


                    float pp = (pps+ppz+ppa+ppm+ppe);
                    y.add(new Entry( n, pp));
                }
            }
        }
        else if (i == 7 || i == 8) {
            if(!prayer.equals("مجموع") ) {
                for (int n = 0; n <= arrayofDates.size() - 1; n++) {
                    Cursor res = myDb.getPraybyTwo(arrayofDates.get(n), prayer);
                    float pp = 0;
                    if (res.moveToFirst()) {
                        if(res.getString(i) != null) {
                            pp = Float.parseFloat(res.getString(i));
                        }
                    }
                    res.close();
                    y.add(new Entry(n, pp));
                }
            }else{
                for (int n = 0; n<=arrayofDates.size()-1 ; n++){
                    Cursor resSobh = myDb.getPraybyTwo(arrayofDates.get(n), "صبح");
                    Cursor resZohr= myDb.getPraybyTwo(arrayofDates.get(n), "ظهر");
                    Cursor resAsr = myDb.getPraybyTwo(arrayofDates.get(n), "عصر");
                    Cursor resMaqreb = myDb.getPraybyTwo(arrayofDates.get(n), "مغرب");
                    Cursor resEsha = myDb.getPraybyTwo(arrayofDates.get(n), "عشا");
                    float pps = 0;
                    float ppz = 0;
                    float ppa = 0;
                    float ppm = 0;
                    float ppe = 0;
                    if(resSobh.moveToFirst()) {
                        if(resSobh.getString(i) != null){
                            pps = Float.parseFloat(resSobh.getString(i));
                        }
                    }
                    if(resZohr.moveToFirst()) {
                        if(resZohr.getString(i) != null) {
                            ppz = Float.parseFloat(resZohr.getString(i));
                        }
                    }
                    if(resAsr.moveToFirst()) {
                        if(resAsr.getString(i) != null) {
                            ppa = Float.parseFloat(resAsr.getString(i));
                        }
                    }
                    if(resMaqreb.moveToFirst()) {
                        if(resMaqreb.getString(i) != null) {
                            ppm = Float.parseFloat(resMaqreb.getString(i));
                        }
                    }
                    if(resEsha.moveToFirst()) {
                        if(resEsha.getString(i) != null) {
                            ppe = Float.parseFloat(resEsha.getString(i));
                        }
                    }
                    resSobh.close(); resZohr.close(); resAsr.close(); resMaqreb.close(); resEsha.close();
                    float pp = (pps+ppz+ppa+ppm+ppe);
                    y.add(new Entry( n, pp));
                }
            }
        }

        // The label joins criterion and prayer, and the previous series gets the "(گذشته)" suffix
        // so the two legend entries differ.
        LineDataSet lds;
        if(!previous) {
            lds = new LineDataSet(y, criterion + " " + prayer);
        } else {
            lds = new LineDataSet(y, criterion + " " + prayer +" (گذشته)");
        }
        lds.setValueTypeface(typeface);
        // Cubic Bezier smooths the line between daily points, while small filled circles mark each
        // actual day.
        lds.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lds.setColor(Color.parseColor(colorCode));
        lds.setValueTextColor(Color.parseColor(colorCode));
        lds.setDrawCircles(true);
        lds.setCircleRadius(2f);
        lds.setCircleColor(Color.parseColor(colorCode));
        lds.setDrawCircleHole(false);

        return lds;

    }
    /*
    * UI METHODS
    * */


    private void lineChart_prepareChart(){

        // Both y axes end up disabled with setEnabled(false), so no y axis is drawn, and readings
        // come from the value labels on each point.
        lineChart.getAxisLeft().setGridColor(Color.parseColor("#eeeeee"));
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setDrawLabels(true);
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisLeft().setInverted(false);
        lineChart.getAxisLeft().setTypeface(typeface);
        lineChart.getAxisLeft().setAxisLineColor(Color.WHITE);

        // prepare right axis
        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getAxisRight().setEnabled(false);

        // prepare more
        lineChart.getDescription().setEnabled(false);
        // The legend sits above the chart and lays out its entries right to left.
        lineChart.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        lineChart.getLegend().setTypeface(typeface);
        lineChart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        lineChart.getLegend().setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
        lineChart.getLegend().setForm(Legend.LegendForm.LINE);

        // specify no data text
        lineChart.setNoDataText("");


    }

    private void lineChart_prepareXAxis(){

        // Turns an x index into a label from daysDatesPersian: the date is split on "/" and the
        // second and third parts are joined, so "a/b/c" becomes "b/c". It always reads the
        // current-period list, so points of the previous series are labelled with the current date
        // at the same index. The index must lie inside the list; granularity 1 keeps axis values
        // on whole days.
        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String str_day = "";
                String[] separated = daysDatesPersian.get((int )value).split("/");
                str_day = separated[1]+"/"+separated[2];
                return str_day;
            }

        };

        // Keeps the first and last labels from being clipped at the chart edges.
        lineChart.getXAxis().setAvoidFirstLastClipping(true);
        lineChart.getXAxis().setValueFormatter(formatter);
        lineChart.getXAxis().setGranularity(1f);
        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setTypeface(typeface);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setEnabled(true);

    }

    /**
     * Rebuilds the chart from y1 and, when pl is true, y2. The left-axis formatter is first reset
     * to TimeAxisValueFormatterRemove and replaced by the time formatters only for timed criteria,
     * so switching from a timed criterion to a score criterion does not keep the time labels.
     */
    private void lineChart_Yvalues(boolean pl,  boolean pw){

        // build yvalues sets
        dataSets.clear();
        // y1 is always added, so linedataset must have built it before this runs.
        dataSets.add(y1);
        if(pl){
            dataSets.add(y2);
        }


        // add xvalues and yvalues
        lineData = new LineData(dataSets);

        //prepare left axis
        lineChart.getAxisLeft().setValueFormatter(new TimeAxisValueFormatterRemove());

        // Any criterion other than the two score ones counts as timed, including the initial
        // "دیرش".
        boolean istimed = false;
        if(!item_criterion.equals("حضور قلب") && !item_criterion.equals("خلوص نیت")){
            istimed = true;
        }
        if(istimed) {
            // prepare data and xaxis
            lineData.setValueFormatter(new TimeValueFormatter());
            lineChart.getAxisLeft().setValueFormatter(new TimeAxisValueFormatter());
        }

        // assign data
        lineChart.setData(lineData);

        //animate and draw
        lineChart.animateXY(2000, 2000);

        //prepare lineChart zoom levels
        lineChart_setVisibleXRangeMinimum();

        // Forces a redraw after the data and zoom changes.
        lineChart.invalidate();


    }

    /**
     * Sets the zoom window. On the first call only, it sets a minimum visible x range from the
     * weekday. After that, week mode fixes both the minimum and the maximum to that span and
     * scrolls toward the end of the list, while month mode resets the zoom and fits the whole
     * series.
     */
    private void lineChart_setVisibleXRangeMinimum(){

        // set initial zoom
        String today;
        // The weekday name from Singleton maps to a span: the first two names in the chain give 1,
        // the next four give 2 to 5, and the last name or any unmatched value gives 6.
        float numberofDaysToSee = 6f; // to initial set to friday
        if(firstTime) {
            today = Singleton.getInstance().getCurrentShamsiDay();
            if (today.equals("شنبه")) {
                numberofDaysToSee = 1f;
            } else if (today.equals("يکشنبه")) {
                numberofDaysToSee = 1f;
            } else if (today.equals("دوشنبه")) {
                numberofDaysToSee = 2f;
            } else if (today.equals("سه شنبه")) {
                   numberofDaysToSee = 3f;
            } else if (today.equals("چهارشنبه")) {
                numberofDaysToSee = 4f;
            } else if (today.equals("پنج شنبه")) {
                numberofDaysToSee = 5f;
            } else if (today.equals("جمعه")) {
                numberofDaysToSee = 6f;
            }

            // For a short date list the span is capped at size - 1, the widest x range the list
            // has; e.g. 4 dates and a span of 5 give a range of 3.
            if (daysDatesPersian.size() <= numberofDaysToSee) {
                lineChart.setVisibleXRangeMinimum(daysDatesPersian.size() - 1);
            } else {
                lineChart.setVisibleXRangeMinimum(numberofDaysToSee);
            }

            // Cleared so the initial minimum is applied only once per view; later redraws go
            // through the isweek branch alone.
            firstTime = false;
        }

        // The zoom is reset before the fixed window is set, so an earlier zoom does not compound
        // with the new ranges.
        if(isweek){
            // week view button
            lineChart.zoomOut();
            lineChart.resetZoom();
            lineChart.fitScreen();

            today = Singleton.getInstance().getCurrentShamsiDay();
            numberofDaysToSee = 6f; // to initial set to friday
            if (today.equals("شنبه")) {
                numberofDaysToSee = 1f;
            } else if (today.equals("يکشنبه")) {
                numberofDaysToSee = 1f;
            } else if (today.equals("دوشنبه")) {
                numberofDaysToSee = 2f;
            } else if (today.equals("سه شنبه")) {
                numberofDaysToSee = 3f;
            } else if (today.equals("چهارشنبه")) {
                    numberofDaysToSee = 4f;
            } else if (today.equals("پنج شنبه")) {
                numberofDaysToSee = 5f;
            } else if (today.equals("جمعه")) {
                numberofDaysToSee = 6f;
            }
            // Setting the maximum and minimum to the same span pins the window to exactly that
            // width. With 30 dates and a span of 3, moveViewToX(27) puts the left edge at index
            // 27, showing the last days of the list.
            if (daysDatesPersian.size() <= numberofDaysToSee) {
                lineChart.setVisibleXRangeMaximum(daysDatesPersian.size() - 1);
                lineChart.setVisibleXRangeMinimum(daysDatesPersian.size() - 1);
                lineChart.moveViewToX(0);
            } else {
                lineChart.setVisibleXRangeMaximum(numberofDaysToSee);
                lineChart.setVisibleXRangeMinimum(numberofDaysToSee);
                lineChart.moveViewToX(daysDatesPersian.size()-numberofDaysToSee);
            }

        }else{
            //full return
            lineChart.zoomOut();
            // Month mode: resetZoom and fitScreen undo any week-mode window so the whole list
            // fits.
            lineChart.resetZoom();
            lineChart.fitScreen();
        }

    }

    // buttons responses

    private void prepare_bt_prayer(){


        // The button holds no state of its own; opening the spinner lets that spinner's listener
        // rebuild the chart.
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


    // spinner preparation
    private void prepare_sp_prayer(){

        // Spinner Drop down elements
        List<String> categories_1 = new ArrayList<String>();
        // Index 0, "مجموع", is the total option that linedataset handles separately; the other
        // five must match the literals the total branch queries.
        categories_1.add("مجموع");
        categories_1.add("صبح");
        categories_1.add("ظهر");
        categories_1.add("عصر");
        categories_1.add("مغرب");
        categories_1.add("عشا");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories_1) {

            // Styles the closed spinner with bold typeface, spinnerTextSize and white text; the
            // cast to TextView holds because the root of simple_spinner_item is a TextView.
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);

                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
                ((TextView) v).setTextSize(spinnerTextSize);
                ((TextView) v).setTextColor(Color.WHITE);

                return v;
            }

            // Dropdown rows keep the default text colour and align to the text start.
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
                ((TextView) v).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                ((TextView) v).setTextSize(spinnerTextSize);

                return v;
            }
        };

        // Drop down layout style - list view with radio button
        dataAdapter_1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        sp_prayer.setAdapter(dataAdapter_1);
        // A prayer change rebuilds both series with the current criterion, then redraws them with
        // the current period flags.
        sp_prayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                item_prayer = parentView.getItemAtPosition(position).toString();

                y1 = linedataset(item_prayer, item_criterion, false);
                y2 = linedataset(item_prayer, item_criterion, true);
                lineChart_Yvalues(islast, isweek);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }

    private void prepare_sp_criterion(){

        // Short labels shown in the spinner; the two score labels are expanded in the listener to
        // the full keys that linedataset and lineChart_Yvalues compare against.
        List<String> categories_2 = new ArrayList<String>();
        categories_2.add("دیرکرد");
        categories_2.add("دیرش");
        categories_2.add("حضور");
        categories_2.add("خلوص");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories_2) {

            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);

                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
                ((TextView) v).setTextSize(spinnerTextSize);
                ((TextView) v).setTextColor(Color.WHITE);

                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
                ((TextView) v).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                ((TextView) v).setTextSize(spinnerTextSize);

                return v;
            }
        };

        // Drop down layout style - list view with radio button
        dataAdapter_2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        sp_criterion.setAdapter(dataAdapter_2);
        sp_criterion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                item_criterion = parentView.getItemAtPosition(position).toString();

                // Without this expansion, "حضور" would match no criterion in linedataset and the
                // series would be empty.
                if(item_criterion.equals("حضور") ){
                    item_criterion = "حضور قلب";
                }
                else if(item_criterion.equals("خلوص") ){
                    item_criterion = "خلوص نیت";
                }

                y1 = linedataset(item_prayer, item_criterion, false);
                y2 = linedataset(item_prayer, item_criterion, true);
                lineChart_Yvalues(islast, isweek);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }


    private void prepare_sp_week() {


        List<String> categories_3 = new ArrayList<String>();
        // Four entries from the thisBothMonthPersian array, which the listener maps as: 0 current
        // only, 1 current plus previous, 2 current only in week view, 3 both in week view.
        categories_3.add(getResources().getStringArray(R.array.thisBothMonthPersian)[0]);
        categories_3.add(getResources().getStringArray(R.array.thisBothMonthPersian)[1]);
        categories_3.add(getResources().getStringArray(R.array.thisBothMonthPersian)[2]);
        categories_3.add(getResources().getStringArray(R.array.thisBothMonthPersian)[3]);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories_3) {

            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);

                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
                ((TextView) v).setTextSize(spinnerTextSize);
                ((TextView) v).setTextColor(Color.WHITE);

                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
                ((TextView) v).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                ((TextView) v).setTextSize(spinnerTextSize);

                return v;
            }
        };

        // Drop down layout style - list view with radio button
        dataAdapter_3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        sp_week.setAdapter(dataAdapter_3);
        // Preselects index 1, meaning both series in month view, which matches the field defaults
        // islast = true and isweek = false.
        sp_week.setSelection(1);
        sp_week.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Matched by comparing the text against the resource array; the button icon shows
                // single or multiple calendars following islast.
                item_week = parentView.getItemAtPosition(position).toString();
                if(item_week.equals(getResources().getStringArray(R.array.thisBothMonthPersian)[0])){
                    bt_week.setImageResource(R.drawable.calendar_white);
                    islast = false;
                    isweek = false;
                }else if(item_week.equals(getResources().getStringArray(R.array.thisBothMonthPersian)[1])){
                    bt_week.setImageResource(R.drawable.calendar_multiple_white);
                    islast = true;
                    isweek = false;
                }else  if(item_week.equals(getResources().getStringArray(R.array.thisBothMonthPersian)[2])){
                    bt_week.setImageResource(R.drawable.calendar_white);
                    islast = false;
                    isweek = true;
                }else  if(item_week.equals(getResources().getStringArray(R.array.thisBothMonthPersian)[3])){
                    bt_week.setImageResource(R.drawable.calendar_multiple_white);
                    islast = true;
                    isweek = true;
                }

                // Only redraws: the period choice changes which sets are shown and the zoom, not
                // the data, so y1 and y2 are reused as they were last built.
                lineChart_Yvalues(islast, isweek);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


    }
}
