/*
 * Builds a three-row card for the later part of the day from Singleton indices 5, 6 and 7,
 * following the same pattern as the six-row card but without a date line. onCreateView styles the
 * views, then fills the times and labels, then calls setImageViews, setColor and setBlinking in
 * that order. Both the isha and midnight icons depend on two flags together. The isha row is
 * removed from the layout when the IS_AsrandIsha flag is stored as false.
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

public class PrayerTimesMaqribFragment extends Fragment implements Constants {

    /**
     * Icons for the three rows; both the isha and midnight icons turn on only when both maqrib
     * flags are true.
     */
    ImageView iv_maqrib, iv_isha, iv_midnight;

    /**
     * Only tr_Isha is used after lookup, to hide that row.
     */
    TableRow tr_Maqrib, tr_Isha, tr_Midnight;
    TextView tv_Maqrib, tv_Isha, tv_Midnight,
            tv_Maqrib_, tv_Isha_, tv_Midnight_;

    /**
     * Shared so that the text, label and icon of the blinking row fade in step.
     */
    Animation anim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.card_prayertimes_maqrib, container, false);

        // Runs before any Singleton.read or getInstance call below and in the helpers.
        Singleton.init(getContext());

        // Set up the animation
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        // 1000 ms from alpha 0 to 1, reversed and repeated forever, gives a blink of about 2
        // seconds per cycle.
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        // Get typeface BYekan
        Typeface tp_Fa = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");

        // Tablerows
        tr_Maqrib = view.findViewById(R.id.tr_Maqrib);
        // No casts are needed because findViewById is generic in this support library.
        tr_Isha = view.findViewById(R.id.tr_Isha);
        tr_Midnight = view.findViewById(R.id.tr_Midnight);

        tv_Maqrib = view.findViewById(R.id.tv_Maqrib);
        tv_Isha = view.findViewById(R.id.tv_Isha);
        tv_Midnight = view.findViewById(R.id.tv_Midnight);

        tv_Maqrib_ = view.findViewById(R.id.tv_Maqrib_);
        tv_Isha_ = view.findViewById(R.id.tv_Isha_);
        tv_Midnight_ = view.findViewById(R.id.tv_Midnight_);

        iv_maqrib = view.findViewById(R.id.iv_Maqrib);
        iv_isha = view.findViewById(R.id.iv_Isha);
        iv_midnight = view.findViewById(R.id.iv_Midnight);

        // set typeface
        tv_Maqrib.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Isha.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Midnight.setTypeface(tp_Fa, Typeface.BOLD);

        tv_Maqrib_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Isha_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Midnight_.setTypeface(tp_Fa, Typeface.BOLD);


        // set colors
        tv_Maqrib.setTextColor(Color.BLACK);
        // Black is the default that setColor may override for one row.
        tv_Isha.setTextColor(Color.BLACK);
        tv_Midnight.setTextColor(Color.BLACK);

        tv_Maqrib_.setTextColor(Color.BLACK);
        tv_Isha_.setTextColor(Color.BLACK);
        tv_Midnight_.setTextColor(Color.BLACK);

        // Index 6 appears only on this card; getAdhan(6) with hour 19 and minute 30 gives "19:30"
        // in Persian digits.
        tv_Maqrib.setText(getAdhan(5));
        tv_Isha.setText(getAdhan(6));
        tv_Midnight.setText(getAdhan(7));

        // The label array must hold at least 8 entries for index 7.
        tv_Maqrib_.setText(" "+ getResources().getStringArray(R.array.prayerTimesPersian)[5]);
        tv_Isha_.setText(" "+ getResources().getStringArray(R.array.prayerTimesPersian)[6]);
        tv_Midnight_.setText(" "+getResources().getStringArray(R.array.prayerTimesPersian)[7]);


        // setImageViews must run before setColor, or the black icon would replace the coloured
        // highlight.
        setImageViews();
        setColor();
        setBlinking();

        // Hide the Isha row when IS_AsrandIsha is off
        if (!Singleton.read("IS_AsrandIsha", true)) {
            // GONE removes the row from layout rather than just hiding it. It is still filled,
            // highlighted or blinking above, but none of that shows. Because the default is true,
            // the row stays unless the flag is stored as false.
            tr_Isha.setVisibility(View.GONE);
        }

        return view;
    }// *** END oncreate

    /**
     * The maqrib icon follows IS_AlarmSetMaqrib alone; the isha and midnight icons show as set
     * only when IS_ReminderSetMaqrib and IS_AlarmSetMaqrib are both true, each defaulting to true.
     */
    private void setImageViews() {
        if (Singleton.read("IS_AlarmSetMaqrib", true)) {
            iv_maqrib.setImageResource(R.drawable.alarmset_black_32);
        } else {
            iv_maqrib.setImageResource(R.drawable.alarmnot_black_32);
        }
        if (Singleton.read("IS_ReminderSetMaqrib", true) &&
                Singleton.read("IS_AlarmSetMaqrib", true)) {
            iv_isha.setImageResource(R.drawable.alarmset_black_32);
        } else {
            iv_isha.setImageResource(R.drawable.alarmnot_black_32);
        }
        if (Singleton.read("IS_ReminderSetMaqrib", true) &&
                Singleton.read("IS_AlarmSetMaqrib", true)) {
            iv_midnight.setImageResource(R.drawable.alarmset_black_32);
        } else {
            iv_midnight.setImageResource(R.drawable.alarmnot_black_32);
        }
    }

    /**
     * Only the first true entry among indices 5, 6 and 7 of getIsColored gets the accent colour
     * and the coloured icon, using the same flag rules as setImageViews.
     */
    private void setColor() {
       if(Singleton.getInstance().getIsColored().get(5)) {
            tv_Maqrib.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Maqrib_.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Singleton.read("IS_AlarmSetMaqrib", true)) {
                iv_maqrib.setImageResource(R.drawable.alarmset_colored_32);
            } else {
                iv_maqrib.setImageResource(R.drawable.alarmnot_colored_32);
            }
        } else if(Singleton.getInstance().getIsColored().get(6)) {
            tv_Isha.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Isha_.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Singleton.read("IS_ReminderSetMaqrib", true) &&
                    Singleton.read("IS_AlarmSetMaqrib", true)) {
                iv_isha.setImageResource(R.drawable.alarmset_colored_32);
            } else {
                iv_isha.setImageResource(R.drawable.alarmnot_colored_32);
            }
        } else if(Singleton.getInstance().getIsColored().get(7)) {
            tv_Midnight.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Midnight_.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Singleton.read("IS_ReminderSetMaqrib", true) &&
                    Singleton.read("IS_AlarmSetMaqrib", true)) {
                iv_midnight.setImageResource(R.drawable.alarmset_colored_32);
            } else {
                iv_midnight.setImageResource(R.drawable.alarmnot_colored_32);
            }
        }
    }

    /**
     * First-match over indices 5, 6 and 7 of getIsBlinking; if none is true, no row blinks.
     */
    private void setBlinking() {
        if(Singleton.getInstance().getIsBlinking().get(5)) {
            tv_Maqrib.setAnimation(anim);
            tv_Maqrib_.setAnimation(anim);
            iv_maqrib.setAnimation(anim);
        } else if(Singleton.getInstance().getIsBlinking().get(6)) {
            tv_Isha.setAnimation(anim);
            tv_Isha_.setAnimation(anim);
            iv_isha.setAnimation(anim);
        } else if(Singleton.getInstance().getIsBlinking().get(7)) {
            tv_Midnight.setAnimation(anim);
            tv_Midnight_.setAnimation(anim);
            iv_midnight.setAnimation(anim);
        }
    }

    /**
     * Zero-pads the hour and minute at the index, converts them to Persian digits and joins them
     * with a colon, as in the six-row card.
     */
    public String getAdhan(int index){
        String adhan = FormatHelper.toPersianNumber(Singleton.zeroPad(Singleton.getInstance().getIntAdhanHour(index))) +
                ":" +
                FormatHelper.toPersianNumber(Singleton.zeroPad(Singleton.getInstance().getIntAdhanMinute(index)));
        return adhan;
    }

}
