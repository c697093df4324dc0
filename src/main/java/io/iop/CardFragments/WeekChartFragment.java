/*
 * Draws a weekly line chart from per-day prayer records read through DatabaseHelper, letting the
 * user pick a prayer (or the five-prayer sum "مجموع"), a criterion ("دیرش" or "دیرکرد") and
 * whether to overlay a comparison series. onCreateView sets up the chart and its X axis, then
 * precomputes every series for both date lists with linedataset, and only then wires three
 * spinners, each opened by its own ImageButton. The spinner listeners share state: y1 is the main
 * series, y2 is the comparison series found by getyPrevious, and dataSets is the list turned into
 * a fresh LineData on each change. Every redraw also puts a dashed red limit line at the nonzero
 * mean of that comparison series.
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

public class WeekChartFragment extends Fragment {
    Spinner sp_prayer;
    ImageButton bt_prayer;
    /**
     * Created in onCreateView before lineChart_prepareYvalues, because every linedataset call
     * queries it.
     */
    DatabaseHelper myDb;
    Spinner sp_week;
    ImageButton bt_week;

    ToggleButton bt_lastweek;
    /**
     * Holds the main series y1 and, while islast is true, the comparison series y2; each listener
     * removes the old reference and adds the new one, then wraps the list in a new LineData.
     */
    List<ILineDataSet> dataSets;
    LineData lineData;
    /**
     * Passed to TextView.setTextSize(float), so it is read in scaled pixels.
     */
    float spinnerTextSize;
    Typeface typeface;
    ImageButton bt_criterion;
    Spinner sp_criterion;
    LineChart lineChart;
    /**
     * Field initializers run in textual order, so this is already true when the two date lists
     * below are built from it.
     */
    boolean soFarWeek = true;
    /**
     * Dates for offset 0 feed the series with previous == false; the list is fixed when the
     * fragment object is built, and each index becomes an x value that the X axis formatter maps
     * to one of seven day names.
     */
    final ArrayList<String> daysDates = Singleton.getInstance().getdaysDatesWeek(0, soFarWeek);
    /**
     * Dates for offset 1 feed the underscore-suffixed series drawn in the second colour.
     */
    final ArrayList<String> daysDates_previous = Singleton.getInstance().getdaysDatesWeek(1, soFarWeek);

    /**
     * When true, change_y2 keeps y2 in dataSets; when false, y2 is still tracked but left off the
     * chart.
     */
    boolean islast = true;

    /**
     * Currently shown main series; it is null until a spinner selection first assigns it, and
     * removing null from dataSets then changes nothing.
     */
    LineDataSet y1;
    /**
     * In these names the first digit is the prayer (1 "صبح", 2 "ظهر", 3 "عصر", 4 "مغرب", 5 "عشا",
     * 6 "مجموع") and the second is the criterion (1 "دیرش", 2 "دیرکرد"); the lookups below compare
     * these references by identity.
     */
    LineDataSet y11, y21, y31, y41, y51, y61;
    /**
     * The same six series built from daysDates_previous, so y11_ is the comparison partner of y11.
     */
    LineDataSet y11_, y21_, y31_, y41_, y51_, y61_;
    LineDataSet y12, y22, y32, y42, y52, y62;
    LineDataSet y12_, y22_, y32_, y42_, y52_, y62_;
    /**
     * Comparison series; after change_y2 it is always getyPrevious(y1).
     */
    LineDataSet y2;
    LineDataSet y13, y23, y33, y43, y53, y63;
    LineDataSet y13_, y23_, y33_, y43_, y53_, y63_;
    LineDataSet y14, y24, y34, y44, y54, y64;
    LineDataSet y14_, y24_, y34_, y44_, y54_, y64_;
    /**
     * Selection keys; the listeners compare them with == against literals, which holds because the
     * per2eng_ helpers return the same interned literals.
     */
    String item_prayer = "صبح";
    String item_criterion = "دیرش";
    String item_week = "this";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: typeface and myDb must exist before the series are built, and
        // the series must exist before the spinner listeners, which read y11 through y62_.
        View view = inflater.inflate(R.layout.card_weekchart, container, false);

        spinnerTextSize = 9;
        // Loaded once and shared by the series values, both axes, the legend and all three spinner
        // adapters.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");
        myDb = new DatabaseHelper(getActivity());


        //init widgets:
        lineChart = view.findViewById(R.id.lineChart);
        bt_prayer = view.findViewById(R.id.bt_prayer);
        sp_prayer = view.findViewById(R.id.sp_prayer);
        sp_week = view.findViewById(R.id.sp_week);
        bt_week = view.findViewById(R.id.bt_week);
        bt_criterion = view.findViewById(R.id.bt_criterion);
        sp_criterion = view.findViewById(R.id.sp_criterion);


        // The chart and X axis setup only need lineChart; building the Y values runs the database
        // queries for all series.
        lineChart_prepareChart();
        lineChart_prepareXAxis();
        lineChart_prepareYvalues();

        // Each button just opens its spinner; the spinner listeners do the chart work.
        prepare_bt_prayer();
        prepare_sp_prayer();

        prepare_bt_criterion();
        prepare_sp_criterion();

        prepare_bt_week();
        prepare_sp_week();


        return view;
    }

    /**
     * Pads one-character numbers to two characters, e.g. 7 gives "07" and 12 stays "12"; -5 is
     * already two characters and is returned as "-5".
     */
    private String zeroPad(int integer) {
        String str = String.valueOf(integer);
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Maps 0 to 4 onto the five prayer keys; any other index, negatives included, falls to the
     * default and yields "عشا".
     */
    private String i_prayer(int i) {
        String s;
        switch (i) {
            case 0:
                s = "صبح";
                break;
            case 1:
                s = "ظهر";
                break;
            case 2:
                s = "عصر";
                break;
            case 3:
                s = "مغرب";
                break;
            case 4:
                s = "عشا";
                break;
            default:
                s = "عشا";
        }

        return s;
    }

    /**
     * Returns the cursor column for a criterion key, 4 or 5; "read" and any unmatched key both
     * give 0.
     */
    private int property_index(String property) {
        int property_index = 0;
        if (property == "دیرش") {
            property_index = 4;
        } else if (property == "دیرکرد") {
            property_index = 5;
        } else if (property == "read") {
            property_index = 0;
        }
        return property_index;
    }

    public void dailyBarChart_draw(BubbleData barData) {
    }

    // converts an "h:m:s" string to seconds
    private float string_float(String string) {
        // Needs at least three colon-separated fields, or the indexing throws; extra fields are
        // ignored, and parseFloat accepts decimals, e.g. "01:02:03" gives 3600 + 120 + 3 = 3723.
        String[] stringSplit = string.split(":");
        float h = Float.parseFloat(stringSplit[0]);
        float m = Float.parseFloat(stringSplit[1]);
        float s = Float.parseFloat(stringSplit[2]);
        float seconds = h * 60 * 60 + m * 60 + s;
        return seconds;
    }

    /**
     * Builds one series with one Entry per date: x is the date's index in the chosen list and y is
     * the criterion value read from that day's row, or the sum over the five prayers when
     * prayerName is "مجموع".
     */
    private LineDataSet linedataset(String prayerName, String criterion, boolean previous) {
        ArrayList<String> dates;
        String colorCode;
        // The flag picks both the date list and the colour, so the two weeks can be told apart on
        // the chart.
        if (previous == false) {
            dates = daysDates;
            colorCode = "#6200ea";
        } else {
            dates = daysDates_previous;
            colorCode = "#18ffff";
        }
        // j is the cursor column: 4 and 5 hold h:m:s text and 7 and 8 hold plain numbers; any
        // other criterion leaves j at 0, neither branch below runs, and the series is empty.
        int j = 0;
        if (criterion == "دیرش") {
            j = 4;
        } else if (criterion == "دیرکرد") {
            j = 5;
        } else if (criterion == "حضور قلب") {
            j = 7;
        } else if (criterion == "خلوص نیت") {
            j = 8;
        }
        List<Entry> y = new ArrayList<>();

        // Time columns are turned into seconds by string_float, so the Y axis and value formatters
        // get seconds.
        if (j == 4 || j == 5) {
            if (prayerName.equals("مجموع") == false) {
                for (int i = 0; i <= dates.size() - 1; i++) {

                    float value = 0;
                    // Only the first row is read; a day with no row keeps 0, so every date still
                    // gets an Entry and the x indexes stay aligned with the day labels.
                    Cursor res = myDb.getPraybyTwo(dates.get(i), prayerName);
                    if (res.moveToFirst()) {
                        value = string_float(res.getString(j));
                    }
                    // Closed on each pass, so at most one cursor per date is open in the
                    // single-prayer loop.
                    res.close();

                    y.add(new Entry(i, value));
                }
            } else {


                // Sum over the five prayers; each is queried separately, so a week of seven dates
                // costs 35 queries per series.
                for (int i = 0; i <= dates.size() - 1; i++) {
                    float value = 0;
                    float value1 = 0;
                    float value2 = 0;
                    float value3 = 0;
                    float value4 = 0;
                    Cursor res1 = myDb.getPraybyTwo(dates.get(i), "صبح");
                    Cursor res2 = myDb.getPraybyTwo(dates.get(i), "ظهر");
                    Cursor res3 = myDb.getPraybyTwo(dates.get(i), "عصر");
                    Cursor res4 = myDb.getPraybyTwo(dates.get(i), "مغرب");
                    Cursor res5 = myDb.getPraybyTwo(dates.get(i), "عشا");

                    if (res1.moveToFirst()) {
                        value1 = string_float(res1.getString(j));
                    }
                    if (res2.moveToFirst()) {
                        value2 = string_float(res2.getString(j));
                    }
                    if (res3.moveToFirst()) {
                        value3 = string_float(res3.getString(j));
                    }
                    if (res4.moveToFirst()) {
                        value4 = string_float(res4.getString(j));
                    }
                    if (res5.moveToFirst()) {
                        // The fifth prayer's value goes straight into value, which is added last
                        // in the sum below.
                        value = string_float(res5.getString(j));
                    }
                    res1.close();
                    res2.close();
                    res3.close();
                    res4.close();
                    res5.close();

                    // e.g. 600, 0, 900, 0 and 300 seconds sum to 1800; a prayer with no row adds
                    // 0.
                    value = value1 + value2
                            + value3 + value4 + value;
                    y.add(new Entry(i, value));
                }
            }
        } else if (j == 7 || j == 8) {
            if (prayerName.equals("مجموع") == false) {
                for (int i = 0; i <= dates.size() - 1; i++) {

                    float value = 0;
                    Cursor res = myDb.getPraybyTwo(dates.get(i), prayerName);
                    if (res.moveToFirst()) {
                        // Guards parseFloat, which throws on a null string.
                        if (res.getString(j) != null) {
                            value = Float.parseFloat(res.getString(j));
                        }

                    }
                    res.close();
                    y.add(new Entry(i, value));
                }
            } else {


                for (int i = 0; i <= dates.size() - 1; i++) {
                    float value = 0;
                    float value1 = 0;
                    float value2 = 0;
                    float value3 = 0;
                    float value4 = 0;
                    Cursor res1 = myDb.getPraybyTwo(dates.get(i), "صبح");
                    Cursor res2 = myDb.getPraybyTwo(dates.get(i), "ظهر");
                    Cursor res3 = myDb.getPraybyTwo(dates.get(i), "عصر");
                    Cursor res4 = myDb.getPraybyTwo(dates.get(i), "مغرب");
                    Cursor res5 = myDb.getPraybyTwo(dates.get(i), "عشا");

                    if (res1.moveToFirst()) {
                        if (res1.getString(j) != null) {
                            value1 = Float.parseFloat(res1.getString(j));
                        }

                    }
                    if (res2.moveToFirst()) {
                        if (res2.getString(j) != null) {
                            value2 = Float.parseFloat(res2.getString(j));
                        }


                    }
                    if (res3.moveToFirst()) {
                        if (res3.getString(j) != null) {
                            value3 = Float.parseFloat(res3.getString(j));
                        }


                    }
                    if (res4.moveToFirst()) {
                        if (res4.getString(j) != null) {
                            value4 = Float.parseFloat(res4.getString(j));
                        }

                    }
                    if (res5.moveToFirst()) {
                        if (res5.getString(j) != null) {
                            value = Float.parseFloat(res5.getString(j));
                        }

                    }
                    res1.close();
                    res2.close();
                    res3.close();
                    res4.close();
                    res5.close();

                    value = value1 + value2
                            + value3 + value4 + value;
                    y.add(new Entry(i, value));
                }
            }
        }


        // The label "prayer, criterion" is what the legend shows; the colour chosen above tells
        // the two date lists apart.
        LineDataSet lds = new LineDataSet(y, prayerName + ", " + criterion);
        lds.setValueTypeface(typeface);
        lds.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lds.setColor(Color.parseColor(colorCode));
        return lds;
    }

    /**
     * Styles the chart once; the data is set later by the spinner listeners.
     */
    private void lineChart_prepareChart() {
        lineChart.getAxisLeft().setGridColor(Color.parseColor("#eeeeee"));
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisLeft().setInverted(false);
        // Y values are seconds for the time criteria, so the left axis labels go through
        // TimeAxisValueFormatter.
        lineChart.getAxisLeft().setValueFormatter(new TimeAxisValueFormatter());
        lineChart.getAxisLeft().setTypeface(typeface);
        lineChart.getAxisLeft().setAxisLineColor(Color.WHITE);
        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawGridLines(false);
        // With the right axis off, the left axis is the only Y scale.
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        lineChart.getLegend().setTypeface(typeface);
        lineChart.getLegend().setOrientation(Legend.LegendOrientation.VERTICAL);
        lineChart.getLegend().setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
        lineChart.getLegend().setForm(Legend.LegendForm.LINE);
        // An empty no-data text keeps the chart blank before the first selection sets data.
        lineChart.setNoDataText("");
    }

    private void lineChart_prepareXAxis() {
        // Needs at least seven entries in weekDaysPersian; index i is the label for x == i.
        final String[] wDays = {getResources().getStringArray(R.array.weekDaysPersian)[0],
                getResources().getStringArray(R.array.weekDaysPersian)[1],
                getResources().getStringArray(R.array.weekDaysPersian)[2],
                getResources().getStringArray(R.array.weekDaysPersian)[3],
                getResources().getStringArray(R.array.weekDaysPersian)[4],
                getResources().getStringArray(R.array.weekDaysPersian)[5],
                getResources().getStringArray(R.array.weekDaysPersian)[6]};

        IAxisValueFormatter formatter = new IAxisValueFormatter() {


            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // The cast truncates, and an x outside 0 to 6 would index past the array, so the
                // date lists must hold at most seven entries.
                return wDays[(int) value];
            }
        };
        lineChart.getXAxis().setValueFormatter(formatter);
        // Granularity 1 keeps labels on whole values only, matching the integer day indexes.
        lineChart.getXAxis().setGranularity(1f);
        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setTypeface(typeface);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setEnabled(true);
    }

    private void lineChart_prepareYvalues() {
        // Starts an empty list; only "دیرش" and "دیرکرد" series are built, 24 in all, each
        // querying the database once per date, or five times for "مجموع".
        dataSets = new ArrayList<>();
        //durations:
        y11 = linedataset("صبح", "دیرش", false);
        y21 = linedataset("ظهر", "دیرش", false);
        y31 = linedataset("عصر", "دیرش", false);
        y41 = linedataset("مغرب", "دیرش", false);
        y51 = linedataset("عشا", "دیرش", false);
        y61 = linedataset("مجموع", "دیرش", false);
        //delays:
        y12 = linedataset("صبح", "دیرکرد", false);
        y22 = linedataset("ظهر", "دیرکرد", false);
        y32 = linedataset("عصر", "دیرکرد", false);
        y42 = linedataset("مغرب", "دیرکرد", false);
        y52 = linedataset("عشا", "دیرکرد", false);
        y62 = linedataset("مجموع", "دیرکرد", false);

        //durations:
        y11_ = linedataset("صبح", "دیرش", true);
        y21_ = linedataset("ظهر", "دیرش", true);
        y31_ = linedataset("عصر", "دیرش", true);
        y41_ = linedataset("مغرب", "دیرش", true);
        y51_ = linedataset("عشا", "دیرش", true);
        y61_ = linedataset("مجموع", "دیرش", true);
        //delays:
        y12_ = linedataset("صبح", "دیرکرد", true);
        y22_ = linedataset("ظهر", "دیرکرد", true);
        y32_ = linedataset("عصر", "دیرکرد", true);
        y42_ = linedataset("مغرب", "دیرکرد", true);
        y52_ = linedataset("عشا", "دیرکرد", true);
        y62_ = linedataset("مجموع", "دیرکرد", true);

    }

    /**
     * performClick opens the hidden spinner's dropdown as if the spinner itself were tapped.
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
     * The prayer spinner's order sets the positions: "مجموع" is position 0, then the five prayers.
     */
    private void prepare_sp_prayer() {
        List<String> categories_1 = new ArrayList<String>();
        categories_1.add(eng2per_prayer("مجموع"));
        categories_1.add(eng2per_prayer("صبح"));
        categories_1.add(eng2per_prayer("ظهر"));
        categories_1.add(eng2per_prayer("عصر"));
        categories_1.add(eng2per_prayer("مغرب"));
        categories_1.add(eng2per_prayer("عشا"));

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories_1) {

            // The closed spinner gets the font, the small size and white text; the dropdown rows
            // below only get the font.
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cast the item view to TextView
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface);
                ((TextView) v).setTextSize(spinnerTextSize);
                ((TextView) v).setTextColor(Color.WHITE);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Cast the dropdown item view to TextView
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface);

                return v;
            }
        };

        // Rows in the open list use the platform dropdown layout, while the closed spinner keeps
        // simple_spinner_item.
        dataAdapter_1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_prayer.setAdapter(dataAdapter_1);
        sp_prayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The shown text is mapped back to a key; any text that is not one of the six keys
                // becomes "صبح".
                item_prayer = (per2eng_prayer(parent.getItemAtPosition(position).toString()));
                if (item_prayer == "صبح") {
                    // Each branch follows one pattern: swap y1 in dataSets for the series of this
                    // prayer and the current criterion, rebuild the data, redraw the limit line,
                    // then let change_y2 sync y2.
                    dataSets.remove(y1);
                    if (item_criterion == "دیرش") {
                        y1 = y11;
                    } else if (item_criterion == "دیرکرد") {
                        y1 = y12;
                    }
                    dataSets.add(y1);

                    // A new LineData is built from the list each time, since the list's contents
                    // have changed.
                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);

                    // The limit line comes from the comparison partner of y1 even while y2 is
                    // hidden.
                    LimitLine ll = getLimitLine(getyPrevious(y1));

                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    // change_y2 swaps y2 to match the new y1 and redraws again, so the chart ends
                    // up showing both.
                    change_y2();

                } else if (item_prayer == "ظهر") {
                    dataSets.remove(y1);
                    if (item_criterion == "دیرش") {
                        y1 = y21;
                    } else if (item_criterion == "دیرکرد") {
                        y1 = y22;
                    }
                    dataSets.add(y1);

                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);

                    LimitLine ll = getLimitLine(getyPrevious(y1));

                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    change_y2();

                } else if (item_prayer == "عصر") {
                    dataSets.remove(y1);
                    if (item_criterion == "دیرش") {
                        y1 = y31;
                    } else if (item_criterion == "دیرکرد") {
                        y1 = y32;
                    }
                    dataSets.add(y1);

                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);

                    LimitLine ll = getLimitLine(getyPrevious(y1));

                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    change_y2();

                } else if (item_prayer == "مغرب") {
                    dataSets.remove(y1);
                    if (item_criterion == "دیرش") {
                        y1 = y41;
                    } else if (item_criterion == "دیرکرد") {
                        y1 = y42;
                    }
                    dataSets.add(y1);

                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);

                    LimitLine ll = getLimitLine(getyPrevious(y1));

                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    change_y2();

                } else if (item_prayer == "عشا") {
                    dataSets.remove(y1);
                    if (item_criterion == "دیرش") {
                        y1 = y51;
                    } else if (item_criterion == "دیرکرد") {
                        y1 = y52;
                    }
                    dataSets.add(y1);

                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);

                    LimitLine ll = getLimitLine(getyPrevious(y1));

                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    change_y2();

                } else if (item_prayer == "مجموع") {
                    dataSets.remove(y1);
                    if (item_criterion == "دیرش") {
                        y1 = y61;
                    } else if (item_criterion == "دیرکرد") {
                        y1 = y62;
                    }
                    dataSets.add(y1);

                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);

                    LimitLine ll = getLimitLine(getyPrevious(y1));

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
     * The criterion spinner lists "دیرکرد" at position 0 and "دیرش" at position 1.
     */
    private void prepare_sp_criterion() {

        List<String> categories_2 = new ArrayList<String>();
        categories_2.add(eng2per_properties("دیرکرد"));
        categories_2.add(eng2per_properties("دیرش"));

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories_2) {

            public View getView(int position, View convertView, ViewGroup parent) {
                // Cast the item view to TextView
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface);
                ((TextView) v).setTextSize(spinnerTextSize);
                ((TextView) v).setTextColor(Color.WHITE);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Cast the dropdown item view to TextView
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
                // Any text that is not one of the two keys maps to "دیرکرد".
                item_criterion = (per2eng_properties(parent.getItemAtPosition(position).toString()));
                if (item_criterion == "دیرش") {

                    dataSets.remove(y1);
                    // Maps the current delay series to its duration partner, e.g. y22 gives y21;
                    // if y1 is not a delay series, including null, the result falls back to y11.
                    y1 = getyDelayToDuration(y1);
                    dataSets.add(y1);
                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);
                    LimitLine ll = getLimitLine(getyPrevious(y1));
                    lineChart.getAxisLeft().removeAllLimitLines();
                    lineChart.getAxisLeft().addLimitLine(ll);
                    lineChart.invalidate();
                    change_y2();

                } else if (item_criterion == "دیرکرد") {
                    dataSets.remove(y1);
                    // Mirror of the case above, e.g. y31 gives y32; anything unmatched falls back
                    // to y12.
                    y1 = getyDurationToDelay(y1);
                    dataSets.add(y1);
                    lineData = new LineData(dataSets);
                    lineData.setValueFormatter(new TimeValueFormatter());
                    lineChart.setData(lineData);
                    LimitLine ll = getLimitLine(getyPrevious(y1));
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
     * Compares references, not contents, so it only recognises the series objects built in
     * lineChart_prepareYvalues.
     */
    public LineDataSet getyDurationToDelay(LineDataSet yin) {
        LineDataSet yout = y12;
        if (yin == y11) {
            yout = y12;
        } else if (yin == y21) {
            yout = y22;
        } else if (yin == y31) {
            yout = y32;
        } else if (yin == y41) {
            yout = y42;
        } else if (yin == y51) {
            yout = y52;
        } else if (yin == y61) {
            yout = y62;
        }
        return yout;
    }

    /**
     * Same identity lookup in the other direction; the initial value y11 is the result when
     * nothing matches.
     */
    public LineDataSet getyDelayToDuration(LineDataSet yin) {
        LineDataSet yout = y11;
        if (yin == y12) {
            yout = y11;
        } else if (yin == y22) {
            yout = y21;
        } else if (yin == y32) {
            yout = y31;
        } else if (yin == y42) {
            yout = y41;
        } else if (yin == y52) {
            yout = y51;
        } else if (yin == y62) {
            yout = y61;
        }
        return yout;
    }

    /**
     * Maps any of the twelve current series to its same-named partner from daysDates_previous; an
     * unmatched or null input returns y11_.
     */
    public LineDataSet getyPrevious(LineDataSet yin) {
        LineDataSet yout = y11_;
        if (yin == y11) {
            yout = y11_;
        } else if (yin == y21) {
            yout = y21_;
        } else if (yin == y31) {
            yout = y31_;
        } else if (yin == y41) {
            yout = y41_;
        } else if (yin == y51) {
            yout = y51_;
        } else if (yin == y61) {
            yout = y61_;
        } else if (yin == y12) {
            yout = y12_;
        } else if (yin == y22) {
            yout = y22_;
        } else if (yin == y32) {
            yout = y32_;
        } else if (yin == y42) {
            yout = y42_;
        } else if (yin == y52) {
            yout = y52_;
        } else if (yin == y62) {
            yout = y62_;
        }
        return yout;
    }

    /**
     * Keeps y2 paired with y1 and redraws; both branches update y2 and the limit line, and only
     * the first puts y2 back into dataSets.
     */
    public void change_y2() {
        if (islast) {
            dataSets.remove(y2);
            y2 = getyPrevious(y1);
            dataSets.add(y2);
            lineData = new LineData(dataSets);
            lineData.setValueFormatter(new TimeValueFormatter());
            lineChart.setData(lineData);
            LimitLine ll = getLimitLine(getyPrevious(y1));
            lineChart.getAxisLeft().removeAllLimitLines();
            lineChart.getAxisLeft().addLimitLine(ll);
            lineChart.invalidate();
        } else {
            // y2 is removed and not added back, but it is still reassigned, so a later switch to
            // "both" adds the partner that matches the current y1.
            dataSets.remove(y2);
            y2 = getyPrevious(y1);
            lineData = new LineData(dataSets);
            lineData.setValueFormatter(new TimeValueFormatter());
            lineChart.setData(lineData);
            LimitLine ll = getLimitLine(getyPrevious(y1));
            lineChart.getAxisLeft().removeAllLimitLines();
            lineChart.getAxisLeft().addLimitLine(ll);
            lineChart.invalidate();
        }

    }

    /**
     * Averages only the nonzero y values, so days with no row do not pull the mean down, e.g. 0,
     * 600 and 900 give 750, not 500.
     */
    private float getLinedatasetMean(LineDataSet yin) {
        float m = 0;
        float m_count = 0;
        for (int i = 0; i <= yin.getValues().size() - 1; i++) {
            float f = yin.getValues().get(i).getY();
            if (f != 0) {
                m = m + f;
                m_count = m_count + 1;
            }
        }
        // With no nonzero values the mean is 0, which avoids 0/0, since float division would give
        // NaN here.
        if (m_count > 0) {
            m = m / m_count;
        } else {
            m = 0;
        }
        return m;
    }

    /**
     * Dashed red line with 10-pixel dashes and 10-pixel gaps, at the mean of the series passed in
     * and with an empty label.
     */
    private LimitLine getLimitLine(LineDataSet yin) {
        float m = getLinedatasetMean(yin);
        LimitLine lLine = new LimitLine(m, "");
        lLine.setLineColor(Color.RED);
        lLine.enableDashedLine(10f, 10f, 0f);
        return lLine;
    }

    /**
     * Maps a prayer key to its display text by index in prayerNamesPersian, which needs at least
     * six entries; unknown keys use index 0.
     */
    private String eng2per_prayer(String eng) {
        String per;
        switch (eng) {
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

        }
        return per;
    }

    /**
     * Returns the key for any of the six literal keys and "صبح" for any other text, so display
     * texts that differ from the keys all resolve to "صبح".
     */
    private String per2eng_prayer(String per) {
        String eng;
        switch (per) {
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
        }
        return eng;
    }

    /**
     * Maps "دیرکرد" to index 0 and "دیرش" to index 1 of prayerPropertiesPersian.
     */
    private String eng2per_properties(String eng) {
        String per;
        switch (eng) {
            case "دیرکرد":
                per = getResources().getStringArray(R.array.prayerPropertiesPersian)[0];
                break;
            case "دیرش":
                per = getResources().getStringArray(R.array.prayerPropertiesPersian)[1];
                break;
            default:
                per = getResources().getStringArray(R.array.prayerNamesPersian)[0];
        }
        return per;
    }

    /**
     * Returns the matching literal for the two keys and "دیرکرد" for any other text.
     */
    private String per2eng_properties(String per) {
        String eng;
        switch (per) {
            case "دیرکرد":
                eng = "دیرکرد";
                break;
            case "دیرش":
                eng = "دیرش";
                break;
            default:
                eng = "دیرکرد";
        }
        return eng;
    }

    /**
     * Maps "this" and "both" to indexes 0 and 1 of thisBothPersian; any other key uses index 0.
     */
    private String eng2per_week(String eng) {
        String per;
        switch (eng) {
            case "this":
                per = getResources().getStringArray(R.array.thisBothPersian)[0];
                break;
            case "both":
                per = getResources().getStringArray(R.array.thisBothPersian)[1];
                break;
            default:
                per = getResources().getStringArray(R.array.thisBothPersian)[0];

        }
        return per;
    }

    /**
     * Matches the shown text against two fixed phrases; any other text, including resource texts
     * that differ from them, maps to "this".
     */
    private String per2eng_week(String per) {
        String eng;
        switch (per) {
            case "این هفته":
                eng = "this";
                break;
            case "این هفته و هفته گذشته":
                eng = "both";
                break;
            default:
                eng = "this";
        }
        return eng;
    }

    /**
     * The week spinner lists "this" then "both"; its listener only toggles islast and calls
     * change_y2.
     */
    private void prepare_sp_week() {
        List<String> categories_3 = new ArrayList<String>();
        categories_3.add(eng2per_week("this"));
        categories_3.add(eng2per_week("both"));

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter_3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories_3) {

            public View getView(int position, View convertView, ViewGroup parent) {
                // Cast the item view to TextView
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface);
                ((TextView) v).setTextSize(spinnerTextSize);
                ((TextView) v).setTextColor(Color.WHITE);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Cast the dropdown item view to TextView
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
                item_week = (per2eng_week(parent.getItemAtPosition(position).toString()));
                // "this" hides the comparison series and "both" shows it; change_y2 does the add
                // or remove and keeps the limit line.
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
