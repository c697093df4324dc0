/*
 * Builds the prayer-times card: it inflates the layout and binds eight rows, dawn through
 * midnight, each made of a time text, a label text and an icon. Times come from Singleton through
 * getAdhan, and labels come from the prayerTimesPersian string array. The index 0 to 7 means the
 * same prayer in getAdhan, in that array and in the isColored and isBlinking lists. After filling
 * the rows, onCreateView runs setImageViews, setColor and setBlinking in that order, then may hide
 * the asr and isha rows.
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

/**
 * <h1>Prayer times UI</h1>
 *
 */

public class PrayerTimesFragment extends Fragment implements Constants {
    /**
     * Time text views, one per row, filled with getAdhan(0) through getAdhan(7) in declaration
     * order.
     */
    TextView tv_Dawn;
    TextView tv_Sunrise;
    TextView tv_Dhuhr;
    TextView tv_Asr;
    TextView tv_Sunset;
    TextView tv_Maqrib;
    TextView tv_Isha;
    TextView tv_Midnight;
    /**
     * Label text views; the trailing underscore marks the label beside the matching time view,
     * filled from prayerTimesPersian at the same index.
     */
    TextView tv_Dawn_;
    TextView tv_Sunrise_;
    TextView tv_Dhuhr_;
    TextView tv_Asr_;
    TextView tv_Sunset_;
    TextView tv_Maqrib_;
    TextView tv_Isha_;
    TextView tv_Midnight_;

    /**
     * Whole table rows, kept so the asr and isha rows can be hidden as a unit.
     */
    TableRow tr_Dawn;
    TableRow tr_Sunrise;
    TableRow tr_Dhuhr;
    TableRow tr_Asr;
    TableRow tr_Sunset;
    TableRow tr_Maqrib;
    TableRow tr_Isha;
    TableRow tr_Midnight;

    /**
     * Per-row icons showing an alarm state; setImageViews sets them first, and setColor may later
     * replace one with the colored variant.
     */
    ImageView iv_dawn;
    ImageView iv_sunrise;
    ImageView iv_dhuhr;
    ImageView iv_asr;
    ImageView iv_sunset;
    ImageView iv_maqrib;
    ImageView iv_isha;
    ImageView iv_midnight;

    /**
     * A single animation shared by every view that blinks, so the time, label and icon of a row
     * fade in step.
     */
    Animation anim;


    /**
     * Wires the card from scratch on every view creation, so the fields always point at the views
     * of the most recent inflate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.card_prayertimes, container, false);
        // Runs before every Singleton.read and getInstance call in this method.
        Singleton.init(getContext());

        // Alpha goes from 0 to 1 over 1000 ms, then REVERSE plays it back to 0, so one full fade
        // in and out takes 2000 ms and repeats forever after a 20 ms start delay.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        // The font is loaded from the asset once per view creation and reused for all sixteen text
        // views below, each set bold.
        Typeface tp_Fa = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");

        tr_Dawn = (TableRow) view.findViewById(R.id.tr_Dawn);
        tr_Sunrise = (TableRow) view.findViewById(R.id.tr_Sunrise);
        tr_Dhuhr = (TableRow) view.findViewById(R.id.tr_Dhuhr);
        tr_Asr = (TableRow) view.findViewById(R.id.tr_Asr);
        tr_Sunset = (TableRow) view.findViewById(R.id.tr_Sunset);
        tr_Maqrib = (TableRow) view.findViewById(R.id.tr_Maqrib);
        tr_Isha = (TableRow) view.findViewById(R.id.tr_Isha);
        tr_Midnight = (TableRow) view.findViewById(R.id.tr_Midnight);

        tv_Dawn = (TextView) view.findViewById(R.id.tv_Dawn);
        tv_Sunrise = (TextView) view.findViewById(R.id.tv_Sunrise);
        tv_Dhuhr = (TextView) view.findViewById(R.id.tv_Dhuhr);
        tv_Asr = (TextView) view.findViewById(R.id.tv_Asr);
        tv_Sunset = (TextView) view.findViewById(R.id.tv_Sunset);
        tv_Maqrib = (TextView) view.findViewById(R.id.tv_Maqrib);
        tv_Isha = (TextView) view.findViewById(R.id.tv_Isha);
        tv_Midnight = (TextView) view.findViewById(R.id.tv_Midnight);

        tv_Dawn_ = (TextView) view.findViewById(R.id.tv_Dawn_);
        tv_Sunrise_ = (TextView) view.findViewById(R.id.tv_Sunrise_);
        tv_Dhuhr_ = (TextView) view.findViewById(R.id.tv_Dhuhr_);
        tv_Asr_ = (TextView) view.findViewById(R.id.tv_Asr_);
        tv_Sunset_ = (TextView) view.findViewById(R.id.tv_Sunset_);
        tv_Maqrib_ = (TextView) view.findViewById(R.id.tv_Maqrib_);
        tv_Isha_ = (TextView) view.findViewById(R.id.tv_Isha_);
        tv_Midnight_ = (TextView) view.findViewById(R.id.tv_Midnight_);

        iv_dawn = (ImageView) view.findViewById(R.id.iv_dawn);
        iv_sunrise = (ImageView) view.findViewById(R.id.iv_Sunrise);
        iv_dhuhr = (ImageView) view.findViewById(R.id.iv_Dhuhr);
        iv_asr = (ImageView) view.findViewById(R.id.iv_Asr);
        iv_sunset = (ImageView) view.findViewById(R.id.iv_Sunset);
        iv_maqrib = (ImageView) view.findViewById(R.id.iv_Maqrib);
        iv_isha = (ImageView) view.findViewById(R.id.iv_Isha);
        iv_midnight = (ImageView) view.findViewById(R.id.iv_Midnight);

        tv_Dawn.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Sunrise.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Dhuhr.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Asr.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Sunset.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Maqrib.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Isha.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Midnight.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Dawn_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Sunrise_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Dhuhr_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Asr_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Sunset_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Maqrib_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Isha_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Midnight_.setTypeface(tp_Fa, Typeface.BOLD);

        // Black is the default text color; setColor runs later and overrides it for at most one
        // row.
        tv_Dawn.setTextColor(Color.BLACK);
        tv_Sunrise.setTextColor(Color.BLACK);
        tv_Dhuhr.setTextColor(Color.BLACK);
        tv_Asr.setTextColor(Color.BLACK);
        tv_Sunset.setTextColor(Color.BLACK);
        tv_Maqrib.setTextColor(Color.BLACK);
        tv_Isha.setTextColor(Color.BLACK);
        tv_Midnight.setTextColor(Color.BLACK);
        tv_Dawn_.setTextColor(Color.BLACK);
        tv_Sunrise_.setTextColor(Color.BLACK);
        tv_Dhuhr_.setTextColor(Color.BLACK);
        tv_Asr_.setTextColor(Color.BLACK);
        tv_Sunset_.setTextColor(Color.BLACK);
        tv_Maqrib_.setTextColor(Color.BLACK);
        tv_Isha_.setTextColor(Color.BLACK);
        tv_Midnight_.setTextColor(Color.BLACK);

        // Each index passed here must be one Singleton can answer for hour and minute; the order
        // matches the row fields above.
        tv_Dawn.setText(getAdhan(0));
        tv_Sunrise.setText(getAdhan(1));
        tv_Dhuhr.setText(getAdhan(2));
        tv_Asr.setText(getAdhan(3));
        tv_Sunset.setText(getAdhan(4));
        tv_Maqrib.setText(getAdhan(5));
        tv_Isha.setText(getAdhan(6));
        tv_Midnight.setText(getAdhan(7));

        // getStringArray is called anew for each label, and the array needs at least eight
        // entries, or indexing throws ArrayIndexOutOfBoundsException; a space is put before each
        // name.
        tv_Dawn_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[0]);
        tv_Sunrise_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[1]);
        tv_Dhuhr_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[2]);
        tv_Asr_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[3]);
        tv_Sunset_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[4]);
        tv_Maqrib_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[5]);
        tv_Isha_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[6]);
        tv_Midnight_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[7]);

        // Order matters: setImageViews sets the plain icons first so that setColor can replace one
        // with the colored icon; calling them the other way round would overwrite the highlight.
        setImageViews();
        setColor();
        setBlinking();

        // The preference defaults to true, so both rows stay visible unless it has been stored as
        // false. GONE removes them from layout entirely rather than leaving blank space. Their
        // text was already set above, so showing them again needs no refill.
        if (!Singleton.read("IS_AsrandIsha", true)) {
            tr_Asr.setVisibility(View.GONE);
            tr_Isha.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Chooses a set or unset alarm icon for each row from a stored boolean; any key never written
     * reads as true, so a fresh install shows every icon as set.
     */
    private void setImageViews() {
        if (Singleton.read("IS_AlarmSetDawn", true))
            iv_dawn.setImageResource(R.drawable.alarmset_black_32);
        else
            iv_dawn.setImageResource(R.drawable.alarmnot_black_32);

        if (Singleton.read("IS_ReminderSetDawn", true))
            iv_sunrise.setImageResource(R.drawable.alarmset_black_32);
        else
            iv_sunrise.setImageResource(R.drawable.alarmnot_black_32);

        if (Singleton.read("IS_AlarmSetDhuhr", true))
            iv_dhuhr.setImageResource(R.drawable.alarmset_black_32);
        else
            iv_dhuhr.setImageResource(R.drawable.alarmnot_black_32);

        if (Singleton.read("IS_ReminderSetDhuhr", true))
            iv_asr.setImageResource(R.drawable.alarmset_black_32);
        else
            iv_asr.setImageResource(R.drawable.alarmnot_black_32);

        if (Singleton.read("IS_ReminderSetDhuhr", true))
            iv_sunset.setImageResource(R.drawable.alarmset_black_32);
        else
            iv_sunset.setImageResource(R.drawable.alarmnot_black_32);

        if (Singleton.read("IS_AlarmSetMaqrib", true))
            iv_maqrib.setImageResource(R.drawable.alarmset_black_32);
        else
            iv_maqrib.setImageResource(R.drawable.alarmnot_black_32);

        if (Singleton.read("IS_ReminderSetMaqrib", true))
            iv_isha.setImageResource(R.drawable.alarmset_black_32);
        else
            iv_isha.setImageResource(R.drawable.alarmnot_black_32);

        if (Singleton.read("IS_ReminderSetMaqrib", true))
            iv_midnight.setImageResource(R.drawable.alarmset_black_32);
        else
            iv_midnight.setImageResource(R.drawable.alarmnot_black_32);
    }

    /**
     * Highlights at most one row: the else-if chain stops at the first index whose flag is true.
     * For example, with flags false, false, true, true and the rest false, only dhuhr gets the
     * accent color and the colored icon, and asr stays black. If no flag is true, nothing changes.
     * Reaching get(7) requires the list to hold eight entries.
     */
    private void setColor() {

        if (Singleton.getInstance().getIsColored().get(0)) {//dawn
            // Both the time and its label take the accent color so the row reads as one
            // highlighted unit.
            tv_Dawn.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Dawn_.setTextColor(getResources().getColor(R.color.colorAccent));
            // The colored icon replaces whatever setImageViews chose, even when that row's alarm
            // flag was false.
            iv_dawn.setImageResource(R.drawable.alarmset_colored_32);
        } else if (Singleton.getInstance().getIsColored().get(1)) {//sunrise
            tv_Sunrise.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Sunrise_.setTextColor(getResources().getColor(R.color.colorAccent));
            iv_sunrise.setImageResource(R.drawable.alarmset_colored_32);
        } else if (Singleton.getInstance().getIsColored().get(2)) {//dhuhr
            tv_Dhuhr.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Dhuhr_.setTextColor(getResources().getColor(R.color.colorAccent));
            iv_dhuhr.setImageResource(R.drawable.alarmset_colored_32);
        } else if (Singleton.getInstance().getIsColored().get(3)) {//asr
            tv_Asr.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Asr_.setTextColor(getResources().getColor(R.color.colorAccent));
            iv_asr.setImageResource(R.drawable.alarmset_colored_32);
        } else if (Singleton.getInstance().getIsColored().get(4)) {//sunset
            tv_Sunset.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Sunset_.setTextColor(getResources().getColor(R.color.colorAccent));
            iv_sunset.setImageResource(R.drawable.alarmset_colored_32);
        } else if (Singleton.getInstance().getIsColored().get(5)) {//maqrib
            tv_Maqrib.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Maqrib_.setTextColor(getResources().getColor(R.color.colorAccent));
            iv_maqrib.setImageResource(R.drawable.alarmset_colored_32);
        } else if (Singleton.getInstance().getIsColored().get(6)) {//isha
            tv_Isha.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Isha_.setTextColor(getResources().getColor(R.color.colorAccent));
            iv_isha.setImageResource(R.drawable.alarmset_colored_32);
        } else if (Singleton.getInstance().getIsColored().get(7)) {//midnight
            tv_Midnight.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Midnight_.setTextColor(getResources().getColor(R.color.colorAccent));
            iv_midnight.setImageResource(R.drawable.alarmset_colored_32);
        }
    }

    /**
     * Follows the same first-match rule as setColor but over getIsBlinking, so at most one row
     * blinks. The blinking row and the colored row come from separate lists and need not be the
     * same. If no flag is true, no view gets the animation.
     */
    private void setBlinking() {

        if (Singleton.getInstance().getIsBlinking().get(0)) {//dawn
            // All three views of the row receive the same Animation object, so their fades stay
            // aligned.
            tv_Dawn.setAnimation(anim);
            tv_Dawn_.setAnimation(anim);
            iv_dawn.setAnimation(anim);
        } else if (Singleton.getInstance().getIsBlinking().get(1)) {//sunrise
            tv_Sunrise.setAnimation(anim);
            tv_Sunrise_.setAnimation(anim);
            iv_sunrise.setAnimation(anim);
        } else if (Singleton.getInstance().getIsBlinking().get(2)) {//dhuhr
            tv_Dhuhr.setAnimation(anim);
            tv_Dhuhr_.setAnimation(anim);
            iv_dhuhr.setAnimation(anim);
        } else if (Singleton.getInstance().getIsBlinking().get(3)) {//asr
            tv_Asr.setAnimation(anim);
            tv_Asr_.setAnimation(anim);
            iv_asr.setAnimation(anim);
        } else if (Singleton.getInstance().getIsBlinking().get(4)) {//sunset
            tv_Sunset.setAnimation(anim);
            tv_Sunset_.setAnimation(anim);
            iv_sunset.setAnimation(anim);
        } else if (Singleton.getInstance().getIsBlinking().get(5)) {//maqrib
            tv_Maqrib.setAnimation(anim);
            tv_Maqrib_.setAnimation(anim);
            iv_maqrib.setAnimation(anim);
        } else if (Singleton.getInstance().getIsBlinking().get(6)) {//isha
            tv_Isha.setAnimation(anim);
            tv_Isha_.setAnimation(anim);
            iv_isha.setAnimation(anim);
        } else if (Singleton.getInstance().getIsBlinking().get(7)) {//midnight
            tv_Midnight.setAnimation(anim);
            tv_Midnight_.setAnimation(anim);
            iv_midnight.setAnimation(anim);
        }
    }

    /**
     * key: 0 for dawn, 1 for sunrise, 2 for dhuhr, 3 for asr, 4 for sunset, 5 for maqrib, 6 for isha, 7 for Midnight
     */
    public String getAdhan(int index) {
        // Hour and minute are fetched separately for the index, each passed through
        // Singleton.zeroPad and then converted to Persian digits by FormatHelper, and the two
        // results are joined with a colon.
        String adhan = FormatHelper.toPersianNumber(Singleton.zeroPad(Singleton.getInstance().getIntAdhanHour(index))) + ":" + FormatHelper.toPersianNumber(Singleton.zeroPad(Singleton.getInstance().getIntAdhanMinute(index)));
        return adhan;
    }
}
