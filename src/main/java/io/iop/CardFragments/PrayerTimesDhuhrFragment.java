/*
 * Builds a prayer-times card with three rows for the times at indexes 2, 3 and 4 of the
 * Singleton's adhan data, which the field names call Dhuhr, Asr and Sunset. onCreateView sets up
 * the views, fills each time from getAdhan and each label from prayerTimesPersian at the same
 * index, then runs setImageViews, setColor and setBlinking in that order. Boolean flags read
 * through Singleton choose the alarm icons, the one highlighted row, the one blinking row, and
 * whether the Asr row is shown.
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

public class PrayerTimesDhuhrFragment extends Fragment implements Constants {


    TextView tv_Dhuhr;
    TextView tv_Asr;
    TextView tv_Sunset;
    TextView tv_Dhuhr_;
    TextView tv_Asr_;
    TextView tv_Sunset_;
    TableRow tr_Dhuhr;
    TableRow tr_Asr;
    TableRow tr_Sunset;
    ImageView iv_dhuhr;
    ImageView iv_asr;
    ImageView iv_sunset;
    /**
     * One animation object is shared by every view that blinks, so the time, label and icon of
     * that row fade together.
     */
    Animation anim;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_prayertimes_dhuhr, container, false);
        // This runs before every other Singleton call in the fragment, including the calls in the
        // helper methods below.
        Singleton.init(getContext());

        // Alpha goes from 0 to 1 over 1000 ms, and REVERSE then plays it back from 1 to 0, so one
        // blink lasts about 2000 ms; INFINITE repeats it, and the first run starts 20 ms late.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        Typeface tp_Fa = Typeface.createFromAsset(this.getActivity().getAssets(),
                "fonts/BYekan.ttf");

        tr_Dhuhr = (TableRow) view.findViewById(R.id.tr_Dhuhr);
        tr_Asr = (TableRow) view.findViewById(R.id.tr_Asr);
        tr_Sunset = (TableRow) view.findViewById(R.id.tr_Sunset);
        tv_Dhuhr = (TextView) view.findViewById(R.id.tv_Dhuhr);
        tv_Asr = (TextView) view.findViewById(R.id.tv_Asr);
        tv_Sunset = (TextView) view.findViewById(R.id.tv_Sunset);
        tv_Dhuhr_ = (TextView) view.findViewById(R.id.tv_Dhuhr_);
        tv_Asr_ = (TextView) view.findViewById(R.id.tv_Asr_);
        tv_Sunset_ = (TextView) view.findViewById(R.id.tv_Sunset_);
        iv_dhuhr = (ImageView) view.findViewById(R.id.iv_Dhuhr);
        iv_asr = (ImageView) view.findViewById(R.id.iv_Asr);
        iv_sunset = (ImageView) view.findViewById(R.id.iv_Sunset);

        tv_Dhuhr.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Asr.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Sunset.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Dhuhr_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Asr_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Sunset_.setTypeface(tp_Fa, Typeface.BOLD);

        // Every row starts black, and setColor later switches at most one row to the accent
        // colour.
        tv_Dhuhr.setTextColor(Color.BLACK);
        tv_Asr.setTextColor(Color.BLACK);
        tv_Sunset.setTextColor(Color.BLACK);
        tv_Dhuhr_.setTextColor(Color.BLACK);
        tv_Asr_.setTextColor(Color.BLACK);
        tv_Sunset_.setTextColor(Color.BLACK);

        // The indexes 2, 3 and 4 pick the same entry here, in the label array below and in the
        // colour and blink flag lists, so all four must stay aligned.
        tv_Dhuhr.setText(getAdhan(2));
        tv_Asr.setText(getAdhan(3));
        tv_Sunset.setText(getAdhan(4));

        tv_Dhuhr_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[2]);
        tv_Asr_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[3]);
        tv_Sunset_.setText(" " + getResources().getStringArray(R.array.prayerTimesPersian)[4]);

        // Order matters here: setColor replaces a black icon with a coloured one, so calling
        // setImageViews after it would undo the highlight.
        setImageViews();
        setColor();
        setBlinking();

        // GONE removes the row from the layout with no gap left, but its views have already been
        // styled and may still hold the animation.
        if (!Singleton.read("IS_AsrandIsha",true)){
            tr_Asr.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * The Dhuhr icon depends only on IS_AlarmSetDhuhr, while the Asr and Sunset icons show as set
     * only when IS_ReminderSetDhuhr and IS_AlarmSetDhuhr are both true.
     */
    private void setImageViews(){
        if (Singleton.read("IS_AlarmSetDhuhr", true)){
            iv_dhuhr.setImageResource(R.drawable.alarmset_black_32);
        }
        else{
            iv_dhuhr.setImageResource(R.drawable.alarmnot_black_32);

        }
        if (Singleton.read("IS_ReminderSetDhuhr",true) && Singleton.read("IS_AlarmSetDhuhr", true)){
            iv_asr.setImageResource(R.drawable.alarmset_black_32);
        }
        else{
            iv_asr.setImageResource(R.drawable.alarmnot_black_32);

        }
        if (Singleton.read("IS_ReminderSetDhuhr",true) && Singleton.read("IS_AlarmSetDhuhr", true)){
            iv_sunset.setImageResource(R.drawable.alarmset_black_32);
        }
        else {
            iv_sunset.setImageResource(R.drawable.alarmnot_black_32);

        }
    }

    /**
     * The else-if chain highlights at most one row: the first of indexes 2, 3 and 4 whose colour
     * flag is true. For example, flags true at both 3 and 4 colour only Asr. Each icon test
     * repeats the one in setImageViews, so the coloured icon shows the same alarm state.
     */
    private void setColor() {
        if (Singleton.getInstance().getIsColored().get(2)) {
            tv_Dhuhr.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Dhuhr_.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Singleton.read("IS_AlarmSetDhuhr", true)){
                iv_dhuhr.setImageResource(R.drawable.alarmset_colored_32);
            }
            else{
                iv_dhuhr.setImageResource(R.drawable.alarmnot_colored_32);

            }
        } else if (Singleton.getInstance().getIsColored().get(3)) {
            tv_Asr.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Asr_.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Singleton.read("IS_ReminderSetDhuhr",true) && Singleton.read("IS_AlarmSetDhuhr", true)){
                iv_asr.setImageResource(R.drawable.alarmset_colored_32);
            }
            else{
                iv_asr.setImageResource(R.drawable.alarmnot_colored_32);

            }
        } else if (Singleton.getInstance().getIsColored().get(4)) {
            tv_Sunset.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Sunset_.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Singleton.read("IS_ReminderSetDhuhr",true) && Singleton.read("IS_AlarmSetDhuhr", true)){
                iv_sunset.setImageResource(R.drawable.alarmset_colored_32);
            }
            else{
                iv_sunset.setImageResource(R.drawable.alarmnot_colored_32);

            }
        }
    }

    /**
     * This uses the same first-match rule as setColor but checks the blink flags, which can name a
     * different row than the colour flags.
     */
    private void setBlinking() {
        if (Singleton.getInstance().getIsBlinking().get(2)) {
            tv_Dhuhr.setAnimation(anim);
            tv_Dhuhr_.setAnimation(anim);
            iv_dhuhr.setAnimation(anim);
        } else if (Singleton.getInstance().getIsBlinking().get(3)) {
            tv_Asr.setAnimation(anim);
            tv_Asr_.setAnimation(anim);
            iv_asr.setAnimation(anim);
        } else if (Singleton.getInstance().getIsBlinking().get(4)) {
            tv_Sunset.setAnimation(anim);
            tv_Sunset_.setAnimation(anim);
            iv_sunset.setAnimation(anim);
        }
    }

    /**
     * Builds hour-colon-minute text: the hour and the minute each pass through zeroPad first and
     * then toPersianNumber, so the digit conversion works on the padded string.
     */
    public String getAdhan(int index) {
        String adhan;

        adhan = FormatHelper.toPersianNumber(Singleton.zeroPad(Singleton.getInstance().getIntAdhanHour(index))) + ":" + FormatHelper.toPersianNumber(Singleton.zeroPad(Singleton.getInstance().getIntAdhanMinute(index)));

        return adhan;
    }


}
