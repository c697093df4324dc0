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

public class PrayerTimesMaqribNoIshaFragment extends Fragment implements Constants {

    Animation anim;

    TextView   tv_Maqrib,tv_Midnight,tv_Maqrib_,tv_Midnight_;
    TableRow   tr_Maqrib,tr_Midnight;
    ImageView  iv_maqrib, iv_midnight;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_prayertimes_maqribnoisha, container, false);

        Singleton.init(getContext());

        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        Typeface tp_Fa = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BYekan.ttf");

        tr_Maqrib = (TableRow) v.findViewById(R.id.tr_Maqrib);
        tr_Midnight = (TableRow) v.findViewById(R.id.tr_Midnight);
        tv_Maqrib = (TextView) v.findViewById(R.id.tv_Maqrib);
        tv_Midnight = (TextView) v.findViewById(R.id.tv_Midnight);
        tv_Maqrib_ = (TextView) v.findViewById(R.id.tv_Maqrib_);
        tv_Midnight_ = (TextView) v.findViewById(R.id.tv_Midnight_);
        iv_maqrib = (ImageView) v.findViewById(R.id.iv_Maqrib);
        iv_midnight = (ImageView) v.findViewById(R.id.iv_Midnight);

        tv_Maqrib.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Midnight.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Maqrib_.setTypeface(tp_Fa, Typeface.BOLD);
        tv_Midnight_.setTypeface(tp_Fa, Typeface.BOLD);

        tv_Maqrib.setTextColor(Color.BLACK);
        tv_Midnight.setTextColor(Color.BLACK);
        tv_Maqrib_.setTextColor(Color.BLACK);
        tv_Midnight_.setTextColor(Color.BLACK);

        tv_Maqrib.setText(getAdhan(5));
        tv_Midnight.setText(getAdhan(7));

        tv_Maqrib_.setText(" "+ getResources().getStringArray(R.array.prayerTimesPersian)[5]);
        tv_Midnight_.setText(" "+ getResources().getStringArray(R.array.prayerTimesPersian)[7]);

        setImageViews();

        setColor();

        setBlinking();

        return v;
    }

    private void  setImageViews()
    {
        if(Singleton.read("IS_AlarmSetMaqrib", true))
            iv_maqrib.setImageResource(R.drawable.alarmset_black_32);
        else
            iv_maqrib.setImageResource(R.drawable.alarmnot_black_32);

        if(Singleton.read("IS_ReminderSetMaqrib", true) && Singleton.read("IS_AlarmSetMaqrib", true))
            iv_midnight.setImageResource(R.drawable.alarmset_black_32);
        else
            iv_midnight.setImageResource(R.drawable.alarmnot_black_32);
    }

    private void  setColor()
    {
        if(Singleton.getInstance().getIsColored().get(5) == true)
        {
            tv_Maqrib.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Maqrib_.setTextColor(getResources().getColor(R.color.colorAccent));

            if(Singleton.read("IS_AlarmSetMaqrib", true))
                iv_maqrib.setImageResource(R.drawable.alarmset_colored_32);
            else
                iv_maqrib.setImageResource(R.drawable.alarmnot_colored_32);
        }

        else if(Singleton.getInstance().getIsColored().get(7) == true)
        {
            tv_Midnight.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_Midnight_.setTextColor(getResources().getColor(R.color.colorAccent));

            if(Singleton.read("IS_ReminderSetMaqrib", true) && Singleton.read("IS_AlarmSetMaqrib", true))
                iv_midnight.setImageResource(R.drawable.alarmset_colored_32);
            else
                iv_midnight.setImageResource(R.drawable.alarmnot_colored_32);
        }
    }

    private void  setBlinking()
    {
        if(Singleton.getInstance().getIsBlinking().get(5) == true)
        {
            tv_Maqrib.setAnimation(anim);
            tv_Maqrib_.setAnimation(anim);
            iv_maqrib.setAnimation(anim);
        }

        else if(Singleton.getInstance().getIsBlinking().get(7) == true)
        {
            tv_Midnight.setAnimation(anim);
            tv_Midnight_.setAnimation(anim);
            iv_midnight.setAnimation(anim);
        }

    }

    public String  getAdhan(int index) {
        String adhan = FormatHelper.toPersianNumber(Singleton.zeroPad(Singleton.getInstance().getIntAdhanHour(index))) + ":" + FormatHelper.toPersianNumber(Singleton.zeroPad(Singleton.getInstance().getIntAdhanMinute(index)));
        return adhan;
        }

}
