/*
 * Builds a card that lists six daily times from the shared Singleton, at indices 0, 1, 2, 4, 5 and
 * 7, and shows today's solar date above them. onCreateView inflates the layout, looks up and
 * styles the views, and fills each row with a formatted time and a label from the string array at
 * the same index. It then calls four helpers in a set order: prepareDate, setImageViews, setColor
 * and setBlinking. setImageViews picks a black alarm icon for every row from stored flags.
 * setColor then overrides the text and icon of at most one row, and setBlinking attaches one
 * shared fade animation to at most one row.
 */
package io.iop.CardFragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import io.iop.Constants;
import io.iop.R;
import io.iop.Singleton;
import io.iop.utilities.FormatHelper;
import io.iop.utilities.SolarCalendar;

public class PrayerTimesFragmentNew extends Fragment implements Constants {

    /**
     * One icon per row showing a stored on/off flag; sunrise, sunset and midnight follow the
     * Reminder flags of dawn, dhuhr and maqrib (see setImageViews).
     */
    ImageView iv_dawn,iv_sunrise,
            iv_dhuhr, iv_sunset,
            iv_maqrib, iv_midnight;

    TableRow tr_Dawn, tr_Dhuhr, tr_Maqrib;
    /**
     * Plain names hold the formatted time of a row; the names ending in an underscore hold that
     * row's label.
     */
    TextView tv_Dawn, tv_Sunrise, tv_Dhuhr, tv_Sunset, tv_Maqrib, tv_Midnight,
            tv_Dawn_, tv_Sunrise_, tv_Dhuhr_, tv_Sunset_, tv_Maqrib_, tv_Midnight_;

    /**
     * A single instance is shared, so every view it is attached to fades in step with the others.
     */
    Animation anim;
    Typeface tp_Fa;
    float textSize, textSize_;
    ImageView bt_date;
    TextView tv_date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.card_prayertimesnew, container, false);

        // Runs before any Singleton.read or getInstance call in this method and in the helpers it
        // calls.
        Singleton.init(getContext());
        // Set up the animation
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        // Alpha runs 0 to 1 over 1000 ms, then REVERSE plays it back, and INFINITE repeats, so one
        // full blink takes about 2 seconds; the 20 ms offset delays each pass.
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        // Set typeface BYekan
        tp_Fa = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");

        textSize = 10f;
        textSize_ = 16f;

        // Tablerows
        tr_Dawn = (TableRow)view.findViewById(R.id.tr_Dawn);
        tr_Dhuhr = (TableRow)view.findViewById(R.id.tr_Dhuhr);
        tr_Maqrib = (TableRow)view.findViewById(R.id.tr_Maqrib);

        // findViewById returns null for an id missing from the layout, which would surface only as
        // a NullPointerException in the styling calls below.
        tv_Dawn = (TextView)view.findViewById(R.id.tv_Dawn);
        tv_Sunrise = (TextView)view.findViewById(R.id.tv_Sunrise);
        tv_Dhuhr = (TextView)view.findViewById(R.id.tv_Dhuhr);
        tv_Sunset = (TextView)view.findViewById(R.id.tv_Sunset);
        tv_Maqrib = (TextView)view.findViewById(R.id.tv_Maqrib);
        tv_Midnight = (TextView)view.findViewById(R.id.tv_Midnight);

        tv_Dawn_ = (TextView)view.findViewById(R.id.tv_Dawn_);
        tv_Sunrise_ = (TextView)view.findViewById(R.id.tv_Sunrise_);
        tv_Dhuhr_ = (TextView)view.findViewById(R.id.tv_Dhuhr_);
        tv_Sunset_ = (TextView)view.findViewById(R.id.tv_Sunset_);
        tv_Maqrib_ = (TextView)view.findViewById(R.id.tv_Maqrib_);
        tv_Midnight_ = (TextView)view.findViewById(R.id.tv_Midnight_);
        tv_date = (TextView)view.findViewById(R.id.tv_date);

        iv_dawn = (ImageView)view.findViewById(R.id.iv_dawn);
        iv_sunrise = (ImageView)view.findViewById(R.id.iv_Sunrise);
        iv_dhuhr = (ImageView)view.findViewById(R.id.iv_Dhuhr);
        iv_sunset = (ImageView)view.findViewById(R.id.iv_Sunset);
        iv_maqrib = (ImageView)view.findViewById(R.id.iv_Maqrib);
        iv_midnight = (ImageView)view.findViewById(R.id.iv_Midnight);

        // set typeface
        tv_Dawn.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Sunrise.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Dhuhr.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Sunset.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Maqrib.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Midnight.setTypeface(tp_Fa, Typeface.BOLD);

        tv_Dawn_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Sunrise_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Dhuhr_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Sunset_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Maqrib_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Midnight_.setTypeface(tp_Fa, Typeface.BOLD);


        // set colors
        tv_Dawn.setTextColor(Color.BLACK);
        tv_Sunrise.setTextColor(Color.BLACK);
        tv_Dhuhr.setTextColor(Color.BLACK);
        tv_Sunset.setTextColor(Color.BLACK);
        tv_Maqrib.setTextColor(Color.BLACK);
        tv_Midnight.setTextColor(Color.BLACK);

        // Every row starts black; setColor later re-colours at most one row with the accent, so
        // this is the default it overrides.
        tv_Dawn_.setTextColor(Color.BLACK);
        tv_Sunrise_.setTextColor(Color.BLACK);
        tv_Dhuhr_.setTextColor(Color.BLACK);
        tv_Sunset_.setTextColor(Color.BLACK);
        tv_Maqrib_.setTextColor(Color.BLACK);
        tv_Midnight_.setTextColor(Color.BLACK);

        // set text sizes
        tv_Dawn.setTextSize(14);
        // setTextSize(float) is in scaled pixels, so these 14s follow the user's font-scale
        // setting.
        tv_Sunrise.setTextSize(14);
        tv_Dhuhr.setTextSize(14);
        tv_Sunset.setTextSize(14);
        tv_Maqrib.setTextSize(14);
        tv_Midnight.setTextSize(14);

        tv_Dawn_.setTextSize(14);
        tv_Sunrise_.setTextSize(14);
        tv_Dhuhr_.setTextSize(14);
        tv_Sunset_.setTextSize(14);
        tv_Maqrib_.setTextSize(14);
        tv_Midnight_.setTextSize(14);


        // Indices 3 and 6 are skipped on this card. For example, getAdhan(2) with hour 9 and
        // minute 5 gives "09:05" in Persian digits.
        tv_Dawn.setText(getAdhan(0));
        tv_Sunrise.setText(getAdhan(1));
        tv_Dhuhr.setText(getAdhan(2));
        tv_Sunset.setText(getAdhan(4));
        tv_Maqrib.setText(getAdhan(5));
        tv_Midnight.setText(getAdhan(7));

        // The label comes from the same index as the time, so the array needs at least 8 entries
        // or index 7 throws ArrayIndexOutOfBoundsException; the leading space separates it from
        // the neighbouring view.
        tv_Dawn_.setText(" "+getResources().getStringArray(R.array.prayerTimesPersian)[0]);
        tv_Sunrise_.setText(" "+getResources().getStringArray(R.array.prayerTimesPersian)[1]);
        tv_Dhuhr_.setText(" "+getResources().getStringArray(R.array.prayerTimesPersian)[2]);
        tv_Sunset_.setText(" "+getResources().getStringArray(R.array.prayerTimesPersian)[4]);
        tv_Maqrib_.setText(" "+getResources().getStringArray(R.array.prayerTimesPersian)[5]);
        tv_Midnight_.setText(" "+getResources().getStringArray(R.array.prayerTimesPersian)[7]);

        // setImageViews must run before setColor, because setColor swaps the highlighted row's
        // black icon for a coloured one; reversed, the black icon would overwrite the highlight.
        prepareDate();
        setImageViews();
        setColor();
        setBlinking();

        return view;
    }// *** END oncreate

    /**
     * Writes "weekday  yy/mm/dd" with two spaces in white. For example, year 1402, month 3 and
     * date 15 give "02/03/15". substring(2) keeps all but the first two year digits, so a year
     * with fewer than 2 characters would throw. These digits are not converted to Persian, unlike
     * the times.
     */
    private void prepareDate() {
        tv_date.setTypeface(tp_Fa, Typeface.BOLD);
        tv_date.setTextSize(12f);
        tv_date.setTextColor(Color.WHITE);
        SolarCalendar sc = new SolarCalendar();
        String y = String.valueOf(sc.year).substring(2);
        String m = zeroPad(sc.month);
        String d = zeroPad(sc.date);
        String weekDay = sc.strWeekDay ;
        String sd = y + "/" + m + "/" + d;

        tv_date.setText(weekDay + "  " + sd);
    }

    /**
     * Each flag defaults to true when nothing is stored, so a fresh install shows every icon as
     * set. Pairing: dawn uses IS_AlarmSetDawn, sunrise IS_ReminderSetDawn, dhuhr IS_AlarmSetDhuhr,
     * sunset IS_ReminderSetDhuhr, maqrib IS_AlarmSetMaqrib and midnight IS_ReminderSetMaqrib.
     */
    private void setImageViews() {
        if (Singleton.read("IS_AlarmSetDawn", true)) {
            iv_dawn.setImageResource(R.drawable.alarmset_black_32);
        } else {
            iv_dawn.setImageResource(R.drawable.alarmnot_black_32);
        }
        if (Singleton.read("IS_ReminderSetDawn", true)) {
            iv_sunrise.setImageResource(R.drawable.alarmset_black_32);
        } else {
            iv_sunrise.setImageResource(R.drawable.alarmnot_black_32);
        }
        if (Singleton.read("IS_AlarmSetDhuhr", true)) {
            iv_dhuhr.setImageResource(R.drawable.alarmset_black_32);
        } else {
            iv_dhuhr.setImageResource(R.drawable.alarmnot_black_32);
        }
        if (Singleton.read("IS_ReminderSetDhuhr", true)) {
            iv_sunset.setImageResource(R.drawable.alarmset_black_32);
        } else {
            iv_sunset.setImageResource(R.drawable.alarmnot_black_32);
        }

        if (Singleton.read("IS_AlarmSetMaqrib", true)) {
            iv_maqrib.setImageResource(R.drawable.alarmset_black_32);
        } else {
            iv_maqrib.setImageResource(R.drawable.alarmnot_black_32);
        }
        if (Singleton.read("IS_ReminderSetMaqrib", true)) {
            iv_midnight.setImageResource(R.drawable.alarmset_black_32);
        } else {
            iv_midnight.setImageResource(R.drawable.alarmnot_black_32);
        }
    }

    /**
     * The else-if chain highlights only the first true index among 0, 1, 2, 4, 5 and 7 in
     * getIsColored, so two true entries still colour one row. If only index 3 or 6 is true,
     * nothing here changes. The icon choice repeats setImageViews' flag pairing but uses the
     * coloured drawables.
     */
    private void setColor() {
        if(Singleton.getInstance().getIsColored().get(0)) {
            tv_Dawn.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Dawn_.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Singleton.read("IS_AlarmSetDawn", true)) {
                iv_dawn.setImageResource(R.drawable.alarmset_colored_32);
            } else {
                iv_dawn.setImageResource(R.drawable.alarmnot_colored_32);
            }
        } else if(Singleton.getInstance().getIsColored().get(1)) {
            tv_Sunrise.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Sunrise_.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Singleton.read("IS_ReminderSetDawn", true)) {
                iv_sunrise.setImageResource(R.drawable.alarmset_colored_32);
            } else {
                iv_sunrise.setImageResource(R.drawable.alarmnot_colored_32);
            }
        } else if(Singleton.getInstance().getIsColored().get(2)) {
            tv_Dhuhr.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Dhuhr_.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Singleton.read("IS_AlarmSetDhuhr", true)) {
                iv_dhuhr.setImageResource(R.drawable.alarmset_colored_32);
            } else {
                iv_dhuhr.setImageResource(R.drawable.alarmnot_colored_32);
            }
        } else if(Singleton.getInstance().getIsColored().get(4)) {
            tv_Sunset.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Sunset_.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Singleton.read("IS_ReminderSetDhuhr", true)) {
                iv_sunset.setImageResource(R.drawable.alarmset_colored_32);
            } else {
                iv_sunset.setImageResource(R.drawable.alarmnot_colored_32);
            }
        } else if(Singleton.getInstance().getIsColored().get(5)) {
            tv_Maqrib.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Maqrib_.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Singleton.read("IS_AlarmSetMaqrib", true)) {
                iv_maqrib.setImageResource(R.drawable.alarmset_colored_32);
            } else {
                iv_maqrib.setImageResource(R.drawable.alarmnot_colored_32);
            }
        } else if(Singleton.getInstance().getIsColored().get(7)) {
            tv_Midnight.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Midnight_.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Singleton.read("IS_ReminderSetMaqrib", true)) {
                iv_midnight.setImageResource(R.drawable.alarmset_colored_32);
            } else {
                iv_midnight.setImageResource(R.drawable.alarmnot_colored_32);
            }
        }
    }

    /**
     * Same first-match rule over getIsBlinking: the text, label and icon of one row share the anim
     * instance, so they blink together. If no listed index is true, nothing blinks.
     */
    private void setBlinking() {
        if(Singleton.getInstance().getIsBlinking().get(0)) {
            tv_Dawn.setAnimation(anim);
            tv_Dawn_.setAnimation(anim);
            iv_dawn.setAnimation(anim);
        } else if(Singleton.getInstance().getIsBlinking().get(1)) {
            tv_Sunrise.setAnimation(anim);
            tv_Sunrise_.setAnimation(anim);
            iv_sunrise.setAnimation(anim);
        } else if(Singleton.getInstance().getIsBlinking().get(2)) {
            tv_Dhuhr.setAnimation(anim);
            tv_Dhuhr_.setAnimation(anim);
            iv_dhuhr.setAnimation(anim);
        } else if(Singleton.getInstance().getIsBlinking().get(4)) {
            tv_Sunset.setAnimation(anim);
            tv_Sunset_.setAnimation(anim);
            iv_sunset.setAnimation(anim);
        } else if(Singleton.getInstance().getIsBlinking().get(5)) {
            tv_Maqrib.setAnimation(anim);
            tv_Maqrib_.setAnimation(anim);
            iv_maqrib.setAnimation(anim);
        } else if(Singleton.getInstance().getIsBlinking().get(7)) {
            tv_Midnight.setAnimation(anim);
            tv_Midnight_.setAnimation(anim);
            iv_midnight.setAnimation(anim);
        }
    }

    /**
     * Reads the hour and minute for the index from Singleton, pads each through Singleton.zeroPad,
     * converts the digits with FormatHelper.toPersianNumber and joins them with a colon. For
     * example, hour 5 and minute 7 give "05:07" in Persian digits.
     */
    public String getAdhan(int index){
        String adhan = FormatHelper.toPersianNumber(
                Singleton.zeroPad(Singleton.getInstance().getIntAdhanHour(index))) +
                ":" +
                FormatHelper.toPersianNumber(
                Singleton.zeroPad(Singleton.getInstance().getIntAdhanMinute(index)));
        return adhan;
    }

    /**
     * Pads only one-character strings: 7 gives "07", 0 gives "00" and 12 stays "12", while -5
     * stays "-5" because it is already two characters. Used by prepareDate; getAdhan uses
     * Singleton.zeroPad instead.
     */
    public static String zeroPad(int i) {
        String st = String.valueOf(i);
        if (st.length() == 1)
            st = "0" + st;
        return st;
    }

}
