/*
 * Runs a prayer timer screen. On start it finds which of today's prayers is still unrecorded and
 * asks whether to time it; otherwise it lets the user pick a missed prayer by solar date and name.
 * Once a prayer is chosen, setListeners silences the ringer where allowed, keeps the screen on,
 * starts the hidden Chronometer and stamps the wall-clock start, while a background thread copies
 * the elapsed time into a visible label each second. The floating button or Back runs
 * methods_lastcase, which builds a duration from the start and end stamps, checks it against the
 * configured limits, works out the delay from the prayer's time window and writes the record
 * through DatabaseHelper. The dialogs set the shared fields pray_date, pray_prayer, isCurrent and
 * isMissed, which are read when timing starts and again when it ends.
 */
package io.iop;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import io.iop.alarming.AlarmCreate;
import io.iop.utilities.DatabaseHelper;
import io.iop.utilities.FormatHelper;
import io.iop.utilities.SolarCalendar;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChronometerActivity extends AppCompatActivity {
    /**
     * Interval in milliseconds between refreshes of the visible timer label by the thread started
     * in methods_chrono.
     */
    public static final long WAIT_TIME = 1000;

    private FloatingActionButton fab;

    String deleteOK, saveOK;
    String missedDefDelay;
    String currentState;
    static long minDuration; // minimum accepted prayer duration, in seconds
    static long maxDuration; // maximum accepted prayer duration, in seconds
    /**
     * Today's solar date as a two-digit year, month and day joined by slashes. The picker builds
     * its input in the same form, so equals(today) and database lookups can match it.
     */
    String today;

    /**
     * isCurrent is set after confirming today's open prayer and isMissed after choosing a prayer
     * in the picker. setListeners and methods_lastcase both branch on these flags.
     */
    boolean isMissed, isCurrent, isNoCurrent, isCurrentRej;

    View layout;
    TextView text, dialogtv_date, dialogtv_prayer;
    Typeface typeface_sans, typeface_yekan;
    float textSize, dialogTextSize, dialogTextSizeBody, chronoTextSize;

    TextView tv_prayer, tv_chrono;

    String chooseMissedMessage;

    /**
     * pray_date and pray_prayer hold the prayer being timed and are what gets saved.
     * pray_prayer_current is today's unrecorded prayer from getCurrentPrayer_Persian, or
     * "noPrayer".
     */
    String pray_date, pray_prayer, pray_prayer_current;
    String pray_date_old, pray_prayer_old;
    /**
     * Set by the date picker and the prayer radio dialog. They stay null until the user picks, and
     * the read button checks for that before timing starts.
     */
    String pray_date_input, pray_prayer_input;
    String pray_start, pray_end, pray_delay, pray_duration, pray_import, pray_heart, pray_sincerity,
            pray_congregation, pray_partner, pray_place, pray_latlng;
    /**
     * Used only after a successful save of today's prayer, to cancel the matching reminder.
     */
    public AlarmCreate alarmCreate = new AlarmCreate();

    /**
     * Wall-clock format for pray_start and pray_end. calculateDuration splits these on colons, so
     * the format must keep three colon-separated numeric fields.
     */
    DateFormat time = new SimpleDateFormat("HH:mm:ss");
    String pray_start_hour, pray_start_minute, pray_start_second;
    String pray_end_hour, pray_end_minute, pray_end_second;

    public MediaPlayer mp;
    public MediaPlayer mp_;
    private int readingTime, salamTime, blessingTime, testifyTime;

    public AudioManager audioManager;
    /**
     * Ringer mode captured in onCreate before setListeners may silence the phone, so that onPause,
     * onDestroy and onBackPressed can put it back.
     */
    public int currentRingerMode;

    DatabaseHelper myDb;

    /**
     * Kept invisible (alpha 0 in findViews). The methods_chrono thread reads its text and
     * reformats it into tv_chrono.
     */
    Chronometer chrono;
    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chronometer);
        // Inflates the toast layout once up front. customToast reuses it, so this must run before
        // any save attempt shows a message.
        customToastPrepare();

        //Hide Actionbar, Make Fullscreen
        try {
            // Fullscreen portrait for the timing screen, undone by the lifecycle methods below.
            // Any exception is ignored, for example when there is no support action bar.
            getSupportActionBar().hide();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){}

        // Initialize Audio Manager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentRingerMode = audioManager.getRingerMode();

        isCurrent = false;
        isMissed = false;
        isCurrentRej = false;

        myDb = new DatabaseHelper(this);

        // Read the default delay for missed prayers and the accepted duration limits
        missedDefDelay = Singleton.read("MISSEDDELAY", "06:00:00");
        minDuration = Singleton.read("MINDURATION", 30);
        maxDuration = Singleton.read("MAXDURATION", 1200);

        mp = MediaPlayer.create(this, R.raw.s1);
        mp_ = MediaPlayer.create(this, R.raw.s2);

        // Typefaces must load before findViews runs, because findViews applies typeface_yekan to
        // the labels.
        typeface_yekan = Typeface.createFromAsset(getAssets(), "fonts/BYekan.ttf");
        typeface_sans = Typeface.createFromAsset(getAssets(), "fonts/IRANSans.ttf");
        textSize = 20;
        dialogTextSize = 14;
        dialogTextSizeBody = 18;
        chronoTextSize = 40;
        chooseMissedMessage = "تاریخ و نماز قضای مورد نظرتان برای خواندن را انتخاب کنید.";

        pray_date = null;
        pray_prayer = null;
        pray_start = null;
        pray_end = null;
        pray_delay = null;
        pray_duration = null;
        pray_import = null;
        pray_heart = null;
        pray_sincerity = null;
        pray_congregation = null;
        pray_partner = null;
        pray_place = null;
        pray_latlng = null;

        pray_start_hour = null;
        pray_start_minute = null;
        pray_start_second = null;
        pray_end_hour = null;
        pray_end_minute = null;
        pray_end_second = null;

        // findViews must run before methods_chrono, since the timer thread reads chrono and writes
        // tv_chrono.
        findViews();
        methods_chrono();

        SolarCalendar sc = new SolarCalendar();
        // Keeps the last two digits of the four-digit year. Month and day get a leading zero when
        // single-digit, so month 7 becomes 07.
        String y = String.valueOf(sc.year).substring(2);
        String m = zeroPad(sc.month);
        String d = zeroPad(sc.date);
        today = y + "/" + m + "/" + d;
        // pray_date has to hold today before getCurrentPrayer_Persian runs. checkDb treats a null
        // date as already recorded, which would make every state report "noPrayer".
        pray_date = today;

        pray_prayer_current = getCurrentPrayer_Persian();
        currentState = Singleton.getInstance().getCurrentStatePersian();
        // Opens the first dialog. Nothing is timed until one of the dialog buttons calls
        // setListeners.
        methods_dialog();
    }

    /**
     * Chooses the first dialog from pray_prayer_current and the current state in Singleton. When a
     * prayer of today is still open in the dawn, noon or sunset state, it asks yes or no.
     * Otherwise it opens the missed-prayer chooser with a message naming the state whose prayers
     * are done. It is also called again when the user declines to repeat a recorded missed prayer.
     */
    private void methods_dialog() {
        if (pray_prayer_current != "noPrayer" && (currentState == "صبح" || currentState == "ظهر" || currentState == "مغرب")) {
            // The yes/no dialog is about the open prayer, so pray_prayer is set here; pray_date
            // already holds today.
            pray_prayer = pray_prayer_current;
            Dialog dialogCurrentYesNo = new Dialog(this);
            methods_dialogCurrentYesNo(dialogCurrentYesNo, pray_date, pray_prayer);
            dialogCurrentYesNo.show();

        } else if (pray_prayer_current == "noPrayer" && currentState == "صبح") {
            Dialog dialogChoose = new Dialog(this);
            // The longer explanatory messages use a smaller body size. The field stays changed, so
            // later dialogs built in this activity also use it.
            dialogTextSizeBody = 16;
            String message = "نماز صبح امروز را خوانده‌اید. تاریخ و نماز قضای موردنظرتان برای خواندن را انتخاب کنید.";
            methods_dialogChooseMissed(dialogChoose, message);
            dialogChoose.show();

        } else if (pray_prayer_current == "noPrayer" && currentState == "ظهر") {
            Dialog dialogChoose = new Dialog(this);
            dialogTextSizeBody = 16;
            String message = "نماز ظهر و عصر امروز را خوانده‌اید. تاریخ و نماز قضای موردنظرتان برای خواندن را انتخاب کنید.";
            methods_dialogChooseMissed(dialogChoose, message);
            dialogChoose.show();

        } else if (pray_prayer_current == "noPrayer" && currentState == "مغرب") {
            Dialog dialogChoose = new Dialog(this);
            dialogTextSizeBody = 16;
            String message = "نماز مغرب و عشاء امروز را خوانده‌اید. تاریخ و نماز قضای موردنظرتان برای خواندن را انتخاب کنید.";
            methods_dialogChooseMissed(dialogChoose, message);
            dialogChoose.show();

        } else if (pray_prayer_current == "noPrayer" && currentState != "صبح" && currentState != "ظهر" && currentState != "مغرب") {
            Dialog dialogChoose = new Dialog(this);
            dialogTextSizeBody = 16;
            String message = "در حال حاضر نماز ادایی برای خواندن وجود ندارد. تاریخ و نماز قضای موردنظرتان برای خواندن را انتخاب کنید.";
            methods_dialogChooseMissed(dialogChoose, message);
            dialogChoose.show();

        } else {
            Dialog dialogChoose = new Dialog(this);
            String message = chooseMissedMessage;
            methods_dialogChooseMissed(dialogChoose, message);
            dialogChoose.show();
        }
    }

    /**
     * Builds the yes/no dialog for today's open prayer. The parameters shadow the fields of the
     * same name, and only pray_prayer is used, in the question text.
     */
    private void methods_dialogCurrentYesNo(Dialog dialogCurrentYesNo, String pray_date, String pray_prayer) {
        String stringYesNo = "نماز \"" + pray_prayer + "\" را می خوانید؟";

        dialogCurrentYesNo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCurrentYesNo.setContentView(R.layout.customdialog_layout);
        // The dialog cannot be dismissed by tapping outside, so the user must answer with one of
        // the buttons to move on.
        dialogCurrentYesNo.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) dialogCurrentYesNo.findViewById(R.id.tv);
        tv.setTypeface(typeface_yekan, Typeface.BOLD);
        tv.setTextSize(dialogTextSizeBody);
        tv.setTextColor(Color.BLACK);
        tv.setText(stringYesNo);

        Button bt_yes = (Button) dialogCurrentYesNo.findViewById(R.id.bt_yes);
        bt_yes.setTypeface(typeface_yekan, Typeface.BOLD);
        bt_yes.setTextSize(dialogTextSize);
        bt_yes.setTextColor(Color.WHITE);
        bt_yes.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttoncolor));
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogCurrentYesNo.dismiss();
                // isCurrent makes setListeners show the plain prayer name and makes
                // methods_lastcase measure the delay against the prayer's time window.
                isCurrent = true;
                try{
                    if (pray_prayer_current != "noPrayer") {
                        setListeners();
                    }
                }catch (Exception e){}

            }
        });

        Button bt_no = (Button) dialogCurrentYesNo.findViewById(R.id.bt_no);
        bt_no.setTypeface(typeface_yekan, Typeface.BOLD);
        bt_no.setTextSize(dialogTextSize);
        bt_no.setTextColor(Color.WHITE);
        bt_no.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttoncolor_negative));
        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogCurrentYesNo.dismiss();
                // Declining today's prayer leads to the missed-prayer chooser rather than closing
                // the screen.
                method_CurrentRej();
            }
        });
    }

    /**
     * Asks again when the chosen missed prayer already has a record for that date. The
     * double-underscore parameters are the picker inputs passed in by
     * methods_showDialogMissedConfirm.
     */
    private void methods_dialogMissedConfirm(Dialog dialogMissedConfirm, String pray_date__, String pray_prayer__) {
        String stringYesNo = "نماز \"" + pray_prayer__ + " در " + pray_date__ + "\" قبلا ثبت شده است. آن را دوباره می‌خوانید؟";

        dialogMissedConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMissedConfirm.setContentView(R.layout.customdialog_layout);
        dialogMissedConfirm.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) dialogMissedConfirm.findViewById(R.id.tv);
        tv.setTypeface(typeface_yekan, Typeface.BOLD);
        tv.setTextSize(dialogTextSizeBody);
        tv.setTextColor(Color.BLACK);
        tv.setText(stringYesNo);

        Button bt_yes = (Button) dialogMissedConfirm.findViewById(R.id.bt_yes);
        bt_yes.setTypeface(typeface_yekan, Typeface.BOLD);
        bt_yes.setTextSize(dialogTextSize);
        bt_yes.setTextColor(Color.WHITE);
        bt_yes.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttoncolor));
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogMissedConfirm.dismiss();
                // Only on confirmation do the picked values become the prayer being timed.
                // methods_lastcase then saves through updateData for that date and prayer.
                pray_date = pray_date__;
                pray_prayer = pray_prayer__;
                isMissed = true;
                try {
                    setListeners();
                } catch (Exception e) {
                }

            }
        });

        Button bt_no = (Button) dialogMissedConfirm.findViewById(R.id.bt_no);
        bt_no.setTypeface(typeface_yekan, Typeface.BOLD);
        bt_no.setTextSize(dialogTextSize);
        bt_no.setTextColor(Color.WHITE);
        bt_no.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttoncolor_negative));
        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogMissedConfirm.dismiss();
                // Declining restarts the flow from methods_dialog, which opens a fresh dialog. The
                // earlier picks in pray_date_input and pray_prayer_input are not cleared.
                methods_dialog();
            }
        });
    }

    /**
     * Opens the missed-prayer chooser with the default message after the user declines today's
     * prayer.
     */
    private void method_CurrentRej() {
        Dialog dialogChoose = new Dialog(this);
        methods_dialogChooseMissed(dialogChoose, chooseMissedMessage);
        dialogChoose.show();
    }

    /**
     * Builds the chooser. One table row opens the solar date picker, which fills pray_date_input,
     * and the other opens the prayer radio dialog, which fills pray_prayer_input. The read button
     * starts timing, or routes to the repeat confirmation when that pair is already recorded.
     */
    private void methods_dialogChooseMissed(Dialog dialogChoose, String s) {
        dialogChoose.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogChoose.setContentView(R.layout.customdialog_layout_3);

        dialogChoose.setCanceledOnTouchOutside(false);
        TextView tvMissed = (TextView) dialogChoose.findViewById(R.id.tv);
        tvMissed.setTypeface(typeface_yekan, Typeface.BOLD);
        tvMissed.setTextSize(dialogTextSize);
        tvMissed.setTextColor(Color.BLACK);
        tvMissed.setText(s);
        // This later call wins, so the message shows at dialogTextSizeBody, not dialogTextSize.
        tvMissed.setTextSize(dialogTextSizeBody);

        Button bt_no = (Button) dialogChoose.findViewById(R.id.bt_no);
        bt_no.setTypeface(typeface_yekan, Typeface.BOLD);
        bt_no.setTextSize(dialogTextSize);
        bt_no.setTextColor(Color.WHITE);
        bt_no.setText("بازگشت");
        bt_no.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttoncolor_negative));
        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogChoose.dismiss();
                // The back button closes the whole activity; onPause then restores the window
                // state and ringer mode.
                ChronometerActivity.this.finish();
            }
        });

        Button bt_yes = (Button) dialogChoose.findViewById(R.id.bt_yes);
        bt_yes.setTypeface(typeface_yekan, Typeface.BOLD);
        bt_yes.setTextSize(dialogTextSize);
        bt_yes.setTextColor(Color.WHITE);
        bt_yes.setText("خواندن");
        bt_yes.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttoncolor));
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both picks are required. If either is missing, the dialog stays open and the
                // message turns red.
                if (pray_date_input != null && pray_prayer_input != null) {
                    // checkDb returns false only when both values are set and the database has no
                    // row for them, meaning a fresh missed prayer.
                    if (!checkDb(pray_date_input, pray_prayer_input)) {
                        dialogChoose.dismiss();
                        pray_date = pray_date_input;
                        pray_prayer = pray_prayer_input;
                        isMissed = true;
                        try {
                            setListeners();
                        } catch (Exception e) {
                        }
                    } else {
                        dialogChoose.dismiss();
                        methods_showDialogMissedConfirm();
                    }
                } else {
                    tvMissed.setTextColor(Color.RED);
                    tvMissed.setText("تاریخ و نماز قضای مورد نظرتان برای خواندن را به درستی انتخاب کنید!");
                }
            }
        });
        final TableRow tr_date = (TableRow) dialogChoose.findViewById(R.id.tr_date);
        final TableRow tr_prayer = (TableRow) dialogChoose.findViewById(R.id.tr_prayer);
        tr_date.setBackgroundResource(R.drawable.back);
        tr_prayer.setBackgroundResource(R.drawable.back);
        tr_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablerowcolor));
        tr_prayer.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablerowcolor));

        ImageView picture_date = (ImageView) dialogChoose.findViewById(R.id.iv_date);
        picture_date.setImageResource(R.drawable.calendar);
        TextView tv_date_ = (TextView) dialogChoose.findViewById(R.id.tv_date_);
        tv_date_.setTextColor(Color.BLACK);
        tv_date_.setTextSize(dialogTextSize);
        tv_date_.setTypeface(typeface_yekan, Typeface.BOLD);
        tv_date_.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tv_date_.setText("تاریخ");

        dialogtv_date = (TextView) dialogChoose.findViewById(R.id.tv_date);
        dialogtv_date.setTextColor(Color.BLACK);
        dialogtv_date.setTextSize(dialogTextSize);
        dialogtv_date.setTypeface(typeface_yekan, Typeface.BOLD);
        dialogtv_date.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        // The picker opens on today's solar date.
        SolarCalendar sc = new SolarCalendar();
        PersianCalendar initDate = new PersianCalendar();
        initDate.setPersianDate(sc.year, sc.month, sc.date);
        final PersianDatePickerDialog picker = new PersianDatePickerDialog(this);
        picker.setInitDate(initDate)
                .setTypeFace(typeface_yekan)
                .setActionTextColor(Color.BLACK);

        picker.setListener(new Listener() {
            @Override
            public void onDateSelected(PersianCalendar persianCalendar) {
                // Produces the same YY/MM/DD shape as today; month 7 and day 5 become 07 and 05.
                // This lets equals(today) in setListeners and methods_lastcase match a pick of
                // today.
                String y = zeroPad(persianCalendar.getPersianYear()).substring(2);
                String m = zeroPad(persianCalendar.getPersianMonth());
                String d = zeroPad(persianCalendar.getPersianDay());
                pray_date_input = y + "/" + m + "/" + d;
                // The label shows Persian digits, while pray_date_input keeps ASCII digits for
                // database lookups and comparisons.
                dialogtv_date.setText(FormatHelper.toPersianNumber(pray_date_input));
            }

            @Override
            public void onDisimised() {
            }
        });

        tr_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tr_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablerowcolor));
                picker.show();
            }
        });

        ImageView picture_prayer = (ImageView) dialogChoose.findViewById(R.id.iv_prayer);
        picture_prayer.setImageResource(R.drawable.sun);
        TextView tv_prayer_ = (TextView) dialogChoose.findViewById(R.id.tv_prayer_);
        tv_prayer_.setTextColor(Color.BLACK);
        tv_prayer_.setTextSize(dialogTextSize);
        tv_prayer_.setTypeface(typeface_yekan, Typeface.BOLD);
        tv_prayer_.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tv_prayer_.setText("نماز");

        dialogtv_prayer = (TextView) dialogChoose.findViewById(R.id.tv_prayer);
        dialogtv_prayer.setTextColor(Color.BLACK);
        dialogtv_prayer.setTextSize(dialogTextSize);
        dialogtv_prayer.setTypeface(typeface_yekan, Typeface.BOLD);
        dialogtv_prayer.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        tr_prayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tr_prayer.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablerowcolor));
                // Opens the prayer list, whose selection callback writes pray_prayer_input and
                // dialogtv_prayer.
                showRadioButtonDialog_prayer();
            }
        });
    }

    /**
     * Opens the repeat confirmation for the current picks.
     */
    private void methods_showDialogMissedConfirm() {
        Dialog dialogMissedConfirm = new Dialog(this);
        methods_dialogMissedConfirm(dialogMissedConfirm, pray_date_input, pray_prayer_input);
        dialogMissedConfirm.show();
    }

    /**
     * Returns true when a record exists for the date and prayer, and also when either argument is
     * null, so callers treat missing input as already recorded. The cursor is closed before
     * returning.
     */
    private boolean checkDb(String pdate, String pprayer) {
        boolean b = true; //consider it existing
        if(pdate != null && pprayer != null) {
            Cursor res = myDb.getPraybyTwo(pdate, pprayer);
            if(res.moveToFirst()){
                b = true;
            }else{
                b = false;
            }
            res.close();
        }
        return b;
    }

    /**
     * Lists the five prayer names in Persian as radio buttons. The chosen button's text becomes
     * pray_prayer_input word for word, so these labels must match those used by getPeriod,
     * getCurrentPrayer_Persian and the database.
     */
    private void showRadioButtonDialog_prayer() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.radiobutton_dialog_prayer);

        List<String> stringList = new ArrayList<>();
        stringList.add("صبح");
        stringList.add("ظهر");
        stringList.add("عصر");
        stringList.add("مغرب");
        stringList.add("عشا");

        RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radio_group);

        for (int i = 0; i < stringList.size(); i++) {
            RadioButton rb = new RadioButton(this); // dynamically creating RadioButton and adding to RadioGroup.
            rb.setText(stringList.get(i));
            rg.addView(rb);
            rb.setTypeface(typeface_yekan, Typeface.BOLD);
            rb.setTextSize(dialogTextSize);
            rb.setPadding(0,15,10,15);
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int childCount = group.getChildCount();
                // Finds the checked button by scanning the group's children, since no field keeps
                // a reference to the buttons created above.
                for (int x = 0; x < childCount; x++) {
                    RadioButton btn = (RadioButton) group.getChildAt(x);
                    if (btn.getId() == checkedId) {
                        pray_prayer_input = btn.getText().toString();
                        dialogtv_prayer.setText(pray_prayer_input);
                        Thread myThread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(500);
                                    dialog.dismiss();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        myThread.start();
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Starts timing once a prayer has been chosen; each confirming dialog button calls it. The
     * window stays on and the ringer goes silent until a lifecycle method restores both.
     */
    public void setListeners() {
        //Keep screen on mode
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Silent mode, when the system allows it (Do Not Disturb access)
        try {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } catch (SecurityException e) {
        }
        // Start chronometer
        chrono.setBase(SystemClock.elapsedRealtime());
        chrono.start();

        // A current prayer shows only its name. A missed pick for today that matches the open
        // prayer or the current state also shows only the name. Anything else shows the longer
        // missed-prayer-on-date text at size 20.
        if (isCurrent) {
            tv_prayer.setText(pray_prayer);

        } else {
            if (isMissed && pray_date.equals(today) &&
                    (pray_prayer.equals(pray_prayer_current) || pray_prayer.equals(Singleton.getInstance().getCurrentStatePersian()))) {
                tv_prayer.setText(pray_prayer);

            } else if (isMissed && (!pray_date.equals(today) || !pray_prayer.equals(pray_prayer_current))) {
                String missedString = "قضای نماز " + pray_prayer + " در " + pray_date;
                tv_prayer.setTextSize(20);
                tv_prayer.setText(missedString);
            }
        }
        // Marks reading in progress in Singleton; methods_lastcase and the lifecycle methods set
        // it back to false.
        Singleton.getInstance().setisReading(true);
        // Wall-clock start in HH:mm:ss. The saved duration and delay come from this stamp, not
        // from the chronometer.
        pray_start = time.format(Calendar.getInstance().getTime());
    }

    public boolean setStep(int currentStep) {
        return true;
    }

    /**
     * Ends timing and tries to save one record, then reports the outcome in a toast. If
     * setListeners never ran, pray_start is null and nothing is written.
     */
    private void methods_lastcase() {
        Singleton.getInstance().setisReading(false);
        try {
            chrono.stop();
        } catch (Exception e) {

        }
        try {
            pray_end = time.format(Calendar.getInstance().getTime());
            // Example: start 10:00:00 and end 10:12:30 give "00:12:30", which is 750 seconds and
            // within the default limits of 30 and 1200, so it is kept. A 20-second or 25-minute
            // session leaves pray_duration null, and the record is not saved.
            pray_duration = calculateDuration(pray_start, pray_end);
            if(pray_duration == "less" || pray_duration == "more")
                pray_duration = null;
            else {
                long pd = calculateString2Seconds(pray_duration);
                if(pd < minDuration || pd > maxDuration)
                    pray_duration = null;
            }

            // The delay is measured against the prayer's time window for today's open prayer, or
            // for a missed pick of today that matches it. Any other missed prayer gets the
            // configured default read from MISSEDDELAY.
            if (isCurrent) {
                pray_delay = getDelay(pray_start, pray_date, pray_prayer);

            } else if (isMissed && pray_date.equals(today) &&
                    (pray_prayer.equals(pray_prayer_current) ||
                            pray_prayer.equals(Singleton.getInstance().getCurrentStatePersian()))) {
                pray_delay = getDelay(pray_start, pray_date, pray_prayer);

            } else {
                pray_delay = missedDefDelay;
            }
        }catch (Exception e){}

        // Source label stored with the record, marking it as entered by the timer.
        pray_import = "زمان‌سنج";

        // All six values must be set before the database write. A rejected duration or a null
        // delay skips the write and shows the not-saved toast.
        if(pray_date != null && pray_prayer != null && pray_start != null && pray_end != null && pray_duration != null && pray_delay != null) {
        try {

            boolean isInserted = myDb.updateData(pray_date, pray_prayer, pray_start, pray_end, pray_duration, pray_delay, pray_import, pray_heart, pray_sincerity,pray_congregation, pray_partner, pray_place, pray_latlng);

                if (isInserted) {
                    customToast("\"نماز " + pray_prayer + " در " + pray_date + "\"" + " ذخیره شد!");
                    //cancel reminders
                    if (isInserted && pray_date.equals(today)) {
                        // Only saving today's second prayer of a pair cancels that pair's
                        // reminder: Asr cancels the Dhuhr reminder and Isha the Maqrib one, while
                        // Dawn cancels its own. Persian and English names are both accepted.
                        if(pray_prayer.equals("صبح") || pray_prayer.equals("Dawn"))
                            alarmCreate.cancelReminder_Dawn();
                        else if(pray_prayer.equals("عصر") || pray_prayer.equals("Asr"))
                            alarmCreate.cancelReminder_Dhuhr();
                        else if(pray_prayer.equals("عشا") || pray_prayer.equals("Isha"))
                            alarmCreate.cancelReminder_Maqrib();
                    }

                } else {
                    customToast("\"نماز " + pray_prayer + " در " + pray_date + "\"" + " ذخیره نشد!");
                }
            } catch (Exception e) {
            }
        }else{
                customToast("\"نماز " + pray_prayer + " در " + pray_date + "\"" + " ذخیره نشد!");
        }
    }

    /**
     * Starts a background loop that wakes every WAIT_TIME ms and, on the UI thread, copies the
     * chronometer's text into tv_chrono as "00 : MM : SS".
     */
    private void methods_chrono() {
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends when onDestroy interrupts the thread: sleep throws
                    // InterruptedException, which is caught outside the loop.
                    while (!isInterrupted()) {
                        Thread.sleep(WAIT_TIME);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: chronometer text 3:07 splits into 3 and 07 and is shown
                                // as 00 : 03 : 07.
                                String[] csSplit = chrono.getText().toString().split(":");
                                String chronoString = "00" + " : " + zeroPad(csSplit[0]) + " : " + zeroPad(csSplit[1]);
                                tv_chrono.setText(chronoString);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        thread.start();
    }

    private void prepareSensor() {

    }

    /**
     * The floating button is the normal stop control. It runs methods_lastcase to stop timing and
     * save, but leaves the activity open.
     */
    private void findViews() {
        fab = (FloatingActionButton) findViewById(R.id.fab_);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methods_lastcase();
            }
        });
        tv_prayer = (TextView) findViewById(R.id.textView01);
        tv_chrono = (TextView) findViewById(R.id.textView);
        chrono = (Chronometer) findViewById(R.id.chrono);
        // The raw chronometer is hidden; tv_chrono is the visible timer.
        chrono.setAlpha(0);
        tv_prayer.setTextColor(getResources().getColor(R.color.colorGray_));
        tv_chrono.setTextColor(getResources().getColor(R.color.colorGray_));
        tv_prayer.setTypeface(typeface_yekan, Typeface.BOLD);
        tv_chrono.setTypeface(typeface_yekan, Typeface.BOLD);
        tv_prayer.setTextSize(textSize);
        tv_chrono.setTextSize(chronoTextSize);
    }

    /**
     * Pads only a single character: 7 becomes 07, 12 stays 12, and -5 stays -5 because it already
     * has two characters.
     */
    public static String zeroPad(int integer) {
        String str = String.valueOf(integer);
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }
    /**
     * Same rule for strings; an empty string is returned unchanged.
     */
    public static String zeroPad(String str) {
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Undoes the fullscreen, portrait and keep-screen-on settings, restores the ringer mode saved
     * in onCreate, stops the timer thread and releases both media players.
     */
    @Override
    protected void onDestroy() {
        getSupportActionBar().show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Singleton.getInstance().setisReading(false);
        audioManager.setRingerMode(currentRingerMode);
        try {
            chrono.stop();
        } catch (Exception e) {

        }
        // Interrupting wakes the thread from sleep so its loop ends; otherwise it would keep
        // posting label updates after the activity is gone.
        thread.interrupt();
        if (mp != null) mp.release();
        if (mp_ != null) mp_.release();
        super.onDestroy();
    }

    /**
     * Restores the same window, orientation and ringer state as onDestroy, but does not call
     * methods_lastcase, so nothing is saved on this path.
     */
    @Override
    protected void onPause() {
        getSupportActionBar().show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Singleton.getInstance().setisReading(false);
        audioManager.setRingerMode(currentRingerMode);
        try {
            chrono.stop();
        } catch (Exception e) {

        }
        // Finishing here means a paused timing session never resumes; returning to the screen
        // starts a new one.
        finish();
        super.onPause();
    }

    /**
     * Back saves the session the same way as the floating button, through methods_lastcase, before
     * the default handling closes the activity.
     */
    @Override
    public void onBackPressed() {
        getSupportActionBar().show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Singleton.getInstance().setisReading(false);
        audioManager.setRingerMode(currentRingerMode);
        try {
            chrono.stop();
        } catch (Exception e) {

        }
        methods_lastcase();
        super.onBackPressed();
    }

    private void setAllFalse() {
        Singleton.getInstance().setIsPrayRead(0, false);
        Singleton.write("today_Dawn", false);
        Singleton.getInstance().setIsPrayRead(1, false);
        Singleton.write("today_Dhuhr", false);
        Singleton.getInstance().setIsPrayRead(2, false);
        Singleton.write("today_Asr", false);
        Singleton.getInstance().setIsPrayRead(3, false);
        Singleton.write("today_Maqrib", false);
        Singleton.getInstance().setIsPrayRead(4, false);
        Singleton.write("today_Isha", false);

    }

    private void setIsPrayRead() {
        switch (Singleton.getInstance().getCurrentPrayer_SharedPreferences()) {
            case "Dawn":
                Singleton.getInstance().setIsPrayRead(0, true);
                Singleton.write("today_Dawn", true);
                break;
            case "Dhuhr":
                Singleton.getInstance().setIsPrayRead(1, true);
                Singleton.write("today_Dhuhr", true);
                break;
            case "Asr":
                Singleton.getInstance().setIsPrayRead(2, true);
                Singleton.write("today_Asr", true);
                break;
            case "Maqrib":
                Singleton.getInstance().setIsPrayRead(3, true);
                Singleton.write("today_Maqrib", true);
                break;
            case "Isha":
                Singleton.getInstance().setIsPrayRead(4, true);
                Singleton.write("today_Isha", true);
                break;
            default:
                break;
        }
    }

    /**
     * Subtracts two HH:mm:ss strings field by field with borrowing and returns the difference
     * zero-padded as HH:mm:ss, or "less" when the end is before the start. Hour 0 is treated as
     * 24, so a session crossing midnight still comes out positive.
     */
    public static String calculateDuration(String ps, String pe) {
        String[] pray_durationArray = new String[3];
        String ret = "more";
        String[] psSplit = ps.split(":");
        long ps_h = Long.parseLong(psSplit[0]);
        long ps_m = Long.parseLong(psSplit[1]);
        long ps_s = Long.parseLong(psSplit[2]);
        String[] peSplit = pe.split(":");
        long pe_h = Long.parseLong(peSplit[0]);
        long pe_m = Long.parseLong(peSplit[1]);
        long pe_s = Long.parseLong(peSplit[2]);
        if (pe_h != 1) ps_h = midnight24(ps_h); // a start in hour 0 that ends in hour 1 stays in hour 0
        // Example: start 23:59:50 and end 00:00:10. The end hour becomes 24 while the start stays
        // 23, giving 1 h, -59 m, -40 s, which borrows down to 00:00:20.
        long dur_h = midnight24(pe_h) - ps_h;
        long dur_m = pe_m - ps_m;
        long dur_s = pe_s - ps_s;
        // Example of "less": 10:00:30 to 09:00:00 gives dur_h of -1.
        if (dur_h < 0) {
            ret = "less";
        } else if (dur_h == 0) {
            if (dur_m < 0) {
                ret = "less";
            } else if (dur_m == 0) {
                if (dur_s < 0) {
                    ret = "less";
                }
            } else if (dur_m > 0 && dur_s < 0) {
                dur_m -= 1;
                dur_s += 60;
            }
        } else if (dur_h > 0) {
            // With whole hours and negative minutes, one hour is borrowed into the minutes, then
            // one minute into negative seconds. For 10:50:40 to 12:10:20 the fields go from 2,
            // -40, -20 to 1, 20, -20 to 1, 19, 40.
            if (dur_m < 0) {
                dur_h -= 1;
                dur_m += 60;
                if (dur_s < 0) {
                    dur_m -= 1;
                    dur_s += 60;
                }
            } else if (dur_m == 0) {
                if (dur_s < 0) {
                    dur_h -= 1;
                    dur_m = 59;
                    dur_s += 60;
                }
            } else if (dur_m > 0 && dur_s < 0) {
                dur_m -= 1;
                dur_s += 60;
            }
        }
        // Each field gets at least two digits. The padded values are built even when the result is
        // "less", and are then discarded.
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
        if (ret != "less") {
            ret = pray_durationArray[0] + ":" + pray_durationArray[1] + ":" + pray_durationArray[2];
        }
        return ret;
    }

    /**
     * Maps hour 0 to 24 and leaves every other hour unchanged, so midnight sorts after 23.
     */
    private static long midnight24(long in) {
        long out = in;
        if (out == 0) {
            out += 24;
        }
        return out;
    }

    /**
     * Returns how long after its window opened the prayer was started, as HH:mm:ss. It returns
     * "error" when any input is null or the start falls outside the window from getPeriod. For Asr
     * and Isha the delay is recounted from the later start given by getPeriod_AsrIsha, and a start
     * before that point counts as 00:00:00.
     */
    private String getDelay(String se, String pray_date_, String pray_prayer_) {
        String dString;
        if(se != null && pray_date_ != null && pray_prayer_ != null) {
            String p = getPeriod(pray_date_, pray_prayer_);
            String s = p.split("-")[0];
            String e = p.split("-")[1];
            // Example: a window of 12:10:00 to 19:00:00 and a start at 16:00:00 pass both checks,
            // giving 03:50:00. For Asr with its own start at 15:40:00 this becomes 00:20:00, while
            // a start at 15:00:00 gives "less", stored as 00:00:00.
            if (!calculateDuration(s, se).equals("less") && !calculateDuration(se, e).equals("less")) {
                dString = calculateDuration(s, se);
                if (pray_prayer_.equals("عصر") || pray_prayer_.equals("عشا")) {//AsrIsha
                    String p_ = getPeriod_AsrIsha(pray_date_, pray_prayer_);
                    String s_ = p_.split("-")[0];
                    String e_ = p_.split("-")[1];
                    if (!calculateDuration(se, e_).equals("less")) {
                        dString = calculateDuration(s_, se);
                    }
                    if (dString.equals("less")) {
                        dString = "00:00:00";
                    }
                }
            } else {
                dString = "error";
            }
        }else {
            dString = "error";
        }
        return dString;
    }

    /**
     * Returns "start-end" for the prayer from the date's prayer-time list, appending ":00" to each
     * of the first eight entries so they take the HH:mm:ss form calculateDuration splits. The list
     * must have at least eight entries. The two noon prayers share entries 2 to 4 and the two
     * evening prayers entries 5 to 7, and any other name falls back to entries 0 to 1.
     */
    public String getPeriod(String date, String prayer) {
        String period;
        ArrayList<String> pt = Singleton.getInstance().preparePrayerTimes_byShamsiDate(date);
        for (int j = 0; j <= 7; j++) {
            pt.set(j, pt.get(j) + ":00");
        }

        switch (prayer) {
            case "صبح":
                period = pt.get(0) + "-" + pt.get(1);
                break;
            case "ظهر":
                period = pt.get(2) + "-" + pt.get(4);
                break;
            case "عصر":
                period = pt.get(2) + "-" + pt.get(4);
                break;
            case "مغرب":
                period = pt.get(5) + "-" + pt.get(7);
                break;
            case "عشا":
                period = pt.get(5) + "-" + pt.get(7);
                break;
            default:
                period = pt.get(0) + "-" + pt.get(1);
                break;
        }
        return period;
    }

    /**
     * Same as getPeriod, except Asr starts at entry 3 and Isha at entry 6. getDelay counts their
     * delay from these later starts.
     */
    public String getPeriod_AsrIsha(String date, String prayer) {
        String period;
        ArrayList<String> pt = Singleton.getInstance().preparePrayerTimes_byShamsiDate(date);
        for (int j = 0; j <= 7; j++) {
            pt.set(j, pt.get(j) + ":00");
        }

        switch (prayer) {
            case "صبح":
                period = pt.get(0) + "-" + pt.get(1);
                break;
            case "ظهر":
                period = pt.get(2) + "-" + pt.get(4);
                break;
            case "عصر":
                period = pt.get(3) + "-" + pt.get(4);
                break;
            case "مغرب":
                period = pt.get(5) + "-" + pt.get(7);
                break;
            case "عشا":
                period = pt.get(6) + "-" + pt.get(7);
                break;
            default:
                period = pt.get(0) + "-" + pt.get(1);
                break;
        }
        return period;
    }


    /**
     * Example: 01:02:03 gives 3723 seconds, and "less" gives -1.
     */
    private static long calculateString2Seconds(String d) {
        long h, m, s, seconds;
        if (!d.equals("less")) {
            String[] dSplit = d.split(":");
            h = Long.parseLong(dSplit[0]);
            m = Long.parseLong(dSplit[1]);
            s = Long.parseLong(dSplit[2]);
            seconds = h * 60 * 60 + m * 60 + s;
        } else {
            seconds = -1;
        }
        return seconds;
    }

    /**
     * Picks today's first unrecorded prayer for the current state. For noon it gives Dhuhr until
     * that is recorded, then Asr, then "noPrayer"; evening works the same with Maqrib then Isha.
     * Dawn has a single prayer, and any other state yields "noPrayer". It relies on pray_date
     * already holding today.
     */
    public String getCurrentPrayer_Persian() {
        String CurrentP;
        switch (Singleton.getInstance().getCurrentStatePersian()) {
            case "صبح":
                if (checkDb(pray_date, "صبح")) {
                    CurrentP = "noPrayer";
                } else {
                    CurrentP = "صبح";
                }
                break;
            case "ظهر":
                if (checkDb(pray_date, "ظهر")) {
                    if (checkDb(pray_date, "عصر")) {
                        CurrentP = "noPrayer";
                    } else {
                        CurrentP = "عصر";
                    }
                } else {
                    CurrentP = "ظهر";
                }
                break;
            case "مغرب":
                if (checkDb(pray_date, "مغرب")) {
                    if (checkDb(pray_date, "عشا")) {
                        CurrentP = "noPrayer";
                    } else {
                        CurrentP = "عشا";
                    }
                } else {
                    CurrentP = "مغرب";
                }
                break;
            default:
                CurrentP = "noPrayer";
                break;
        }
        return CurrentP;
    }

    private void customToastPrepare(){
        LayoutInflater inflater = getLayoutInflater();
        layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));

        text = (TextView) layout.findViewById(R.id.text);
    }

    /**
     * Shows the message in the layout inflated by customToastPrepare; the same view and TextView
     * are reused for every toast.
     */
    private void customToast(String toastString){
        text.setText(toastString);
        text.setTypeface(typeface_yekan);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
