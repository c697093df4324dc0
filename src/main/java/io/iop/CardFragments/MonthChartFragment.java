/*
 * Plots one prayer statistic per day of the current month as a line chart, with the option of
 * overlaying the same statistic for the previous month. When the view is created it opens the
 * database and styles the chart, then builds every current-month and previous-month data set up
 * front by querying the database for each prayer on each day. Three spinners (prayer, criterion
 * and month range) drive the chart. Each selection swaps the shared selectedDataSet inside the
 * shared dataSets list, rebuilds the LineData, and calls change_y2 to add or drop the
 * previous-month counterpart. Each redraw also places a dashed limit line at the mean of that
 * counterpart's non-zero values.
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
import android.widget.ToggleButton;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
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
import io.iop.utilities.TimeAxisValueFormatter;
import io.iop.utilities.TimeValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * All chart state lives in fields. The spinner listeners and change_y2 read and write
 * selectedDataSet, comparisonDataSet, dataSets, item_criterion and islast, so these must stay
 * consistent with one another.
 */
public class MonthChartFragment extends Fragment {

    Spinner sp_prayer;
    Spinner sp_criterion;
    Spinner sp_week;
    ToggleButton bt_lastweek;
    ImageButton bt_prayer;
    ImageButton bt_criterion;
    ImageButton bt_week;
    LineChart lineChart;
    /**
     * Backing list for every LineData built here. It holds the selected current-month set and,
     * while islast is true, that set's previous-month counterpart. Sets are swapped in and out by
     * object identity through remove then add, so the instances built in lineChart_prepareYvalues
     * must be the ones reused.
     */
    List<ILineDataSet> dataSets;
    LineData lineData;
    Typeface typeface;
    /**
     * Size passed to setTextSize for the closed spinner labels. It is set in onCreateView before
     * the adapters are built.
     */
    float spinnerTextSize;

    DatabaseHelper myDb;

    /**
     * Current-month set now drawn. It stays null until the first prayer selection, and the getY
     * lookups compare it by identity.
     */
    LineDataSet selectedDataSet;
    LineDataSet fajrDuration;
    LineDataSet fajrDurationPrevious;
    LineDataSet fajrDelay;
    LineDataSet fajrDelayPrevious;
    LineDataSet fajrCriterion3;
    LineDataSet fajrCriterion3Previous;
    LineDataSet fajrCriterion4;
    LineDataSet fajrCriterion4Previous;
    /**
     * Previous-month set paired with selectedDataSet. It stays null until change_y2 first runs,
     * and it is kept up to date even while it is not in dataSets.
     */
    LineDataSet comparisonDataSet;
    LineDataSet dhuhrDuration;
    LineDataSet dhuhrDurationPrevious;
    LineDataSet dhuhrDelay;
    LineDataSet dhuhrDelayPrevious;
    LineDataSet dhuhrCriterion3;
    LineDataSet dhuhrCriterion3Previous;
    LineDataSet dhuhrCriterion4;
    LineDataSet dhuhrCriterion4Previous;
    LineDataSet asrDuration;
    LineDataSet asrDurationPrevious;
    LineDataSet asrDelay;
    LineDataSet asrDelayPrevious;
    LineDataSet asrCriterion3;
    LineDataSet asrCriterion3Previous;
    LineDataSet asrCriterion4;
    LineDataSet asrCriterion4Previous;
    LineDataSet maghribDuration;
    LineDataSet maghribDurationPrevious;
    LineDataSet maghribDelay;
    LineDataSet maghribDelayPrevious;
    LineDataSet maghribCriterion3;
    LineDataSet maghribCriterion3Previous;
    LineDataSet maghribCriterion4;
    LineDataSet maghribCriterion4Previous;
    LineDataSet ishaDuration;
    LineDataSet ishaDurationPrevious;
    LineDataSet ishaDelay;
    LineDataSet ishaDelayPrevious;
    LineDataSet ishaCriterion3;
    LineDataSet ishaCriterion3Previous;
    LineDataSet ishaCriterion4;
    LineDataSet ishaCriterion4Previous;
    LineDataSet totalDuration;
    LineDataSet totalDurationPrevious;
    LineDataSet totalDelay;
    LineDataSet totalDelayPrevious;
    LineDataSet totalCriterion3;
    LineDataSet totalCriterion3Previous;
    LineDataSet totalCriterion4;
    LineDataSet totalCriterion4Previous;
    /**
     * Passed to getdaysDatesMonthPersian below. It must be declared before the two date lists
     * because field initializers run in textual order.
     */
    boolean soFarMonth = true;
    /**
     * Both day-date lists are fetched once, when the fragment instance is constructed and before
     * onCreateView runs. The list built with first argument 0 feeds the current-month sets
     * (previous false) and the x-axis labels. Index i in a list becomes x value i in the sets
     * built from it.
     */
    final ArrayList<String> daysDatesPersian = Singleton.getInstance().getdaysDatesMonthPersian(0,soFarMonth,true);
    final ArrayList<String> daysDatesPersian_previous = Singleton.getInstance().getdaysDatesMonthPersian(1,soFarMonth,true);
    /**
     * True means the previous-month comparison set is shown. The month-range spinner flips it and
     * change_y2 reads it.
     */
    boolean islast = true;
    /**
     * Current selections, stored as the internal keys that the listeners compare with ==. They
     * start at the prayer and criterion keys that were used to build fajrDuration.
     */
    String item_prayer = "صبح";
    String item_criterion = "دیرش";
    String item_week = "this";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.card_monthchart, container, false);

        spinnerTextSize = 9;
        // Loaded before any chart or data set setup, because lineChart_prepareChart, linedataset
        // and the spinner adapters all apply this typeface.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");

        // Opened here and closed in onDestroyView, so each created view has its own helper.
        // linedataset needs it during lineChart_prepareYvalues below.
        myDb = new DatabaseHelper(getActivity());

        lineChart = (LineChart) view.findViewById(R.id.lineChart);
        bt_prayer = (ImageButton) view.findViewById(R.id.bt_prayer);
        sp_prayer = (Spinner) view.findViewById(R.id.sp_prayer);
        sp_week = (Spinner) view.findViewById(R.id.sp_week);
        bt_week = (ImageButton) view.findViewById(R.id.bt_week);
        bt_criterion = (ImageButton) view.findViewById(R.id.bt_criterion);
        sp_criterion = (Spinner) view.findViewById(R.id.sp_criterion);

        // The order matters. Chart styling and the x-axis formatter come first, then all data sets
        // are built. The spinners come last because their listeners rely on the data set fields
        // already being filled.
        lineChart_prepareChart();

        lineChart_prepareXAxis();

        lineChart_prepareYvalues();

        prepare_bt_prayer();
        prepare_sp_prayer();
        prepare_bt_criterion();
        prepare_sp_criterion();
        prepare_bt_week();
        prepare_sp_week();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the helper opened in onCreateView, pairing each view creation with one close.
        myDb.close();
    }

    private String zeroPad(int integer){
        String integer_string = String.valueOf(integer);
        if(integer_string.length() == 1){
            integer_string = "0" + integer_string;
        }
        return integer_string;
    }

    private String i_prayer(int integer){
        String string;
        switch (integer){
            case 0:
                string = "صبح";
                break;
            case 1:
                string = "ظهر";
                break;
            case 2:
                string = "عصر";
                break;
            case 3:
                string = "مغرب";
                break;
            case 4:
                string = "عشا";
                break;
            default:
                string = "عشا";
                break;
        }
        return string;
    }

    private int property_index(String string){
        int integer = 0;
        if(string == "دیرش"){
            integer = 4;
        }else if(string == "دیرکرد"){
            integer = 5;
        }else if(string == "read"){
            integer = 0;
        }
        return integer;
    }

    public void dailyBarChart_draw(BubbleData bubbleData) {
    }

    // Converts an "hh:mm:ss" string to seconds
    private float string_float(String string){
        String[] string_split = string.split(":");
        float hour = Float.parseFloat(string_split[0]);
        float min = Float.parseFloat(string_split[1]);
        float sec = Float.parseFloat(string_split[2]);
        // Example: "01:30:15" gives 1*3600 + 30*60 + 15 = 5415 seconds. The string needs at least
        // three colon-separated numeric fields. Fewer fields throw ArrayIndexOutOfBoundsException,
        // and non-numeric text throws NumberFormatException.
        float seconds = (hour * 60 * 60) + (min * 60) + sec;
        return seconds;
    }

    /**
     * Builds one chart series for a prayer key and a criterion key, with one Entry per day in the
     * chosen month list: x is the day's index and y is that day's stored value. The previous flag
     * picks both the date list and the line color, so a current series and a previous series can
     * be drawn together and still be told apart.
     */
    private LineDataSet linedataset(String prayerName, String criterion, boolean previous) {
        ArrayList<String> daysDates;
        String colorCode;
        if (!previous) {
            daysDates = daysDatesPersian;
            colorCode = "#6200ea";
        } else {
            daysDates = daysDatesPersian_previous;
            colorCode = "#18ffff";
        }
        // Maps the criterion key to the cursor column read for each row: 4 for the duration key, 5
        // for the delay key, and 7 and 8 for the other two keys. An unknown key leaves j at 0,
        // which matches neither branch below and yields a set with no entries.
        int j = 0;
        if (criterion == "دیرش") {
            j = 4;
        } else if (criterion == "دیرکرد") {
            j = 5;
        }  else if (criterion == "حضور قلب") {
            j = 7;
        }  else if (criterion == "خلوص نیت") {
            j = 8;
        }
        List<Entry> y = new ArrayList<>();
        // Columns 4 and 5 hold time strings, so each value is converted to seconds with
        // string_float.
        if (j == 4 || j == 5) {
            // The total key is not a stored prayer, so its daily value is summed over the five
            // prayers in the else branch.
            if (!prayerName.equals("مجموع")) {
                for (int i = 0; i <= daysDates.size() - 1; i++) {
                    // One query per day, keyed by date and prayer. The cursor's first row, if
                    // there is one, supplies the value.
                    Cursor res = myDb.getPraybyTwo(daysDates.get(i), prayerName);
                    float v = 0;
                    // A day with no stored row stays at 0, so every day still gets an entry and
                    // the x indices stay contiguous. getLinedatasetMean later skips these zeros.
                    if (res.moveToFirst()) {
                        v = string_float(res.getString(j));
                    }
                    // Closed inside the loop, so only one cursor is open here at a time however
                    // many days the list has.
                    res.close();
                    y.add(new Entry(i, v));
                }
            } else {
                // Five queries per day, one per prayer. Each missing row contributes 0 to the sum.
                for (int i = 0; i <= daysDates.size() - 1; i++) {
                    Cursor fajr_res = myDb.getPraybyTwo(daysDates.get(i), "صبح");
                    Cursor dhuhr_res = myDb.getPraybyTwo(daysDates.get(i), "ظهر");
                    Cursor asr_res = myDb.getPraybyTwo(daysDates.get(i), "عصر");
                    Cursor maghrib_res = myDb.getPraybyTwo(daysDates.get(i), "مغرب");
                    Cursor isha_res = myDb.getPraybyTwo(daysDates.get(i), "عشا");
                    float v1 = 0, v2 = 0, v3 = 0, v4 = 0, v5 = 0;
                    if (fajr_res.moveToFirst()) {
                        v1 = string_float(fajr_res.getString(j));
                    }
                    if (dhuhr_res.moveToFirst()) {
                        v2 = string_float(dhuhr_res.getString(j));
                    }
                    if (asr_res.moveToFirst()) {
                        v3 = string_float(asr_res.getString(j));
                    }
                    if (maghrib_res.moveToFirst()) {
                        v4 = string_float(maghrib_res.getString(j));
                    }
                    if (isha_res.moveToFirst()) {
                        v5 = string_float(isha_res.getString(j));
                    }
                    fajr_res.close(); dhuhr_res.close(); asr_res.close(); maghrib_res.close(); isha_res.close();
                    // Example: fajr 600 s, dhuhr 900 s, no asr row, maghrib 300 s and isha 0 s
                    // give a day value of 1800 s.
                    float v = v1 + v2 + v3 + v4 + v5 ;
                    y.add(new Entry(i, v));
                }
            }
        }else if (j == 7 || j == 8) {
            if (!prayerName.equals("مجموع")) {
                for (int i = 0; i <= daysDates.size() - 1; i++) {
                    Cursor res = myDb.getPraybyTwo(daysDates.get(i), prayerName);
                    float v = 0;
                    if (res.moveToFirst()) {
                        // A null column is treated like a missing row and left at 0. A non-null
                        // value that is not numeric throws NumberFormatException.
                        if( res.getString(j) != null){
                            v = Float.parseFloat(res.getString(j));
                        }
                    }
                    res.close();
                    y.add(new Entry(i, v));
                }
            } else {
                for (int i = 0; i <= daysDates.size() - 1; i++) {
                    Cursor fajr_res = myDb.getPraybyTwo(daysDates.get(i), "صبح");
                    Cursor dhuhr_res = myDb.getPraybyTwo(daysDates.get(i), "ظهر");
                    Cursor asr_res = myDb.getPraybyTwo(daysDates.get(i), "عصر");
                    Cursor maghrib_res = myDb.getPraybyTwo(daysDates.get(i), "مغرب");
                    Cursor isha_res = myDb.getPraybyTwo(daysDates.get(i), "عشا");
                    float v1 = 0, v2 = 0, v3 = 0, v4 = 0, v5 = 0;
                    if (fajr_res.moveToFirst()) {
                        if( fajr_res.getString(j) != null){
                            v1 = Float.parseFloat(fajr_res.getString(j));
                        }
                    }
                    if (dhuhr_res.moveToFirst()) {
                        if( dhuhr_res.getString(j) != null){
                            v2 = Float.parseFloat(dhuhr_res.getString(j));
                        }
                    }
                    if (asr_res.moveToFirst()) {
                        if( asr_res.getString(j) != null){
                            v3 = Float.parseFloat(asr_res.getString(j));
                        }
                    }
                    if (maghrib_res.moveToFirst()) {
                        if( maghrib_res.getString(j) != null){
                            v4 = Float.parseFloat(maghrib_res.getString(j));
                        }
                    }
                    if (isha_res.moveToFirst()) {
                        if( isha_res.getString(j) != null){
                            v5 = Float.parseFloat(isha_res.getString(j));
                        }
                    }
                    fajr_res.close(); dhuhr_res.close(); asr_res.close(); maghrib_res.close(); isha_res.close();
                    float v = v1 + v2 + v3 + v4 + v5 ;
                    y.add(new Entry(i, v));
                }
            }
        }
        // The label reads "prayer, criterion" and appears in the legend. Data sets are later
        // matched by identity, never by this label.
        LineDataSet lds = new LineDataSet(y, prayerName + ", " + criterion);
        lds.setValueTypeface(typeface);
        // Cubic Bezier mode smooths the line between daily points. The points themselves still sit
        // at the integer x positions.
        lds.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lds.setColor(Color.parseColor(colorCode));
        return lds;
    }

    /**
     * Styles the chart once. Only the left axis is used, formatted by TimeAxisValueFormatter
     * because the y values are seconds. The legend is stacked vertically above the chart and runs
     * right to left.
     */
    private void lineChart_prepareChart() {
        lineChart.getAxisLeft().setGridColor(Color.parseColor("#eeeeee"));
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisLeft().setInverted(false);
        lineChart.getAxisLeft().setValueFormatter(new TimeAxisValueFormatter());
        lineChart.getAxisLeft().setTypeface(typeface);
        lineChart.getAxisLeft().setAxisLineColor(Color.WHITE);
        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        lineChart.getLegend().setTypeface(typeface);
        lineChart.getLegend().setOrientation(Legend.LegendOrientation.VERTICAL);
        lineChart.getLegend().setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
        lineChart.getLegend().setForm(Legend.LegendForm.LINE);
        // An empty no-data text keeps the card blank until a selection listener installs data.
        lineChart.setNoDataText("");
    }

    /**
     * The x formatter always indexes the current-month list, so a previous-month point is labeled
     * with the current month's date at the same index.
     */
    private void lineChart_prepareXAxis() {
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float x value is truncated to an index, and that date is split on "/"
                // keeping the second and third fields. For example, a date with fields a/b/c
                // becomes "b/c". Each date therefore needs at least two slashes.
                String[] dateSplit = daysDatesPersian.get((int) value).split("/");
                String newDate = dateSplit[1] + "/" + dateSplit[2];
                return newDate;
            }
        };
        lineChart.getXAxis().setValueFormatter(formatter);
        // Granularity 1 keeps labels at least one day index apart, so each label maps to a
        // distinct day after the cast above.
        lineChart.getXAxis().setGranularity(1);
        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setTypeface(typeface);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setEnabled(true);
    }

    /**
     * Builds all 24 series the spinners can select: six prayer keys (five prayers plus the total)
     * times two criteria times two months. Every series is queried here, so later selections only
     * swap references and never touch the database.
     */
    private void lineChart_prepareYvalues() {
        dataSets = new ArrayList<>();
        // Current and previous series must be built from the same keys in pairs, because
        // getyPrevious maps each current field to its previous field by identity.
        fajrDuration = linedataset("صبح", "دیرش", false);
        dhuhrDuration = linedataset("ظهر", "دیرش", false);
        asrDuration = linedataset("عصر", "دیرش", false);
        maghribDuration = linedataset("مغرب", "دیرش", false);
        ishaDuration = linedataset("عشا", "دیرش", false);
        totalDuration = linedataset("مجموع", "دیرش", false);
        fajrDelay = linedataset("صبح", "دیرکرد", false);
        dhuhrDelay = linedataset("ظهر", "دیرکرد", false);
        asrDelay = linedataset("عصر", "دیرکرد", false);
        maghribDelay = linedataset("مغرب", "دیرکرد", false);
        ishaDelay = linedataset("عشا", "دیرکرد", false);
        totalDelay = linedataset("مجموع", "دیرکرد", false);
        fajrDurationPrevious = linedataset("صبح", "دیرش", true);
        dhuhrDurationPrevious = linedataset("ظهر", "دیرش", true);
        asrDurationPrevious = linedataset("عصر", "دیرش", true);
        maghribDurationPrevious = linedataset("مغرب", "دیرش", true);
        ishaDurationPrevious = linedataset("عشا", "دیرش", true);
        totalDurationPrevious = linedataset("مجموع", "دیرش", true);
        fajrDelayPrevious = linedataset("صبح", "دیرکرد", true);
        dhuhrDelayPrevious = linedataset("ظهر", "دیرکرد", true);
        asrDelayPrevious = linedataset("عصر", "دیرکرد", true);
        maghribDelayPrevious = linedataset("مغرب", "دیرکرد", true);
        ishaDelayPrevious = linedataset("عشا", "دیرکرد", true);
        totalDelayPrevious = linedataset("مجموع", "دیرکرد", true);
    }

    /**
     * Tapping the icon opens the prayer spinner's dropdown as if the spinner itself were tapped.
     * The criterion and week buttons below do the same for their spinners.
     */
    private void prepare_bt_prayer() {
        bt_prayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp_prayer.performClick();

            }
        });

    }

    private void prepare_bt_criterion() {
        bt_criterion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp_criterion.performClick();

            }
        });
    }

    private void prepare_bt_week() {
        bt_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp_week.performClick();
            }
        });
    }

    /**
     * Fills the prayer spinner with the display names of the six keys, total first, so position 0
     * shows the total series.
     */
    private void prepare_sp_prayer() {
        List<String> categories_1 = new ArrayList<String>();
        categories_1.add(eng2per_prayer("مجموع"));
        categories_1.add(eng2per_prayer("صبح"));
        categories_1.add(eng2per_prayer("ظهر"));
        categories_1.add(eng2per_prayer("عصر"));
        categories_1.add(eng2per_prayer("مغرب"));
        categories_1.add(eng2per_prayer("عشا"));
        // The closed spinner shows small white text in the card's typeface. The dropdown rows only
        // get the typeface and keep their default size and color.
        ArrayAdapter<String> dataAdapter_1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface);
                ((TextView) v).setTextSize(spinnerTextSize);
                ((TextView) v).setTextColor(Color.WHITE);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface);
                return v;
            }
        };
        dataAdapter_1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_prayer.setAdapter(dataAdapter_1);
        // Each selection replaces the current-month series with the one for the chosen prayer and
        // the remembered criterion. It then refreshes the comparison series through change_y2.
        sp_prayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The displayed label is mapped back to its key. per2eng_prayer returns the fajr
                // key for any label that is not one of the six keys.
                item_prayer = per2eng_prayer(parent.getItemAtPosition(position).toString());
                // All six branches follow the same steps and differ only in which pair of fields
                // they pick from.
                if (item_prayer == "صبح") {
                    // Removing the old series by identity first keeps dataSets from growing on
                    // each selection. While selectedDataSet is still null, nothing is removed.
                    dataSets.remove(selectedDataSet);
                    // If item_criterion matches neither key, selectedDataSet keeps its earlier
                    // value and is added back unchanged.
                    if (item_criterion == "دیرش") {
                        selectedDataSet = fajrDuration;
                    } else if (item_criterion == "دیرکرد") {
                        selectedDataSet = fajrDelay;
                    }
                    dataSets.add(selectedDataSet);
                    // A new LineData is built from the list each time so the chart picks up the
                    // swapped series. TimeValueFormatter formats the point values, which are
                    // seconds.
                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);
                    // The limit line sits at the mean of the previous-month counterpart, not of
                    // the series being shown. removeAllLimitLines ensures only one line stays on
                    // the axis.
                    LimitLine ll = getLimitLine(getyPrevious(selectedDataSet));
                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    // Runs after the swap so the comparison series follows the new prayer.
                    // change_y2 rebuilds the data again, with the comparison added or dropped
                    // according to islast.
                    change_y2();
                } else if (item_prayer == "ظهر") {
                    dataSets.remove(selectedDataSet);
                    if (item_criterion == "دیرش") {
                        selectedDataSet = dhuhrDuration;
                    } else if (item_criterion == "دیرکرد") {
                        selectedDataSet = dhuhrDelay;
                    }
                    dataSets.add(selectedDataSet);
                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);
                    LimitLine ll = getLimitLine(getyPrevious(selectedDataSet));
                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    change_y2();
                } else if (item_prayer == "عصر") {
                    dataSets.remove(selectedDataSet);
                    if (item_criterion == "دیرش") {
                        selectedDataSet = asrDuration;
                    } else if (item_criterion == "دیرکرد") {
                        selectedDataSet = asrDelay;
                    }
                    dataSets.add(selectedDataSet);
                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);
                    LimitLine ll = getLimitLine(getyPrevious(selectedDataSet));
                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    change_y2();
                } else if (item_prayer == "مغرب") {
                    dataSets.remove(selectedDataSet);
                    if (item_criterion == "دیرش") {
                        selectedDataSet = maghribDuration;
                    } else if (item_criterion == "دیرکرد") {
                        selectedDataSet = maghribDelay;
                    }
                    dataSets.add(selectedDataSet);
                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);
                    LimitLine ll = getLimitLine(getyPrevious(selectedDataSet));
                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    change_y2();
                } else if (item_prayer == "عشا") {
                    dataSets.remove(selectedDataSet);
                    if (item_criterion == "دیرش") {
                        selectedDataSet = ishaDuration;
                    } else if (item_criterion == "دیرکرد") {
                        selectedDataSet = ishaDelay;
                    }
                    dataSets.add(selectedDataSet);
                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);
                    LimitLine ll = getLimitLine(getyPrevious(selectedDataSet));
                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    change_y2();
                } else if (item_prayer == "مجموع") {
                    dataSets.remove(selectedDataSet);
                    if (item_criterion == "دیرش") {
                        selectedDataSet = totalDuration;
                    } else if (item_criterion == "دیرکرد") {
                        selectedDataSet = totalDelay;
                    }
                    dataSets.add(selectedDataSet);
                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);
                    LimitLine ll = getLimitLine(getyPrevious(selectedDataSet));
                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    change_y2();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the criterion spinner with the display names of the delay and duration keys, delay
     * first.
     */
    private void prepare_sp_criterion() {
        List<String> categories_2 = new ArrayList<String>();
        categories_2.add(eng2per_properties("دیرکرد"));
        categories_2.add(eng2per_properties("دیرش"));
        ArrayAdapter<String> dataAdapter_2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories_2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface);
                ((TextView) v).setTextSize(spinnerTextSize);
                ((TextView) v).setTextColor(Color.WHITE);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface);
                return v;
            }
        };
        dataAdapter_2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_criterion.setAdapter(dataAdapter_2);
        sp_criterion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // per2eng_properties turns the label back into a key, falling back to the delay
                // key for any label it does not know.
                item_criterion = per2eng_properties(parent.getItemAtPosition(position).toString());
                if(item_criterion == "دیرش"){
                    dataSets.remove(selectedDataSet);
                    // Converts the current series to the duration series of the same prayer.
                    // getyDelayToDuration returns fajrDuration for anything that is not one of the
                    // six delay series, including null before the first prayer selection.
                    selectedDataSet = getyDelayToDuration(selectedDataSet);
                    dataSets.add(selectedDataSet);
                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);
                    LimitLine ll = getLimitLine(getyPrevious(selectedDataSet));
                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    change_y2();
                }else if (item_criterion == "دیرکرد"){
                    dataSets.remove(selectedDataSet);
                    // Mirror of the duration branch. Any input that is not one of the six duration
                    // series maps to fajrDelay, and that includes a series that is already a delay
                    // series.
                    selectedDataSet = getyDurationToDelay(selectedDataSet);
                    dataSets.add(selectedDataSet);
                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);
                    LimitLine ll = getLimitLine(getyPrevious(selectedDataSet));
                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    change_y2();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Maps a current-month duration series to the current-month delay series of the same prayer,
     * comparing by reference. The default covers every other input.
     */
    public LineDataSet getyDurationToDelay(LineDataSet yin){
        LineDataSet yout = fajrDelay;
        if (yin == fajrDuration){
            yout = fajrDelay;
        }else if (yin == dhuhrDuration){
            yout = dhuhrDelay;
        }else if (yin == asrDuration){
            yout = asrDelay;
        }else if (yin == maghribDuration){
            yout = maghribDelay;
        }else if (yin == ishaDuration){
            yout = ishaDelay;
        }else if (yin == totalDuration){
            yout = totalDelay;
        }
        return yout;
    }

    /**
     * Inverse of getyDurationToDelay. A current-month delay series goes to the duration series of
     * the same prayer, and anything else goes to fajrDuration.
     */
    public LineDataSet getyDelayToDuration(LineDataSet yin){
        LineDataSet yout = fajrDuration;
        if (yin == fajrDelay){
            yout = fajrDuration;
        }else if (yin == dhuhrDelay){
            yout = dhuhrDuration;
        }else if (yin == asrDelay){
            yout = asrDuration;
        }else if (yin == maghribDelay){
            yout = maghribDuration;
        }else if (yin == ishaDelay){
            yout = ishaDuration;
        }else if (yin == totalDelay){
            yout = totalDuration;
        }
        return yout;
    }

    // Returns the previous-month counterpart of a current-month data set
    public LineDataSet getyPrevious(LineDataSet yin) {
        // Compares by object reference against the twelve current-month fields. Any other input,
        // including null or a previous-month series, yields fajrDurationPrevious.
        LineDataSet yout = fajrDurationPrevious;
        if (yin == fajrDuration) {
            yout = fajrDurationPrevious;
        } else if (yin == dhuhrDuration) {
            yout = dhuhrDurationPrevious;
        } else if (yin == asrDuration) {
            yout = asrDurationPrevious;
        } else if (yin == maghribDuration) {
            yout = maghribDurationPrevious;
        } else if (yin == ishaDuration) {
            yout = ishaDurationPrevious;
        } else if (yin == totalDuration) {
            yout = totalDurationPrevious;
        }else if (yin == fajrDelay) {
            yout = fajrDelayPrevious;
        } else if (yin == dhuhrDelay) {
            yout = dhuhrDelayPrevious;
        } else if (yin == asrDelay) {
            yout = asrDelayPrevious;
        } else if (yin == maghribDelay) {
            yout = maghribDelayPrevious;
        } else if (yin == ishaDelay) {
            yout = ishaDelayPrevious;
        } else if (yin == totalDelay) {
            yout = totalDelayPrevious;
        }
        return yout;
    }

    /**
     * Recomputes comparisonDataSet from the current selection, then adds it to dataSets or leaves
     * it out depending on islast, and rebuilds the chart. The old comparison is always removed
     * first, so a counterpart left over from an earlier prayer or criterion is never drawn.
     */
    public void change_y2(){
        if(islast){
            dataSets.remove(comparisonDataSet);
            comparisonDataSet = getyPrevious(selectedDataSet);
            // Added after the selected series, so the list order is current then previous.
            dataSets.add(comparisonDataSet);
            lineData = new LineData(dataSets);
            lineData.setValueFormatter(new TimeValueFormatter());
            lineChart.setData(lineData);
            LimitLine ll = getLimitLine(getyPrevious(selectedDataSet));
            lineChart.getAxisLeft().removeAllLimitLines();
            lineChart.getAxisLeft().addLimitLine(ll);
            lineChart.invalidate();
        }else{
            // With only this month shown, the counterpart is still computed but not added to
            // dataSets. The limit line below is drawn from that same counterpart.
            dataSets.remove(comparisonDataSet);
            comparisonDataSet = getyPrevious(selectedDataSet);
            lineData = new LineData(dataSets);
            lineData.setValueFormatter(new TimeValueFormatter());
            lineChart.setData(lineData);
            LimitLine ll = getLimitLine(getyPrevious(selectedDataSet));
            lineChart.getAxisLeft().removeAllLimitLines();
            lineChart.getAxisLeft().addLimitLine(ll);
            lineChart.invalidate();
        }
    }

    // Mean of the non-zero values of a data set
    private float getLinedatasetMean(LineDataSet yin) {
        // Zero entries are skipped because linedataset fills days without a stored row with 0.
        // Example: values 0, 600 and 1200 give (600 + 1200) / 2 = 900, not 600. An all-zero or
        // empty series gives 0.
        float m = 0;
        float m_count = 0;
        for (int i = 0; i <= yin.getValues().size() - 1; i++) {
            float f = yin.getValues().get(i).getY();
            if (f != 0) {
                m = m + f;
                m_count = m_count + 1;
            }
        }
        if (m_count > 0) {
            m = m / m_count;
        } else {
            m = 0;
        }
        return m;
    }

    /**
     * Builds the red horizontal line at the mean of the given series. Callers pass the
     * previous-month counterpart, so the line marks last month's average. The empty label means no
     * text is drawn beside it.
     */
    private LimitLine getLimitLine(LineDataSet yin){
        float m = getLinedatasetMean(yin);
        LimitLine lLine = new LimitLine(m,"");
        lLine.setLineColor(Color.RED);
        // Dashes of 10 units separated by gaps of 10 units, starting at phase 0.
        lLine.enableDashedLine(10,10,0);
        return lLine;
    }

    /**
     * Maps an internal prayer key to its display label by position in the prayerNamesPersian
     * resource array. That array therefore needs at least six entries, with index 5 used for the
     * total.
     */
    private String eng2per_prayer(String string) {
        String per;
        switch (string) {
            case "صبح":
                per = getResources().getStringArray(R.array.prayerNamesPersian)[0];
                break;
            case "ظهر":
                per = getResources().getStringArray(R.array.prayerNamesPersian)[1];
                break;
            case "عصر":
                per = getResources().getStringArray(R.array.prayerNamesPersian)[2];
                break;
            case "مغرب":
                per = getResources().getStringArray(R.array.prayerNamesPersian)[3];
                break;
            case "عشا":
                per = getResources().getStringArray(R.array.prayerNamesPersian)[4];
                break;
            case "مجموع":
                per = getResources().getStringArray(R.array.prayerNamesPersian)[5];
                break;
            default:
                per = getResources().getStringArray(R.array.prayerNamesPersian)[0];
                break;
        }
        return per;
    }

    /**
     * Turns a displayed label back into a key. A label equal to one of the six keys returns that
     * key, and anything else returns the fajr key. The spinner selection therefore maps correctly
     * only when the resource labels equal these keys.
     */
    private String per2eng_prayer(String string) {
        String eng;
        switch (string) {
            case "صبح":
                eng = "صبح";
                break;
            case "ظهر":
                eng = "ظهر";
                break;
            case "عصر":
                eng = "عصر";
                break;
            case "مغرب":
                eng = "مغرب";
                break;
            case "عشا":
                eng = "عشا";
                break;
            case "مجموع":
                eng = "مجموع";
                break;
            default:
                eng = "صبح";
                break;
        }
        return eng;
    }

    /**
     * Maps the delay key to prayerPropertiesPersian[0] and the duration key to [1]. This order
     * matches the spinner, which lists delay first.
     */
    private String eng2per_properties(String string) {
        String per;
        switch (string) {
            case "دیرکرد":
                per = getResources().getStringArray(R.array.prayerPropertiesPersian)[0];
                break;
            case "دیرش":
                per = getResources().getStringArray(R.array.prayerPropertiesPersian)[1];
                break;
            default:
                per = getResources().getStringArray(R.array.prayerNamesPersian)[0];
                break;
        }
        return per;
    }

    /**
     * Inverse of eng2per_properties. Any label other than the two keys becomes the delay key.
     */
    private String per2eng_properties(String string) {
        String eng;
        switch (string) {
            case "دیرکرد":
                eng = "دیرکرد";
                break;
            case "دیرش":
                eng = "دیرش";
                break;
            default:
                eng = "دیرکرد";
                break;
        }
        return eng;
    }

    /**
     * Maps "this" and "both" to entries 0 and 1 of thisBothMonthPersian. Any other input gets
     * entry 0.
     */
    private String eng2per_week(String string) {
        String per;
        switch (string) {
            case "this":
                per = getResources().getStringArray(R.array.thisBothMonthPersian)[0];
                break;
            case "both":
                per = getResources().getStringArray(R.array.thisBothMonthPersian)[1];
                break;
            default:
                per = getResources().getStringArray(R.array.thisBothMonthPersian)[0];
                break;
        }
        return per;
    }

    /**
     * Converts a displayed month-range label back to "this" or "both". Only the two literal labels
     * are recognised, and anything else counts as "this", which hides the comparison series.
     */
    private String per2eng_week(String string) {
        String eng;
        switch (string) {
            case "این ماه":
                eng = "this";
                break;
            case "این ماه و ماه گذشته":
                eng = "both";
                break;
            default:
                eng = "this";
                break;
        }
        return eng;
    }

    /**
     * Fills the month-range spinner with the "this" and "both" labels. Choosing one sets islast
     * and calls change_y2 to drop or add the previous-month series.
     */
    private void prepare_sp_week() {
        List<String> categories_3 = new ArrayList<String>();
        categories_3.add(eng2per_week("this"));
        categories_3.add(eng2per_week("both"));
        ArrayAdapter<String> dataAdapter_3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories_3) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface);
                ((TextView) v).setTextSize(spinnerTextSize);
                ((TextView) v).setTextColor(Color.WHITE);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface);
                return v;
            }
        };
        dataAdapter_3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_week.setAdapter(dataAdapter_3);
        sp_week.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                item_week = per2eng_week(parent.getItemAtPosition(position).toString());
                // islast must be set before change_y2 is called, because change_y2 reads it to
                // decide whether to add the comparison series.
                if (item_week == "this") {
                    islast = false;
                    change_y2();
                } else if (item_week == "both") {
                    islast = true;
                    change_y2();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
