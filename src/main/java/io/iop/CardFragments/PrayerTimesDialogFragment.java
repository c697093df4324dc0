/*
 * Builds a dialog listing eight prayer-time labels, each beside an icon showing whether an alarm
 * is set. onCreateView inflates the layout, binds the eight text views and eight image views into
 * fields, styles and labels the text from a string array, and then calls setImageViews.
 * setImageViews reads the bound icon fields and asks the shared AlarmCreate instance, once per
 * row, whether an alarm exists for a numeric code.
 */
package io.iop.CardFragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.iop.Constants;
import io.iop.R;
import io.iop.Singleton;
import io.iop.alarming.AlarmCreate;

public class PrayerTimesDialogFragment extends DialogFragment implements Constants{

    /**
     * Label fields in dialog order, filled from prayerTimesPersian indexes 0 to 7 respectively.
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
     * Icon fields paired one-to-one with the labels; they stay null until onCreateView binds them,
     * so setImageViews must not run earlier.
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
     * Created with the fragment and reused for every isAlarm query.
     */
    public AlarmCreate alarmCreate = new AlarmCreate();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.dialog_prayertimes, container, false);
        Singleton.init(getContext());


        // The font is loaded from assets on every view creation and needs getActivity() to be
        // non-null.
        Typeface tp_Fa = Typeface.createFromAsset(this.getActivity().getAssets(),
                "fonts/BYekan.ttf");

        tv_Dawn_ = (TextView) view.findViewById(R.id.tv_Dawn_);
        tv_Sunrise_ = (TextView) view.findViewById(R.id.tv_Sunrise_);
        tv_Dhuhr_ = (TextView) view.findViewById(R.id.tv_Dhuhr_);
        tv_Asr_ = (TextView) view.findViewById(R.id.tv_Asr_);
        tv_Sunset_ = (TextView) view.findViewById(R.id.tv_Sunset_);
        tv_Maqrib_ = (TextView) view.findViewById(R.id.tv_Maqrib_);
        tv_Isha_ = (TextView) view.findViewById(R.id.tv_Isha_);
        tv_Midnight_ = (TextView) view.findViewById(R.id.tv_Midnight_);
        iv_dawn = (ImageView) view.findViewById(R.id.iv_dawn);
        // If any of these IDs does not match the layout, findViewById returns null and
        // setImageViews throws a NullPointerException.
        iv_sunrise = (ImageView) view.findViewById(R.id.iv_Sunrise);
        iv_dhuhr = (ImageView) view.findViewById(R.id.iv_Dhuhr);
        iv_asr = (ImageView) view.findViewById(R.id.iv_Asr);
        iv_sunset = (ImageView) view.findViewById(R.id.iv_Sunset);
        iv_maqrib = (ImageView) view.findViewById(R.id.iv_Maqrib);
        iv_isha = (ImageView) view.findViewById(R.id.iv_Isha);
        iv_midnight = (ImageView) view.findViewById(R.id.iv_Midnight);

        // BOLD is passed as a style, so TextView renders the loaded font bold, faking it if the
        // font has no bold face.
        tv_Dawn_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Sunrise_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Dhuhr_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Asr_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Sunset_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Maqrib_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Isha_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Midnight_.setTypeface(tp_Fa, Typeface.BOLD);

        tv_Dawn_.setTextColor(Color.BLACK);
        tv_Sunrise_.setTextColor(Color.BLACK);
        tv_Dhuhr_.setTextColor(Color.BLACK);
        tv_Asr_.setTextColor(Color.BLACK);
        tv_Sunset_.setTextColor(Color.BLACK);
        tv_Maqrib_.setTextColor(Color.BLACK);
        tv_Isha_.setTextColor(Color.BLACK);
        tv_Midnight_.setTextColor(Color.BLACK);

        // Each label is one leading space plus the matching array entry, e.g. index 2 for
        // tv_Dhuhr_. The array needs at least eight entries, or index 7 throws
        // ArrayIndexOutOfBoundsException. The array is fetched again for each label.
        tv_Dawn_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[0]);
        tv_Sunrise_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[1]);
        tv_Dhuhr_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[2]);
        tv_Asr_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[3]);
        tv_Sunset_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[4]);
        tv_Maqrib_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[5]);
        tv_Isha_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[6]);
        tv_Midnight_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[7]);

        // Runs last, so every icon field is already bound when it is read.
        setImageViews();

        return view;
    }

    /**
     * Every row uses one pattern: if isAlarm returns true for its code, the icon shows
     * alarmset_black_32, otherwise alarmnot_black_32. Each call therefore sets every icon.
     */
    private void setImageViews() {
        if (alarmCreate.isAlarm(getContext(),10)){
            iv_dawn.setImageResource(R.drawable.alarmset_black_32);
        }
        else{
            iv_dawn.setImageResource(R.drawable.alarmnot_black_32);
        }
        if (alarmCreate.isAlarm(getContext(),210)){
            iv_sunrise.setImageResource(R.drawable.alarmset_black_32);
        }
        else{
            iv_sunrise.setImageResource(R.drawable.alarmnot_black_32);

        }
        if (alarmCreate.isAlarm(getContext(),40)){
            iv_dhuhr.setImageResource(R.drawable.alarmset_black_32);
        }
        else{
            iv_dhuhr.setImageResource(R.drawable.alarmnot_black_32);

        }
        if (alarmCreate.isAlarm(getContext(),240)){
            iv_asr.setImageResource(R.drawable.alarmset_black_32);
        }
        else{
            iv_asr.setImageResource(R.drawable.alarmnot_black_32);

        }
        // Uses the same code as the Asr row, so these two icons always show the same state.
        if (alarmCreate.isAlarm(getContext(),240)){
            iv_sunset.setImageResource(R.drawable.alarmset_black_32);
        }
        else{
            iv_sunset.setImageResource(R.drawable.alarmnot_black_32);

        }
        if (alarmCreate.isAlarm(getContext(),70)){
            iv_maqrib.setImageResource(R.drawable.alarmset_black_32);
        }
        else{
            iv_maqrib.setImageResource(R.drawable.alarmnot_black_32);

        }
        if (alarmCreate.isAlarm(getContext(),270)){
            iv_isha.setImageResource(R.drawable.alarmset_black_32);
        }
        else{
            iv_isha.setImageResource(R.drawable.alarmnot_black_32);

        }
        // Uses the same code as the Isha row, so these two icons always match.
        if (alarmCreate.isAlarm(getContext(),270)){
            iv_midnight.setImageResource(R.drawable.alarmset_black_32);
        }
        else{
            iv_midnight.setImageResource(R.drawable.alarmnot_black_32);

        }
    }


}
