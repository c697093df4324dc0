package io.iop;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.iop.CardFragments.AboutFragment;
import io.iop.CardFragments.ChartFragmentDailyBubble;
import io.iop.CardFragments.MissedChartFragment;
import io.iop.CardFragments.MonthChartFragmentAbs;
import io.iop.CardFragments.PrayerTimesFragmentNew;
import io.iop.utilities.DatabaseHelper;
import io.iop.utilities.SolarCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CardFragment extends Fragment implements Constants {

    float textSize;

    Typeface typeface_yekan, typeface_sans, typeface_Candara;
    TextView txtTime, tv_chronometer, tv_still_;
    AppBarLayout app_bar;
    DatabaseHelper myDb;
    String todayDate;
    NestedScrollView nScrollView;
    CountDownTimer countDownTimer;
    private static final String FORMAT = "%02d:%02d:%02d";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);

        typeface_yekan = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");
        typeface_sans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSans.ttf");
        typeface_Candara = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Candara.ttf");

        textSize = 14;

        txtTime = (TextView) view.findViewById(R.id.txtTime);
        tv_chronometer = (TextView) view.findViewById(R.id.tv_chronometer);
        tv_still_ = (TextView) view.findViewById(R.id.tv_still_);

        myDb = new DatabaseHelper(getContext());
        SolarCalendar sc = new SolarCalendar();
        String y = String.valueOf(sc.year).substring(2);
        String m = zeroPad(sc.month);
        String d = zeroPad(sc.date);
        todayDate = y + "/" + m + "/" + d;

        nScrollView = (NestedScrollView) view.findViewById(R.id.nScrollView);
        app_bar = (AppBarLayout) view.findViewById(R.id.app_bar);


        if (Singleton.getInstance().isNav_time()) {
            nScrollView.post(new Runnable() {
                @Override
                public void run() {
                    app_bar.setExpanded(false, true);
                    nScrollView.setSmoothScrollingEnabled(true);
                    nScrollView.smoothScrollTo(0, 0);

                }
            });

            Singleton.getInstance().setNav_chart(false);
            Singleton.getInstance().setNav_time(false);
        } else if (Singleton.getInstance().isNav_chart()) {
            nScrollView.post(new Runnable() {
                @Override
                public void run() {
                    app_bar.setExpanded(false, true);
                    nScrollView.setSmoothScrollingEnabled(true);
                    nScrollView.smoothScrollTo(0, 1050);

                }
            });

            Singleton.getInstance().setNav_chart(false);
            Singleton.getInstance().setNav_time(false);
        }
        Singleton.init(getContext());
        Typeface tp_Fa = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");


        tv_chronometer = (TextView) view.findViewById(R.id.tv_chronometer);
        tv_chronometer.setTypeface(tp_Fa, Typeface.BOLD);
        tv_chronometer.setTextColor(getResources().getColor(R.color.colorWhite));

        titling();
        tv_chronometerSetText();


        String stillPhrase = getStillPhrase();
        if (stillPhrase == null) {
            tv_still_.setVisibility(View.GONE);
        }


        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_card);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        if (savedInstanceState != null) return view;  // restored child fragments come back by themselves
        FragmentManager PrayerTimesFragmentMan = getChildFragmentManager();
        FragmentTransaction PrayerTimesFragmentTrans = PrayerTimesFragmentMan.beginTransaction();
        PrayerTimesFragmentNew prayerTimesFragment = new PrayerTimesFragmentNew();
        PrayerTimesFragmentTrans.add(R.id.include_PrayerTimesNew, prayerTimesFragment);
        PrayerTimesFragmentTrans.commit();


        FragmentManager ChartFragmentDailyBubbleMan = getChildFragmentManager();
        FragmentTransaction ChartFragmentDailyBubbleTrans = ChartFragmentDailyBubbleMan.beginTransaction();
        ChartFragmentDailyBubble chartFragmentDailyBubble = new ChartFragmentDailyBubble();
        ChartFragmentDailyBubbleTrans.add(R.id.include_WeekChart, chartFragmentDailyBubble);
        ChartFragmentDailyBubbleTrans.commit();


        FragmentManager MonthChartFragmentMan = getChildFragmentManager();
        FragmentTransaction MonthChartFragmentTrans = MonthChartFragmentMan.beginTransaction();
        MonthChartFragmentAbs monthChartFragment = new MonthChartFragmentAbs();
        MonthChartFragmentTrans.add(R.id.include_MonthChart, monthChartFragment);
        MonthChartFragmentTrans.commit();


        FragmentManager MissedChartFragmentMan = getChildFragmentManager();
        FragmentTransaction MissedChartFragmentTrans = MissedChartFragmentMan.beginTransaction();
        MissedChartFragment missedChartFragment = new MissedChartFragment();
        MissedChartFragmentTrans.add(R.id.include_MissedChart, missedChartFragment);
        MissedChartFragmentTrans.commit();

        FragmentManager aboutFragmentMan = getChildFragmentManager();
        FragmentTransaction aboutFragmentTrans = aboutFragmentMan.beginTransaction();
        AboutFragment aboutFragment = new AboutFragment();
        aboutFragmentTrans.add(R.id.include_About, aboutFragment);
        aboutFragmentTrans.commit();


        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) countDownTimer.cancel();
        myDb.close();
    }

    private void titling() {

        getActivity().setTitle("");
        SolarCalendar sc = new SolarCalendar();
        String y = String.valueOf(sc.year).substring(2);//substring(2) for using last two digit of year
        String m = zeroPad(sc.month);
        String d = zeroPad(sc.date);
        String todayDate = sc.strWeekDay + "  " + y + "/" + m + "/" + d;
        txtTime.setTypeface(typeface_yekan, Typeface.BOLD);
        txtTime.setText(todayDate);

        tv_still_.setTypeface(typeface_yekan, Typeface.BOLD);
        tv_still_.setTextColor(getResources().getColor(R.color.colorWhite));
        String s = getStillPhrase();
        tv_still_.setText(" " + s);


        setTodayPrayerSharedPreferences();
        setTodayPrayerSingleton();

    }


    public String getStillPhrase() {

        String currentPrayer_Persian = getCurrentPrayer_Persian();
        String crt = null;
        String currentState_Persian = Singleton.getInstance().getCurrentStatePersian();
        if (currentState_Persian == "\u0635\u0628\u062d") {

            if (currentPrayer_Persian == "\u0635\u0628\u062d")
                crt = "\u0647\u0640\u0646\u0648\u0632 \u0646\u0645\u0627\u0632 \u0635\u0640\u0640\u0628\u062d \u0631\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0627\u06cc\u062f!";
            else if (currentPrayer_Persian == "noPrayer")
                crt = null;

        } else if (currentState_Persian == "\u0638\u0647\u0631") {

            if (currentPrayer_Persian == "\u0638\u0647\u0631")
                crt = "\u0647\u0640\u0646\u0648\u0632 \u0646\u0645\u0627\u0632\u0647\u0627\u06cc \u0638\u0640\u0640\u0640\u0647\u0631 \u0648 \u0639\u0640\u0640\u0640\u0635\u0631 \u0631\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0627\u06cc\u062f!";
            else if (currentPrayer_Persian == "\u0639\u0635\u0631")
                crt = "\u0647\u0640\u0646\u0648\u0632 \u0646\u0645\u0627\u0632 \u0639\u0640\u0640\u0640\u0635\u0631 \u0631\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0627\u06cc\u062f!";
            else if (currentPrayer_Persian == "noPrayer")
                crt = null;

        } else if (currentState_Persian == "\u0645\u063a\u0631\u0628") {

            if (currentPrayer_Persian == "\u0645\u063a\u0631\u0628")
                crt = "\u0647\u0640\u0646\u0648\u0632 \u0646\u0645\u0627\u0632\u0647\u0627\u06cc \u0645\u063a\u0631\u0628 \u0648 \u0639\u0640\u0640\u0634\u0627 \u0631\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0627\u06cc\u062f!";
            else if (currentPrayer_Persian == "\u0639\u0634\u0627")
                crt = "\u0647\u0640\u0646\u0648\u0632 \u0646\u0645\u0627\u0632 \u0639\u0640\u0640\u0634\u0627 \u0631\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0627\u06cc\u062f!";
            else if (currentPrayer_Persian == "noPrayer")
                crt = null;

        }
        else crt = null;


        return crt;
    }


    public String getCurrentPrayer_Persian() {

        /**
         * getCurrentPrayer_Persian() returns the first unread prayer of the current period, or "noPrayer"
         */
        String currentPrayer_Persian;
        String currentState_Persian = Singleton.getInstance().getCurrentStatePersian();

        switch (currentState_Persian) {
            case "\u0635\u0628\u062d":

                if (!checkDb(todayDate, "\u0635\u0628\u062d"))
                    currentPrayer_Persian = "\u0635\u0628\u062d";
                else currentPrayer_Persian = "noPrayer";

                break;

            case "\u0638\u0647\u0631":

                if (!checkDb(todayDate, "\u0638\u0647\u0631"))
                    currentPrayer_Persian = "\u0638\u0647\u0631";
                else if (!checkDb(todayDate, "\u0639\u0635\u0631"))
                    currentPrayer_Persian = "\u0639\u0635\u0631";
                else currentPrayer_Persian = "noPrayer";

                break;

            case "\u0645\u063a\u0631\u0628":

                if (!checkDb(todayDate, "\u0645\u063a\u0631\u0628"))
                    currentPrayer_Persian = "\u0645\u063a\u0631\u0628";
                else if (!checkDb(todayDate, "\u0639\u0634\u0627"))
                    currentPrayer_Persian = "\u0639\u0634\u0627";
                else currentPrayer_Persian = "noPrayer";

                break;

            default:
                currentPrayer_Persian = "noPrayer";
        }
        return currentPrayer_Persian;

    }

    private boolean checkDb(String pdate, String pprayer) {

        boolean b = true;
        if (pdate != null && pprayer != null)
            try {
                Cursor res = myDb.getPraybyTwo(pdate, pprayer);
                if (res.moveToFirst()) b = true;
                else b = false;
                res.close();
            } catch (Exception ignored) {
            }

        return b;
    }

    public static String zeroPad(int i) {

        /**
         * zeroPad() is used to put time data in 2-digit format
         */

        String str = String.valueOf(i);
        if (str.length() == 1) str = "0" + str;

        return str;
    }

    private void tv_chronometerSetText() {
        try {
            final String s = getNextRemainingPhrase();
            countDownTimer = new CountDownTimer(getNextRemainingTime_milliseconds(), 1000) { // total duration in ms & 1s interval

                public void onTick(long millisUntilFinished) {
                    tv_chronometer.setText(" " + String.format(FORMAT,
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))

                    +"  "+ s);
                }

                public void onFinish() {
                    tv_chronometer.setText("");
                }
            }.start();

        } catch (Exception ignored) {

        }
    }


    public String getNextRemainingPhrase() {
        String currentPrayer_Persian = getCurrentPrayer_Persian();
        String currentState_Persian = Singleton.getInstance().getCurrentStatePersian();
        String crt = "\u062a\u0640\u0640\u0640\u0640\u0640\u0627 \u0627\u0630\u0627\u0646 \u0635\u0640\u0640\u0640\u0628\u062d";
        if (currentState_Persian == "\u067e\u06cc\u0634 \u0627\u0632 \u0635\u0628\u062d")
            crt = "\u062a\u0640\u0640\u0640\u0640\u0640\u0627 \u0627\u0630\u0627\u0646 \u0635\u0640\u0640\u0640\u0628\u062d";
        else if (currentState_Persian == "\u0635\u0628\u062d") {
            if (currentPrayer_Persian == "\u0635\u0628\u062d")
                crt = "\u062a\u0640\u0640\u0640\u0640\u0640\u0627 \u0637\u0640\u0640\u0640\u0644\u0648\u0639 \u0622\u0641\u062a\u0627\u0628";
            else if (currentPrayer_Persian == "noPrayer")
                crt = "\u062a\u0640\u0640\u0640\u0640\u0640\u0627 \u0627\u0630\u0627\u0646 \u0638\u0640\u0640\u0640\u0647\u0631";
        }
        else if (currentState_Persian == "\u067e\u06cc\u0634 \u0627\u0632 \u0638\u0647\u0631")
            crt = "\u062a\u0640\u0640\u0640\u0640\u0640\u0627 \u0627\u0630\u0627\u0646 \u0638\u0640\u0640\u0640\u0640\u0647\u0631";
        else if (currentState_Persian == "\u0638\u0647\u0631") {
            if (currentPrayer_Persian == "\u0638\u0647\u0631")
                crt = "\u062a\u0640\u0640\u0640\u0640\u0640\u0627 \u063a\u0640\u0640\u0640\u0631\u0648\u0628 \u0622\u0641\u062a\u0627\u0628";
            else if (currentPrayer_Persian == "\u0639\u0635\u0631")
                crt = "\u062a\u0640\u0640\u0640\u0640\u0640\u0627 \u063a\u0640\u0640\u0640\u0631\u0648\u0628 \u0622\u0641\u062a\u0627\u0628";
            else if (currentPrayer_Persian == "noPrayer")
                crt = "\u062a\u0640\u0640\u0640\u0640\u0640\u0627 \u0627\u0630\u0627\u0646 \u0645\u0640\u0640\u0640\u063a\u0631\u0628";
        }
        else if (currentState_Persian == "\u067e\u06cc\u0634 \u0627\u0632 \u0645\u063a\u0631\u0628")
            crt = "\u062a\u0640\u0640\u0640\u0640\u0640\u0627 \u0627\u0630\u0627\u0646 \u0645\u0640\u0640\u0640\u063a\u0631\u0628";
        else if (currentState_Persian == "\u0645\u063a\u0631\u0628") {
            if (currentPrayer_Persian == "\u0645\u063a\u0631\u0628")
                crt = "\u062a\u0640\u0640\u0640\u0640\u0627 \u0646\u0640\u0640\u0640\u06cc\u0645\u0647\u200c\u0634\u0628";
            else if (currentPrayer_Persian == "\u0639\u0634\u0627")
                crt = "\u062a\u0640\u0640\u0640\u0627 \u0646\u0640\u0640\u0640\u06cc\u0645\u0647\u200c\u0634\u0628";
            else if (currentPrayer_Persian == "noPrayer")
                crt = "\u062a\u0640\u0640\u0640\u0627 \u0627\u0630\u0627\u0646 \u0635\u0640\u0640\u0640\u0628\u062d";
        }
        else
            crt = "\u062a\u0627 \u0627\u0630\u0627\u0646 \u0635\u0628\u062d";

        return crt;
    }

    public int getNextRemainingTime_milliseconds() {
        String rT = getNextRemainingTime();
        String[] tSplit = rT.split(":");
        int k = ((Integer.parseInt(tSplit[0])) * 60 * 60 * 1000) + (Integer.parseInt(tSplit[1]) * 60 * 1000) + (Integer.parseInt(tSplit[2]) * 1000);
        return k;
    }


    public String getNextRemainingTime() {
        String currentState_Persian = Singleton.getInstance().getCurrentStatePersian();
        String currentPrayer_Persian = getCurrentPrayer_Persian();
        ArrayList<String> timeList = Singleton.getInstance().preparePrayerTimes();
        String crt = "NotCalculated!";

        if (currentState_Persian == "\u067e\u06cc\u0634 \u0627\u0632 \u0635\u0628\u062d") {
            crt = calDurationforDisplay(timeList.get(0));
        }
        else if (currentState_Persian == "\u0635\u0628\u062d") {
            if (currentPrayer_Persian == "\u0635\u0628\u062d")
                crt = calDurationforDisplay(timeList.get(1));
            else if (currentPrayer_Persian == "noPrayer")
                crt = calDurationforDisplay(timeList.get(2));
        }
        else if (currentState_Persian == "\u067e\u06cc\u0634 \u0627\u0632 \u0638\u0647\u0631") {
            crt = calDurationforDisplay(timeList.get(2));
        }
        else if (currentState_Persian == "\u0638\u0647\u0631") {
            if (currentPrayer_Persian == "\u0638\u0647\u0631")
                crt = calDurationforDisplay(timeList.get(4));
            else if (currentPrayer_Persian == "\u0639\u0635\u0631")
                crt = calDurationforDisplay(timeList.get(4));
            else if (currentPrayer_Persian == "noPrayer")
                crt = calDurationforDisplay(timeList.get(5));
        }
        else if (currentState_Persian == "\u067e\u06cc\u0634 \u0627\u0632 \u0645\u063a\u0631\u0628") {
            crt = calDurationforDisplay(timeList.get(5));
        }
        else if (currentState_Persian == "\u0645\u063a\u0631\u0628") {
            if (currentPrayer_Persian == "\u0645\u063a\u0631\u0628")
                crt = calDurationforDisplay(timeList.get(7));
            else if (currentPrayer_Persian == "\u0639\u0634\u0627")
                crt = calDurationforDisplay(timeList.get(7));
            else if (currentPrayer_Persian == "noPrayer")
                crt = calDurationforDisplay(timeList.get(0));
        }
        else
            crt = "NotCalculated!";

        return crt;
    }

    public static String calDurationforDisplay(String adhanTime) {

        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        /**
         * ps_ is for start_time
         */
        long ps_h = Integer.parseInt(dateFormat.format(date).substring(0, 2));
        long ps_m = Integer.parseInt(dateFormat.format(date).substring(3, 5));
        long ps_s = Integer.parseInt(dateFormat.format(date).substring(6, 8));
        /**
         * pe_ is for end_time
         */
        long pe_h = Long.valueOf(adhanTime.substring(0, 2));
        long pe_m = Long.valueOf(adhanTime.substring(3, 5));

        String ps_ = String.valueOf(ps_h) + ":" + String.valueOf(ps_m) + ":" + String.valueOf(ps_s);
        String pe_ = String.valueOf(pe_h) + ":" + String.valueOf(pe_m) + ":00";

        String ret = calculateDuration(ps_, pe_);

        return ret;
    }


    public static String calculateDuration(String ps, String pe) {

        /**
         * @param ps Start time, @param pe Finish time
         * These 2 are built by calDurationforDisplay method
         */

        String[] pray_durationArray = new String[3];
        String ret = "more";
        /**
         * Calculation of duration of each prayer time
         */
        String[] psSplit = ps.split(":");
        long ps_h = Long.parseLong(psSplit[0]);
        long ps_m = Long.parseLong(psSplit[1]);
        long ps_s = Long.parseLong(psSplit[2]);

        String[] peSplit = pe.split(":");
        long pe_h = Long.parseLong(peSplit[0]);
        long pe_m = Long.parseLong(peSplit[1]);
        long pe_s = Long.parseLong(peSplit[2]);
        if (ps_h >= 17 && ps_h < 24 && pe_h < 7) pe_h += 24;

        long dur_h = pe_h - ps_h;
        long dur_m = pe_m - ps_m;
        long dur_s = pe_s - ps_s;

        if (dur_h < 0) {
            ret = "less";
        } else if (dur_h == 0) {
            if (dur_m < 0) {
                ret = "less";
            } else if (dur_m == 0) {
                if (dur_s < 0) {
                    ret = "less";
                }
            } else if (dur_m > 0) {
                if (dur_s < 0) {
                    dur_m = dur_m - 1;
                    dur_s = dur_s + 60;
                }
            }

        } else if (dur_h > 0) {
            if (dur_m < 0) {
                dur_h = dur_h - 1;
                dur_m = dur_m + 60;
                if (dur_s < 0) {
                    dur_m = dur_m - 1;
                    dur_s = dur_s + 60;
                }
            } else if (dur_m == 0) {
                if (dur_s < 0) {
                    dur_h = dur_h - 1;
                    dur_m = 59;
                    dur_s = dur_s + 60;
                }
            } else if (dur_m > 0) {
                if (dur_s < 0) {
                    dur_m = dur_m - 1;
                    dur_s = dur_s + 60;
                }
            }

        }

        if (dur_s<10)
            pray_durationArray[2] = "0"+String.valueOf(dur_s);
        else
            pray_durationArray[2] = String.valueOf(dur_s);

        if (dur_m<10)
            pray_durationArray[1] = "0"+String.valueOf(dur_m);
        else
            pray_durationArray[1] = String.valueOf(dur_m);

        if (dur_h<10)
            pray_durationArray[0] = "0"+String.valueOf(dur_h);
        else
            pray_durationArray[0] = String.valueOf(dur_h);

        if (ret != "less")   /*ret = "more"*/
            ret = pray_durationArray[0] + ":" + pray_durationArray[1] + ":" + pray_durationArray[2];


        return ret;
    }



    private void setTodayPrayerSingleton() {
        Singleton.getInstance().setIsPrayRead(0, checkDb(todayDate, "\u0635\u0628\u062d"));
        Singleton.getInstance().setIsPrayRead(1, checkDb(todayDate, "\u0638\u0647\u0631"));
        Singleton.getInstance().setIsPrayRead(2, checkDb(todayDate, "\u0639\u0635\u0631"));
        Singleton.getInstance().setIsPrayRead(3, checkDb(todayDate, "\u0645\u063a\u0631\u0628"));
        Singleton.getInstance().setIsPrayRead(4, checkDb(todayDate, "\u0639\u0634\u0627"));
    }

    private void setTodayPrayerSharedPreferences() {
        Singleton.write("today_Dawn", checkDb(todayDate, "\u0635\u0628\u062d"));
        Singleton.write("today_Dhuhr", checkDb(todayDate, "\u0638\u0647\u0631"));
        Singleton.write("today_Asr", checkDb(todayDate, "\u0639\u0635\u0631"));
        Singleton.write("today_Maqrib", checkDb(todayDate, "\u0645\u063a\u0631\u0628"));
        Singleton.write("today_Isha", checkDb(todayDate, "\u0639\u0634\u0627"));
    }

}
