/*
 * Fills a card with the dawn and sunrise times, at prayer indexes 0 and 1, read from Singleton and
 * shown with Persian digits. onCreateView binds the views, writes times and labels, then runs
 * setImageViews, setColor and setBlinking in that order; setColor runs after setImageViews so its
 * colored icon replaces the black one for a highlighted row. Alarm icons come from the
 * "IS_AlarmSetDawn" and "IS_ReminderSetDawn" flags read through Singleton, which default to true.
 * Highlight and blinking are chosen from Singleton's per-index flags, and each affects at most one
 * of the two rows.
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

//===============================================================
public class PrayerTimesDawnFragment extends Fragment implements Constants {

    TextView tv_Dawn,  tv_Sunrise, tv_Dawn_, tv_Sunrise_;
    TableRow tr_Dawn , tr_Sunrise;
    ImageView iv_dawn,iv_sunrise;
    Animation anim ;

    //------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_prayertimes_dawn,container, false);

        // Initialized before any Singleton.read or getInstance call below, which depend on it.
        Singleton.init(getContext());

        //-----------------------
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        Typeface tp_Fa = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");
        tr_Dawn = (TableRow) view.findViewById(R.id.tr_Dawn);
        tr_Sunrise = (TableRow) view.findViewById(R.id.tr_Sunrise);
        tv_Dawn = (TextView) view.findViewById(R.id.tv_Dawn);
        tv_Sunrise = (TextView) view.findViewById(R.id.tv_Sunrise);
        tv_Dawn_ = (TextView)  view.findViewById(R.id.tv_Dawn_);
        tv_Sunrise_ = (TextView)  view.findViewById(R.id.tv_Sunrise_);
        iv_dawn = (ImageView) view.findViewById(R.id.iv_dawn);
        iv_sunrise = (ImageView) view.findViewById(R.id.iv_Sunrise);

        tv_Dawn.setTypeface(tp_Fa,Typeface.BOLD);
        tv_Sunrise.setTypeface(tp_Fa,Typeface.BOLD);
        tv_Dawn_.setTypeface(tp_Fa,Typeface.BOLD);
        tv_Sunrise_.setTypeface(tp_Fa,Typeface.BOLD);

        tv_Dawn.setTextColor(Color.BLACK);
        tv_Sunrise.setTextColor(Color.BLACK);
        tv_Dawn_.setTextColor(Color.BLACK);
        tv_Sunrise_.setTextColor(Color.BLACK);

        // Index 0 is dawn and index 1 is sunrise, both in getAdhan and in the prayerTimesPersian
        // labels.
        tv_Dawn.setText(getAdhan(0));
        tv_Sunrise.setText(getAdhan(1));
        tv_Dawn_.setText(" "+getResources().getStringArray(R.array.prayerTimesPersian)[0]);
        tv_Sunrise_.setText(" "+getResources().getStringArray(R.array.prayerTimesPersian)[1]);
        setImageViews();
        setColor();
        setBlinking();
        return view;
    }
    //----------------------
    private void setImageViews() {
        if(Singleton.read("IS_AlarmSetDawn",true)) {
            iv_dawn.setImageResource(R.drawable.alarmset_black_32);
        }
        else {
            iv_dawn.setImageResource(R.drawable.alarmnot_black_32);
        }
        // The sunrise icon shows as set only when both the reminder flag and the dawn alarm flag
        // are true.
        if(Singleton.read("IS_ReminderSetDawn",true) && Singleton.read("IS_AlarmSetDawn",true)) {
            iv_sunrise.setImageResource(R.drawable.alarmset_black_32);
        }
        else {
            iv_sunrise.setImageResource(R.drawable.alarmnot_black_32);
        }
    }
    //----------------------
    private void setColor() {
        // The else-if means index 0 wins: if both flags are true only the dawn row is colored.
        if(Singleton.getInstance().getIsColored().get(0))
        {
            tv_Dawn.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Dawn_.setTextColor(getResources().getColor(R.color.colorAccent));
            if(Singleton.read("IS_AlarmSetDawn",true)) {
                iv_dawn.setImageResource(R.drawable.alarmset_colored_32);
            }
            else {
                iv_dawn.setImageResource(R.drawable.alarmnot_colored_32);
            }
        }
        else if(Singleton.getInstance().getIsColored().get(1))
        {
            tv_Sunrise.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Sunrise_.setTextColor(getResources().getColor(R.color.colorAccent));
            if(Singleton.read("IS_ReminderSetDawn",true) && Singleton.read("IS_AlarmSetDawn",true)) {
                iv_sunrise.setImageResource(R.drawable.alarmset_colored_32);
            }
            else {
                iv_sunrise.setImageResource(R.drawable.alarmnot_colored_32);
            }
        }
    }
    //------------------------
    private void setBlinking() {
        // Same precedence as setColor: the dawn row blinks when both blinking flags are true, and
        // the sunrise row never blinks then.
        if(Singleton.getInstance().getIsBlinking().get(0))
        {
            tv_Dawn.setAnimation(anim);
            tv_Dawn_.setAnimation(anim);
            iv_dawn.setAnimation(anim);
        }
        else if(Singleton.getInstance().getIsBlinking().get(1))
        {
            tv_Sunrise.setAnimation(anim);
            tv_Sunrise_.setAnimation(anim);
            iv_sunrise.setAnimation(anim);
        }
    }
    //------------------------
    public String getAdhan(int index)
    {
        // Hour and minute are each zero-padded and then turned into Persian digits; hour 5, minute
        // 7 gives "05:07" in Persian digits.
        String adhan = FormatHelper.toPersianNumber(Singleton.zeroPad(Singleton.getInstance().getIntAdhanHour(index))) + ":" + FormatHelper.toPersianNumber(Singleton.zeroPad(Singleton.getInstance().getIntAdhanMinute(index)));
        return adhan;
    }
}
