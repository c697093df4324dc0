/*
 * Shows a live countdown from now to the next prayer-related time of the day, with a label beside
 * it. onCreateView builds today's date key from SolarCalendar, then tv_chronometerSetText takes
 * the label from getNextRemainingPhrase and the span from getNextRemainingTime_milliseconds, and
 * starts a one-second CountDownTimer that rewrites the TextView on each tick. Both paths read the
 * current state from Singleton and, through getCurrentPrayer_Persian and checkDb, whether rows for
 * today exist in DatabaseHelper, so they choose the same target. calDurationforDisplay and
 * calculateDuration turn a target HH:mm time into an hh:mm:ss string, and onDestroyView cancels
 * the timer and closes the database.
 */
package io.iop.CardFragments;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.concurrent.TimeUnit;

/*
 This Fragment is responsible for letting users know how much time remains to next call for prayer.
 */
public class PrayerTimesTimeToFragment extends Fragment implements Constants {

    /* time format will be like this : 00:00:00 and sometimes : 22:47:13 */
    private static final String FORMAT = "%02d:%02d:%02d";

    /**
     * Opened in onCreateView and closed in onDestroyView; checkDb queries it only while the view
     * is being built.
     */
    DatabaseHelper myDb;
    /**
     * Date key in yy/MM/dd form, used with a prayer label to look up rows in checkDb.
     */
    String todayDate;
    TextView tv_chronometer;
    /**
     * Kept so onDestroyView can cancel it; stays null if the countdown could not be started.
     */
    CountDownTimer countDownTimer;

    /**
     * Setup order matters: myDb, Singleton.init and todayDate must all be ready before
     * tv_chronometerSetText runs, because its helpers query the database with todayDate and read
     * the state through Singleton.getInstance().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_prayertimes_timeto, container, false);
        myDb = new DatabaseHelper(getContext());
        Singleton.init(getContext());
        Typeface tp_Fa = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");

        SolarCalendar sc = new SolarCalendar();
        // substring(2) drops the first two characters of the year, so a four-digit year keeps only
        // its last two digits.
        String y = String.valueOf(sc.year).substring(2);
        String m = zeroPad(sc.month);
        String d = zeroPad(sc.date);
        // For example, month 3 and day 7 give "yy/03/07".
        todayDate = y + "/" + m + "/" + d;

        tv_chronometer = (TextView) view.findViewById(R.id.tv_chronometer);
        tv_chronometer.setTypeface(tp_Fa, Typeface.BOLD);
        tv_chronometer.setTextColor(getResources().getColor(R.color.colorAccent));
        tv_chronometerSetText();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops onTick from writing to a TextView that belongs to the destroyed view.
        if (countDownTimer != null) countDownTimer.cancel();
        myDb.close();
    }

    /**
     * If the remaining time is "less" or "NotCalculated!", Integer.parseInt throws inside
     * getNextRemainingTime_milliseconds; the catch then swallows it, so no timer starts and
     * countDownTimer stays null.
     */
    private void tv_chronometerSetText() {
        try {
            // The label is computed once, before the timer starts, so it stays the same for the
            // whole countdown.
            final String s = getNextRemainingPhrase();
            countDownTimer = new CountDownTimer(getNextRemainingTime_milliseconds(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining milliseconds into whole hours, leftover minutes and
                    // leftover seconds: 27,555,000 ms gives 7 hours, 459 − 420 = 39 minutes and
                    // 27,555 − 27,540 = 15 seconds, shown as "07:39:15".
                    tv_chronometer.setText(" " +
                            String.format(FORMAT,
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                            + "  " + s);
                }

                @Override
                public void onFinish() {
                    tv_chronometer.setText("");
                }
            }.start();
        } catch (Exception e) {

        }
    }


    /**
     * Chooses the label with the same state and current-prayer branches as getNextRemainingTime,
     * so the text matches the target whose time is counted down; any unmatched state falls to the
     * last label.
     */
    public String getNextRemainingPhrase() {
        String CurrentP = getCurrentPrayer_Persian();
        String currentstate = Singleton.getInstance().getCurrentStatePersian();
        String crt = "تـــــا اذان صـــبح";
        if (currentstate == "پیش از صبح") {
            crt = "تـــــا اذان صـــبح";
        } else if (currentstate == "صبح") {
            if (CurrentP == "صبح") {
                crt = "تـــــا طـــلوع آفتاب";
            } else if (CurrentP == "noPrayer") {
                crt = "تـــــا اذان ظـــهر";
            }
        } else if (currentstate == "پیش از ظهر") {
            crt = "تـــــا اذان ظــــهر";
        } else if (currentstate == "ظهر") {
            if (CurrentP == "ظهر") {
                crt = "تـــــا غـــروب آفتاب";
            } else if (CurrentP == "عصر") {
                crt = "تـــــا غـــروب آفتاب";
            } else if (CurrentP == "noPrayer") {
                crt = "تـــــا اذان مـــغرب";
            }
        } else if (currentstate == "پیش از مغرب") {
            crt = "تـــــا اذان مـــغرب";
        } else if (currentstate == "مغرب") {
            if (CurrentP == "مغرب") {
                crt = "تــــا نـــیمه\u200cشب";
            } else if (CurrentP == "عشا") {
                crt = "تـــا نـــیمه\u200cشب";
            } else if (CurrentP == "noPrayer") {
                crt = "تـــا اذان صـــبح";
            }
        } else {
            crt = "تا اذان صبح";
        }
        return crt;
    }

    /**
     * In each state, returns the first prayer label that has no row for today and falls back to
     * "noPrayer" when every label is recorded or the state has no prayers, e.g. with a row for
     * "ظهر" but none for "عصر" the result is "عصر".
     */
    public String getCurrentPrayer_Persian() {
        String CurrentP = "";
        switch (Singleton.getInstance().getCurrentStatePersian()) {
            case "صبح":
                if (checkDb(todayDate, "صبح") == false) {
                    CurrentP = "صبح";
                } else {
                    CurrentP = "noPrayer";
                }
                break;
            case "ظهر":
                if (checkDb(todayDate, "ظهر") == false) {
                    CurrentP = "ظهر";
                } else if (checkDb(todayDate, "عصر") == false) {
                    CurrentP = "عصر";
                } else {
                    CurrentP = "noPrayer";
                }
                break;
            case "مغرب":
                if (checkDb(todayDate, "مغرب") == false) {
                    CurrentP = "مغرب";
                } else if (checkDb(todayDate, "عشا") == false) {
                    CurrentP = "عشا";
                } else {
                    CurrentP = "noPrayer";
                }
                break;
            default:
                CurrentP = "noPrayer";
        }
        return CurrentP;
    }

    /**
     * Returns true when the query finds at least one row for that date and label. With a null
     * argument, or if the query throws, it also returns true, which callers treat as already
     * recorded.
     */
    private boolean checkDb(String pdate, String pprayer) {
        boolean b = true;
        if (pdate != null && pprayer != null) {
            try {
                Cursor res = myDb.getPraybyTwo(pdate, pprayer);
                if (res.moveToFirst() == true) {
                    b = true;
                } else {
                    b = false;
                }
                res.close();
            } catch (Exception e) {

            }
        }
        return b;
    }

    /* converts the remaining time (hh:mm:ss) to milliseconds */
    public int getNextRemainingTime_milliseconds() {
        String T = getNextRemainingTime();
        String[] T_split = T.split(":");
        int to_milliseconds = (Integer.parseInt(T_split[0]) * 60 * 60 * 1000) +
                (Integer.parseInt(T_split[1]) * 60 * 1000) +
                (Integer.parseInt(T_split[2]) * 1000);
        return to_milliseconds;
    }

    public String getNextRemainingTime() {
        String currentstate = Singleton.getInstance().getCurrentStatePersian();
        String CurrentP = getCurrentPrayer_Persian();
        // Only indices 0, 1, 2, 4, 5 and 7 are read, so the list must have at least eight entries.
        ArrayList<String> prayerTimes = Singleton.getInstance().preparePrayerTimes();
        String crt = "NotCalculated!";
        if (currentstate == "پیش از صبح") {
            crt = calDurationforDisplay(prayerTimes.get(0));
        } else if (currentstate == "صبح") {
            if (CurrentP == "صبح") {
                crt = calDurationforDisplay(prayerTimes.get(1));
            } else if (CurrentP == "noPrayer") {
                crt = calDurationforDisplay(prayerTimes.get(2));
            }
        } else if (currentstate == "پیش از ظهر") {
            crt = (calDurationforDisplay(prayerTimes.get(2)));
        } else if (currentstate == "ظهر") {
            if (CurrentP == "ظهر") {
                crt = calDurationforDisplay(prayerTimes.get(4));
            } else if (CurrentP == "عصر") {
                crt = calDurationforDisplay(prayerTimes.get(4));
            } else if (CurrentP == "noPrayer") {
                crt = (calDurationforDisplay(prayerTimes.get(5)));
            }
        } else if (currentstate == "پیش از مغرب") {
            crt = (calDurationforDisplay(prayerTimes.get(5)));
        } else if (currentstate == "مغرب") {
            if (CurrentP == "مغرب") {
                crt = (calDurationforDisplay(prayerTimes.get(7)));
            } else if (CurrentP == "عشا") {
                crt = (calDurationforDisplay(prayerTimes.get(7)));
            } else if (CurrentP == "noPrayer") {
                crt = (calDurationforDisplay(prayerTimes.get(0)));
            }
        } else {
            // A state that matches no branch, or a matched state whose current prayer matches no
            // inner case, leaves "NotCalculated!", which fails to parse later.
            crt = "NotCalculated!";
        }
        return crt;
    }

    public static String calDurationforDisplay(String adhanTime) { /* adhanTime = target prayer time (HH:mm) */
        String pe = ""; /* pe = end time of the duration */
        // Each formatted copy of the same Date gives the same hour, minute and second, so the
        // start time is consistent across the three reads.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        long ps_h = Integer.parseInt(dateFormat.format(date).substring(0, 2));
        long ps_m = Integer.parseInt(dateFormat.format(date).substring(3, 5));
        long ps_s = Integer.parseInt(dateFormat.format(date).substring(6, 8));
        // adhanTime must hold a two-digit hour at positions 0–1 and minutes at 3–4. Seconds are
        // fixed at 00.
        long pe_h = Long.valueOf(adhanTime.substring(0, 2));
        long pe_m = Long.valueOf(adhanTime.substring(3, 5));
        String ps = String.valueOf(ps_h) + ":" + String.valueOf(ps_m) + ":" + String.valueOf(ps_s);
        pe = String.valueOf(pe_h) + ":" + String.valueOf(pe_m) + ":00";
        String ret = calculateDuration(ps, pe);
        return ret;
    }

    /**
     * Parses with split and Long, so unpadded fields such as "5:7:0" are accepted, and subtracts
     * end from start field by field with borrows.
     */
    public static String calculateDuration(String ps, String pe) { /* ps = start time, pe = end time */
        String pray_durationArray[] = new String[3];
        String ret = "more";
        String[] ps_split = ps.split(":");
        long ps_h = Long.parseLong(ps_split[0]);
        long ps_m = Long.parseLong(ps_split[1]);
        long ps_s = Long.parseLong(ps_split[2]);
        String[] pe_split = pe.split(":");
        long pe_h = Long.parseLong(pe_split[0]);
        long pe_m = Long.parseLong(pe_split[1]);
        long pe_s = Long.parseLong(pe_split[2]);

        /* an evening start with an early-morning end wraps past midnight */

        if ((ps_h >= 17 && ps_h < 24) && (pe_h < 7)) {
            pe_h += 24;
        }
        long dur_h = pe_h - ps_h;
        long dur_m = pe_m - ps_m;
        long dur_s = pe_s - ps_s;

        // Worked case: 21:30:45 to 29:10:00 gives 8h, −20m, −45s; the dur_h > 0 branch borrows to
        // 7h 40m, then to 39m 15s, so the result is "07:39:15".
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
                    dur_m -= 1;
                    dur_s += 60;
                }
            }
        } else if (dur_h > 0) {
            if (dur_m < 0) {
                dur_h -= 1;
                dur_m += 60;
                if (dur_s < 0) {
                    dur_m -= 1;
                    dur_s += 60;
                }
            } else if (dur_m == 0) {
                // Borrows a whole minute out of an hour: 2h 0m −30s becomes 1h 59m 30s.
                if (dur_s < 0) {
                    dur_h -= 1;
                    dur_m = 59;
                    dur_s += 60;
                }
            } else if (dur_m > 0) {
                if (dur_s < 0) {
                    dur_m -= 1;
                    dur_s += 60;
                }
            }
        }

        if (dur_s < 10) {
            pray_durationArray[2] = "0" + String.valueOf(dur_s);
        } else {
            pray_durationArray[2] = String.valueOf(dur_s);
        }
        if (dur_m < 10) {
            pray_durationArray[1] = "0" + String.valueOf(dur_m);
        } else {
            pray_durationArray[1] = String.valueOf(dur_m);
        }
        if (dur_h < 10) {
            pray_durationArray[0] = "0" + String.valueOf(dur_h);
        } else {
            pray_durationArray[0] = String.valueOf(dur_h);
        }
        // The initial "more" is always replaced by the padded time unless the start is after the
        // end, so callers see either hh:mm:ss or "less".
        if (ret != "less") {
            ret = pray_durationArray[0] + ":" + pray_durationArray[1] + ":" + pray_durationArray[2];
        }
        return ret;
    }


    /**
     * Pads only one-character results: 7 becomes "07" and 12 stays "12".
     */
    public static String zeroPad(int integer) {

        String str = String.valueOf(integer);
        if (str.length()==1)
            str = "0"+str;
        return str;
    }

}
