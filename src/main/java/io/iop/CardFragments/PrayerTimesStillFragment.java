package io.iop.CardFragments;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import io.iop.Constants;
import io.iop.R;
import io.iop.Singleton;
import io.iop.utilities.DatabaseHelper;
import io.iop.utilities.SolarCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PrayerTimesStillFragment extends Fragment implements Constants{

    private static final String FORMAT = "%02d:%02d:%02d";

    DatabaseHelper myDb;

    String todayDate;

    TextView   tv_still,tv_untilnext,tv_still_,tv_untilnext_;
    TableRow   tr_still,tr_untilnext;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_prayertimes_still, container, false);

        // This runs before the Singleton.getInstance calls that getStillPhrase and the setters
        // make.
        Singleton.init(getContext());

        myDb = new DatabaseHelper(getContext());

        Typeface tp_Fa = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");

        SolarCalendar sc = new SolarCalendar();

        // This drops the first two digits, so a four-digit year yields two and todayDate reads
        // "yy/mm/dd".
        String y = String.valueOf(sc.year).substring(2);

        String m = zeroPad(sc.month);

        String d = zeroPad(sc.date);

        todayDate = y + "/" + m + "/" + d;

        tv_still_ = (TextView) v.findViewById(R.id.tv_still_);

        tv_still_.setTypeface(tp_Fa, Typeface.BOLD);

        tv_still_.setTextColor(getResources().getColor(R.color.colorAccent));

        String s = getStillPhrase();

        // The leading space separates the phrase from the text before it in the layout.
        tv_still_.setText(s == null ? "" : " "+s);

        // Both setters run the same five lookups with the same prayer keys in the same order.
        // Index 0 to 4 in the singleton therefore matches today_Dawn through today_Isha.
        setTodayPrayerSharedPreferences();

        setTodayPrayerSingleton();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the helper created in onCreateView, and each new view creates its own.
        myDb.close();
    }

    private void setTodayPrayerSingleton()
    {
        Singleton.getInstance().setIsPrayRead(0,checkDb(todayDate, "\u0635\u0628\u062d"));
        Singleton.getInstance().setIsPrayRead(1,checkDb(todayDate, "\u0638\u0647\u0631"));
        Singleton.getInstance().setIsPrayRead(2,checkDb(todayDate, "\u0639\u0635\u0631"));
        Singleton.getInstance().setIsPrayRead(3,checkDb(todayDate, "\u0645\u063a\u0631\u0628"));
        Singleton.getInstance().setIsPrayRead(4,checkDb(todayDate, "\u0639\u0634\u0627"));
    }

    private void setTodayPrayerSharedPreferences()
    {
        Singleton.write("today_Dawn", checkDb(todayDate, "\u0635\u0628\u062d"));
        Singleton.write("today_Dhuhr", checkDb(todayDate, "\u0638\u0647\u0631"));
        Singleton.write("today_Asr", checkDb(todayDate, "\u0639\u0635\u0631"));
        Singleton.write("today_Maqrib", checkDb(todayDate, "\u0645\u063a\u0631\u0628"));
        Singleton.write("today_Isha", checkDb(todayDate, "\u0639\u0634\u0627"));
    }

    public String getStillPhrase() {
        String currentstate, CurrentP, crt;
        currentstate = Singleton.getInstance().getCurrentStatePersian();
        CurrentP = getCurrentPrayer_Persian();

        // Null means there is no reminder, and onCreateView shows it as empty text.
        crt = null;

        if (currentstate == "\u0635\u0628\u062d"){
            if (CurrentP == "\u0635\u0628\u062d") {
                crt = "\u0647\u0646\u0648\u0632 \u0646\u0645\u0627\u0632 \u0635\u0628\u062d \u0631\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0627\u06cc\u062f!";
            } else if (CurrentP == "noPrayer") {
                crt = null;
            }
        } else if (currentstate == "\u0638\u0647\u0631") {
            if (CurrentP == "\u0638\u0647\u0631") {
                crt = "\u0647\u0646\u0648\u0632 \u0646\u0645\u0627\u0632\u0647\u0627\u06cc \u0638\u0647\u0631 \u0648 \u0639\u0635\u0631 \u0631\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0627\u06cc\u062f!";
            } else if (CurrentP == "\u0639\u0635\u0631") {
                crt = "\u0647\u0646\u0648\u0632 \u0646\u0645\u0627\u0632 \u0639\u0635\u0631 \u0631\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0627\u06cc\u062f!";
            } else if (CurrentP == "noPrayer") {
                crt = null;
            }
        } else if (currentstate == "\u0645\u063a\u0631\u0628") {
            if (CurrentP == "\u0645\u063a\u0631\u0628") {
                crt = "\u0647\u0646\u0648\u0632 \u0646\u0645\u0627\u0632\u0647\u0627\u06cc \u0645\u063a\u0631\u0628 \u0648 \u0639\u0634\u0627 \u0631\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0627\u06cc\u062f!";
            } else if (CurrentP == "\u0639\u0634\u0627") {
                crt = "\u0647\u0646\u0648\u0632 \u0646\u0645\u0627\u0632 \u0639\u0634\u0627 \u0631\u0627 \u0646\u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0627\u06cc\u062f!";
            } else if (CurrentP == "noPrayer") {
                crt = null;
            }
        } else {
            crt = null;
        }
        return crt;
    }

    //////////////  Finds the first unread prayer of the current state, or "noPrayer" if all are read
    public String getCurrentPrayer_Persian() {

        String currentstate = Singleton.getInstance().getCurrentStatePersian();
        String CurrentP;
        // A switch on a null String throws NullPointerException, so the current state must be
        // non-null.
        switch (currentstate)
        {
            case "\u0635\u0628\u062d":
            {
                if (!checkDb(todayDate, "\u0635\u0628\u062d"))
                    CurrentP = "\u0635\u0628\u062d";
                else
                    CurrentP = "noPrayer";
            }
            break;

            case "\u0638\u0647\u0631":
            {
                if (!checkDb(todayDate, "\u0638\u0647\u0631"))
                    CurrentP = "\u0638\u0647\u0631";
                else {
                    if (!checkDb(todayDate, "\u0639\u0635\u0631"))
                        CurrentP = "\u0639\u0635\u0631";
                    else
                        CurrentP = "noPrayer";
                }
            }
            break;

            case "\u0645\u063a\u0631\u0628":
            {
                if (!checkDb(todayDate, "\u0645\u063a\u0631\u0628"))
                    CurrentP = "\u0645\u063a\u0631\u0628";
                else {
                    if (!checkDb(todayDate, "\u0639\u0634\u0627"))
                        CurrentP = "\u0639\u0634\u0627";
                    else
                        CurrentP = "noPrayer";
                }
            }
            break;

            default:
                CurrentP = "noPrayer";
                break;
        }
        return CurrentP;
    }

    public String getNextRemainingTime() {
        String currentstate, CurrentP, crt;
        currentstate = Singleton.getInstance().getCurrentStatePersian();
        CurrentP = getCurrentPrayer_Persian();
        // Every entry read here must also start with "HH:mm" for calDurationforDisplay.
        ArrayList<String> prayerTimes = Singleton.getInstance().preparePrayerTimes();

        // This is returned when no branch matches, including a state whose current-prayer value is
        // not listed below it.
        crt = "NotCalculated!";

            if (currentstate == "\u067e\u06cc\u0634 \u0627\u0632 \u0635\u0628\u062d")
                crt = calDurationforDisplay(prayerTimes.get(0));
            else if (currentstate == "\u0635\u0628\u062d") {
                if (CurrentP == "\u0635\u0628\u062d")
                    crt = calDurationforDisplay(prayerTimes.get(1));
                else if (CurrentP == "noPrayer")
                    crt = calDurationforDisplay(prayerTimes.get(2));
            }else if (currentstate == "\u067e\u06cc\u0634 \u0627\u0632 \u0638\u0647\u0631")
                crt = calDurationforDisplay(prayerTimes.get(2));
            else if (currentstate == "\u0638\u0647\u0631") {
                if (CurrentP == "\u0638\u0647\u0631")
                    crt = calDurationforDisplay(prayerTimes.get(4));
                else if (CurrentP == "\u0639\u0635\u0631")
                    crt = calDurationforDisplay(prayerTimes.get(4));
                else if (CurrentP == "noPrayer")
                    crt = calDurationforDisplay(prayerTimes.get(5));
            }else if (currentstate == "\u067e\u06cc\u0634 \u0627\u0632 \u0645\u063a\u0631\u0628")
                crt = calDurationforDisplay(prayerTimes.get(5));
            else if (currentstate == "\u0645\u063a\u0631\u0628") {
                if (CurrentP == "\u0645\u063a\u0631\u0628")
                    crt = calDurationforDisplay(prayerTimes.get(7));
                else if (CurrentP == "\u0639\u0634\u0627")
                    crt = calDurationforDisplay(prayerTimes.get(7));
                else if (CurrentP == "noPrayer")
                    crt = calDurationforDisplay(prayerTimes.get(0));
            }else
                crt = "NotCalculated!";

        return crt;
    }

    public int getNextRemainingTime_milliseconds() {
        // This expects "H:M:S". A "less" or "NotCalculated!" result makes Integer.parseInt throw
        // NumberFormatException. Example: "01:24:40" gives 3,600,000 + 1,440,000 + 40,000 =
        // 5,080,000 ms.
        String[] tSplit = getNextRemainingTime().split(":");
        int to_milliseconds = Integer.parseInt(tSplit[0])*60*60*1000 + Integer.parseInt(tSplit[1])*60*1000 + Integer.parseInt((tSplit[2])) * 1000;
        return to_milliseconds;
    }

    public static String calDurationforDisplay(String adhanTime)
    {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        // The clock is formatted three times, so a second can tick over between these calls.
        long ps_h = Integer.parseInt(dateFormat.format(date).substring(0,2));
        long ps_m = Integer.parseInt(dateFormat.format(date).substring(3,5));
        long ps_s = Integer.parseInt(dateFormat.format(date).substring(6,8));

        // Only the first two fields of adhanTime are read, so it must start with "HH:mm". Its
        // seconds are taken as 00. Example: at 13:05:20, "14:30" gives "01:24:40".
        long pe_h = Long.valueOf(adhanTime.substring(0,2));
        long pe_m = Long.valueOf(adhanTime.substring(3,5));

        String ps_ = String.valueOf(ps_h)  + ":" + String.valueOf(ps_m) + ":" + String.valueOf(ps_s);
        String pe_ = String.valueOf(pe_h)  + ":" + String.valueOf(pe_m) + ":" + "00";

        String ret = calculateDuration(ps_, pe_);

        return ret;
    }

    public static String calculateDuration(String ps, String pe) {
        long dur_h, dur_m, dur_s;
        String[] pray_durationArray = new String[3];
        // The result is "less" when the end is earlier than the start. Otherwise it is a
        // zero-padded "HH:mm:ss" string, so "more" is always overwritten.
        String ret = "more";

        String[] psSplit = ps.split(":");
        long ps_h = Long.parseLong(psSplit[0]);
        long ps_m = Long.parseLong(psSplit[1]);
        long ps_s = Long.parseLong(psSplit[2]);

        String[] peSplit = pe.split(":");
        long pe_h = Long.parseLong(peSplit[0]);
        long pe_m = Long.parseLong(peSplit[1]);
        long pe_s = Long.parseLong(peSplit[2]);
        // Hours, minutes and seconds are subtracted separately and then borrowed into. Example:
        // "20:10:00" to "5:00:00" lifts pe_h to 29, so 9h -10m becomes 8h 50m and gives
        // "08:50:00".
        if (ps_h >= 17 && ps_h < 24 && pe_h < 7) pe_h += 24;  // an evening start with an early-morning end wraps past midnight

        dur_h = pe_h - ps_h;
        dur_m = pe_m - ps_m;
        dur_s = pe_s - ps_s;

        if (dur_h < 0)
            ret = "less";
        else if (dur_h == 0) {
            if (dur_m < 0)
                ret = "less";
            else if (dur_m == 0) {
                if (dur_s < 0)
                    ret = "less";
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
                    // With zero minutes, a negative seconds difference borrows a whole hour, which
                    // leaves 59 minutes.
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

        if (dur_s < 10) {
            pray_durationArray[2] = "0" + String.valueOf(dur_s);
        } else pray_durationArray[2] = String.valueOf(dur_s);

        if (dur_m < 10) {
            pray_durationArray[1] = "0" + String.valueOf(dur_m);
        } else pray_durationArray[1] = String.valueOf(dur_m);

        if (dur_h < 10) {
            pray_durationArray[0] = "0" + String.valueOf(dur_h);
        } else pray_durationArray[0] = String.valueOf(dur_h);

        // Once "less" is set, the computed parts are discarded.
        if (ret != "less")
            ret = pray_durationArray[0] + ":" + pray_durationArray[1] + ":" + pray_durationArray[2];

        return ret;
    }

    // True if the prayer is recorded for the date; also true when the lookup fails
    private boolean checkDb(String pdate, String pprayer)
    {
        Cursor res;
        // Because b starts true, a null date or prayer also counts as recorded.
        boolean b = true;

        if(pdate != null && pprayer != null) {
            try {
                res = myDb.getPraybyTwo(pdate, pprayer);

                if (res.moveToFirst())
                    b = true;
                else
                    b = false;
                res.close();
            }catch (Exception e)
            {
            }
        }
        return b;
    }

    public static String zeroPad(int integer)
    {
        String digits = String.valueOf(integer);
        if(digits.length() == 1)
        {
            digits = "0"+digits;
        }
        return digits;
    }

}
