/*
 * Builds the alarm and reminder settings screen: it reads each stored preference through Singleton
 * into switches, spinners and seek bars, then writes every user change back under the same key.
 * onCreate fixes the order: the toast view is prepared, the store is initialised, views are looked
 * up and styled, and then listeners are attached. Sound spinners open an audio picker with request
 * codes 0 to 5, and onActivityResult stores the picked URI under the key matching that code.
 * Switch listeners schedule or cancel work through one shared AlarmCreate; turning the
 * foreground-service switch off stops the service, cancels every alarm and reminder, and clears
 * their flags.
 */
package io.iop;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import io.iop.alarming.AlarmCreate;
import io.iop.alarming.ForegroundService;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity implements Constants {

    // properties Declaration
    float textsize;
    /**
     * Created in onCreate and applied, together with textsize, to the labels, the switches, every
     * spinner row and the toast text.
     */
    Typeface typeface_yekan;

    /**
     * The toast view is inflated once by customToastPrepare, and customToast reuses it for every
     * toast; text is the label inside it whose content changes per toast.
     */
    View layout;
    TextView text;

    boolean ftDawn;
    boolean ftSunrise;
    boolean ftDhuhr;
    boolean ftSunset;
    boolean ftMaqrib;
    boolean ftMidnight;

    /**
     * Rows 01 to 06 share one pattern: a name label, an on/off switch, a sound spinner with its
     * label, and a volume seek bar with its label. Rows 01, 03 and 05 are the alarm rows, and rows
     * 02, 04 and 06 are the reminder rows.
     */
    TextView tv_itemName01;
    Switch sw_item01;
    TextView tv_itemAlarmName01;
    Spinner sp_item01;
    TextView tv_itemSeekBarName01;
    SeekBar sb_item01;

    TextView tv_itemName02;
    Switch sw_item02;
    TextView tv_itemAlarmName02;
    Spinner sp_item02;
    TextView tv_itemSeekBarName02;
    SeekBar sb_item02;
    /**
     * Only the reminder rows (02, 04, 06) also have a spinner for the period-after value, which is
     * bound to the Dawn, Dhuhr and Maqrib period keys respectively.
     */
    TextView tv_itemAlarmAfter02;
    Spinner sp_itemAfter02;

    TextView tv_itemName03;
    Switch sw_item03;
    TextView tv_itemAlarmName03;
    Spinner sp_item03;
    TextView tv_itemSeekBarName03;
    SeekBar sb_item03;

    TextView tv_itemName04;
    Switch sw_item04;
    TextView tv_itemAlarmName04;
    Spinner sp_item04;
    TextView tv_itemSeekBarName04;
    SeekBar sb_item04;
    TextView tv_itemAlarmAfter04;
    Spinner sp_itemAfter04;

    TextView tv_itemName05;
    Switch sw_item05;
    TextView tv_itemAlarmName05;
    Spinner sp_item05;
    TextView tv_itemSeekBarName05;
    SeekBar sb_item05;

    TextView tv_itemName06;
    Switch sw_item06;
    TextView tv_itemAlarmName06;
    Spinner sp_item06;
    TextView tv_itemSeekBarName06;
    SeekBar sb_item06;
    TextView tv_itemAlarmAfter06;
    Spinner sp_itemAfter06;

    /**
     * Rows 07 and 08 have only a switch: 07 is bound to IS_AlarmSetSilent and 08 to
     * IS_ForegroundService.
     */
    TextView tv_itemName07;
    Switch sw_item07;

    TextView tv_itemName08;
    Switch sw_item08;

    TextView tv_itemName09;
    Switch sw_item09;

    /**
     * A single instance is shared by every switch listener, so the create and cancel calls for the
     * same alarm go through the same object.
     */
    public AlarmCreate alarmCreate = new AlarmCreate();

    //-----------------------------------------------------------------------onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before methods_findViewById runs, because findViewById searches
        // only the content view.
        setContentView(R.layout.activity_settings);
        setTitle("پیکربندی اذان‌ها و هشدارها");

        // Runs before typeface_yekan is created, which is why customToast sets the typeface each
        // time it shows a toast instead of setting it here.
        customToastPrepare();
        // Every method called below reads or writes through Singleton, so init has to come first.
        Singleton.init(getApplicationContext());    // Required for Singleton class

        // initialization of properties
        typeface_yekan = Typeface.createFromAsset(getAssets(), "fonts/BYekan.ttf");
        // TextView.setTextSize(float) treats this value as scaled pixels (sp), so the text follows
        // the user's font scale.
        textsize = 12;

        ftDawn = true;
        ftSunrise = true;
        ftDhuhr = true;
        ftSunset = true;
        ftMaqrib = true;
        ftMidnight = true;

        // call methods
        methods_findViewById();
        methods_setTypeface();
        methods_setTextSize();
        methods_setTextColor();
        methods_switches();
        methods_seekbars();
        methods_spinners();
        // Runs on every onCreate, so the three duration defaults are rewritten each time this
        // screen opens, replacing any value stored under those keys.
        methods_duration();

    } // end of onCreate
    //*********

    // stores the URI of the sound file picked for the given request code
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The request codes match those given in methods_spinners: 0 Dawn, 1 Sunrise, 2 Dhuhr, 3
        // Sunset, 4 Maqrib, 5 Midnight. For any result other than RESULT_OK, nothing is written,
        // so the stored value stays as it was.
        if (requestCode == 0)
        {
            if (resultCode == RESULT_OK)
            {
                // The URI is stored as its string form. Because that string differs from the
                // spinner's first entry, the spinner opens on its second entry the next time the
                // screen loads.
                Uri uri = data.getData();
                String stringUri = uri.toString();

                Singleton.write("VoiceAlarmDawn", stringUri);
            }
        }
        else if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                Uri uri = data.getData();
                String stringUri = uri.toString();

                Singleton.write("VoiceAlarmSunrise", stringUri);
            }
        }
        else if (requestCode == 2)
        {
            if (resultCode == RESULT_OK)
            {
                Uri uri = data.getData();
                String stringUri = uri.toString();

                Singleton.write("VoiceAlarmDhuhr", stringUri);
            }
        }
        else if (requestCode == 3)
        {
            if (resultCode == RESULT_OK)
            {
                Uri uri = data.getData();
                String stringUri = uri.toString();

                Singleton.write("VoiceAlarmSunset", stringUri);
            }
        }
        else if (requestCode == 4)
        {
            if (resultCode == RESULT_OK)
            {
                Uri uri = data.getData();
                String stringUri = uri.toString();

                Singleton.write("VoiceAlarmMaqrib", stringUri);
            }
        }
        else if (requestCode == 5)
        {
            if (resultCode == RESULT_OK)
            {
                Uri uri = data.getData();
                String stringUri = uri.toString();

                Singleton.write("VoiceAlarmMidnight", stringUri);
            }
        }
    } //*********

    // methods for getting file name from real file path
    public String getFileFromRealPath(String realPath)
    {   String fileName;
        // For example, "/storage/music/azan.mp3" splits into "", "storage", "music" and
        // "azan.mp3", and the last element is returned. A path with no slash is returned whole,
        // and String.split drops trailing empty parts, so a trailing slash yields the last
        // directory name.
        String[] split = realPath.split("/");
        fileName = split[split.length - 1];
        return fileName;
    } //*********

    // methods for getting real file path from URI
    public String getRealPathFromURI(Context context, Uri contentUri)
    {   Cursor cursor = null;

        try
        {   String[] proj = {MediaStore.Images.Media.DATA};
            // Asks the content resolver for just the MediaStore DATA column of the row behind
            // contentUri.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // getColumnIndexOrThrow throws IllegalArgumentException when the DATA column is not in
            // the result, instead of returning -1.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            // Reads the DATA value from the row that moveToFirst positioned the cursor on.
            return cursor.getString(column_index);
        }
        finally
        {
            // The finally block closes the cursor whether the read returns or throws; the null
            // check covers a failure before query assigned it.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    } //*********

    // store default duration values
    private void methods_duration()
    {
        int minD = 30;      // minimum alarm duration
        // 40 * 30 = 1200; together with minD these bounds are stored as plain ints under
        // MINDURATION and MAXDURATION.
        int maxD = 40*30;   // maximum alarm duration
        // Kept as an hours:minutes:seconds string, and written as a string rather than parsed
        // here.
        String missedDefDelay = "06:00:00";     // default delay for missed alarms

        Singleton.write("MINDURATION", minD);
        Singleton.write("MAXDURATION", maxD);
        Singleton.write("MISSEDDELAY", missedDefDelay);
    } //*********

    // Spinner Methods
    private void methods_spinners()
    {
        // The third argument becomes the request code for the audio picker and must stay in step
        // with the branches in onActivityResult: 0, 2 and 4 here for the alarm sounds.
        spinnerVoiceAlarm(sp_item01, "VoiceAlarmDawn", 0);
        spinnerVoiceAlarm(sp_item03, "VoiceAlarmDhuhr", 2);
        spinnerVoiceAlarm(sp_item05, "VoiceAlarmMaqrib", 4);
        // Reminder rows use request codes 1, 3 and 5 and a spinner whose default entry differs
        // from the alarm spinner's.
        spinnerVoiceReminder(sp_item02, "VoiceAlarmSunrise", 1);
        spinnerVoiceReminder(sp_item04, "VoiceAlarmSunset", 3);
        spinnerVoiceReminder(sp_item06, "VoiceAlarmMidnight", 5);

        // Rows 02, 04 and 06 are bound to the Dawn, Dhuhr and Maqrib period keys, which are not
        // the Sunrise, Sunset and Midnight names used for these rows' sound keys.
        spinnerPeriodAfter(sp_itemAfter02, "PeriodAfterDawn");
        spinnerPeriodAfter(sp_itemAfter04, "PeriodAfterDhuhr");
        spinnerPeriodAfter(sp_itemAfter06, "PeriodAfterMaqrib");
    } //*********

    // spinner for choosing the alarm sound
    private void spinnerVoiceAlarm(final Spinner spinner, final String sp, final int FILE_SELECT_CODE)
    {
        // Two entries: the first is the built-in sound, stored literally when picked; the second
        // opens the audio chooser and is never itself written to the store.
        List<String> catVoice = new ArrayList<String>();      // declaring list
        catVoice.add("غلوش");
        catVoice.add("بارگذاری");

        // defining adapter for spinner (creating)
        final ArrayAdapter<String> daVoice = new ArrayAdapter<String>(SettingsActivity.this, android.R.layout.simple_spinner_item, catVoice)
        {
            // The cast holds because android.R.layout.simple_spinner_item is a single TextView.
            // Only the closed spinner's view is forced to black text.
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface_yekan);
                ((TextView) v).setTextSize(textsize);
                ((TextView) v).setTextColor(Color.BLACK);
                return v;
            }

            // The dropdown rows get the same font and size but keep the dropdown layout's default
            // text colour.
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface_yekan);
                ((TextView) v).setTextSize(textsize);
                return v;
            }
        };

        daVoice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // defining dropdown View (changing)
        spinner.setAdapter(daVoice);  // assigning adapter in spinner (assigning)

        // When nothing is stored, the default equals the first entry, so the first entry is
        // selected. Any other stored value, such as a picked URI, selects the second entry.
        if (Singleton.read(sp, "غلوش").equals("غلوش"))
        {
            spinner.setSelection(daVoice.getPosition(catVoice.get(0)));  // defining default category
        }
        else
        {
            spinner.setSelection(daVoice.getPosition(catVoice.get(1)));  // custom sound category
        }

        // The selection listener is attached only after the user touches the spinner, so the
        // setSelection call above does not write to the store or open the chooser during setup.
        spinner.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Every touch installs a fresh listener, replacing the previous one; only the
                // latest instance is active.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        String string = parent.getItemAtPosition(position).toString();

                        // Choosing the second entry starts an ACTION_GET_CONTENT chooser limited
                        // to audio MIME types, and the picked file arrives later in
                        // onActivityResult.
                        if (string.equals("بارگذاری"))
                        {   Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("audio/*");

                            try
                            {
                                // FILE_SELECT_CODE is the request code that onActivityResult uses
                                // to decide which key receives the URI.
                                startActivityForResult(Intent.createChooser(intent, "یک فایل صوتی انتخاب کنید..."), FILE_SELECT_CODE);
                            }
                            catch (Exception e)
                            {
                                // If no activity can start the chooser, the exception is only
                                // printed and nothing is stored.
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // Stores the entry text itself, which the equals check above later
                            // compares against to restore the selection.
                            Singleton.write(sp, string);
                        }
                    }
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                    }
                });
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown as usual.
                return false;
            }
        });
    } //*********

    // spinner for choosing the reminder sound
    private void spinnerVoiceReminder(final Spinner spinner, final String sp, final int FILE_SELECT_CODE)
    {
        // Works like spinnerVoiceAlarm, including touch-time listener attachment and picker
        // launch; only the first, default entry differs.
        List<String> catVoice = new ArrayList<String>();      // declaring list
        catVoice.add("پیانو");
        catVoice.add("بارگذاری");

        // defining adapter for spinner (creating)
        final ArrayAdapter<String> daVoice = new ArrayAdapter<String>(SettingsActivity.this, android.R.layout.simple_spinner_item, catVoice)
        {
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface_yekan);
                ((TextView) v).setTextSize(textsize);
                ((TextView) v).setTextColor(Color.BLACK);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface_yekan);
                ((TextView) v).setTextSize(textsize);
                return v;
            }
        };

        daVoice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // defining dropdown View (changing)
        spinner.setAdapter(daVoice);  // assigning adapter in spinner (assigning)

        // Same restore rule as the alarm spinner: a stored value equal to this default selects the
        // first entry, and anything else selects the second.
        if (Singleton.read(sp, "پیانو").equals("پیانو"))
        {
            spinner.setSelection(daVoice.getPosition(catVoice.get(0)));  // defining default category
        }
        else
        {
            spinner.setSelection(daVoice.getPosition(catVoice.get(1)));  // custom sound category
        }

        // Deferring the listener until touch keeps the initial setSelection from writing the value
        // or launching the picker.
        spinner.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        String string = parent.getItemAtPosition(position).toString();

                        if (string.equals("بارگذاری"))
                        {   Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("audio/*");

                            try
                            {
                                startActivityForResult(Intent.createChooser(intent, "یک فایل صوتی انتخاب کنید..."), FILE_SELECT_CODE);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            Singleton.write(sp, string);
                        }
                    }
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                    }
                });
                return false;
            }
        });
    } //*********

    // spinner for the period-after values
    private void spinnerPeriodAfter(final Spinner spinner, final String sp)
    {
        // Choices are kept as strings. For example, picking "60" stores "60", and the same string
        // is looked up again on the next load.
        List<String> catPeriodAfter = new ArrayList<String>();      // declaring list
        catPeriodAfter.add("15");
        catPeriodAfter.add("30");
        catPeriodAfter.add("60");
        catPeriodAfter.add("90");
        catPeriodAfter.add("120");

        // defining adapter for spinner (creating)
        final ArrayAdapter<String> daPeriodAfter = new ArrayAdapter<String>(SettingsActivity.this, android.R.layout.simple_spinner_item, catPeriodAfter)
        {
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface_yekan);
                ((TextView) v).setTextSize(textsize);
                ((TextView) v).setTextColor(Color.BLACK);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface_yekan);
                ((TextView) v).setTextSize(textsize);
                return v;
            }
        };

        daPeriodAfter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // defining dropdown View (changing)
        spinner.setAdapter(daPeriodAfter);  // assigning adapter in spinner (assigning)
        // Reads the stored string, defaulting to "15", and selects the entry equal to it via
        // ArrayAdapter.getPosition.
        spinner.setSelection(daPeriodAfter.getPosition(Singleton.read(sp, catPeriodAfter.get(0))));  // defining default category

        // Attached immediately rather than on touch; a selection event raised during setup only
        // writes back the value that was just read, because no picker is involved.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The value is stored as the entry's text, not as a number.
                Singleton.write(sp, parent.getItemAtPosition(position).toString());
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    } //*********

    // SeekBar Methods
    private void methods_seekbars()
    {
        // Each volume key matches the row's sound key suffix, and all six rows go through the same
        // listener logic.
        seekbarListener(sb_item01, "VolumeAlarmDawn");
        seekbarListener(sb_item02, "VolumeAlarmSunrise");
        seekbarListener(sb_item03, "VolumeAlarmDhuhr");
        seekbarListener(sb_item04, "VolumeAlarmSunset");
        seekbarListener(sb_item05, "VolumeAlarmMaqrib");
        seekbarListener(sb_item06, "VolumeAlarmMidnight");
    } //*********

    // setting listener on SeekBar
    private void seekbarListener(final SeekBar sb, final String sp)
    {
        // The progress is set before the listener exists, so loading writes nothing. The default
        // is 8, and setProgress clamps a stored value to the bar's 0 to max range.
        sb.setProgress(Singleton.read(sp, 8));

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Writes on every progress change while dragging, not only when the drag ends.
                Singleton.write(sp, progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // The toast reads the value back from the store, so after a drag that ends at 5 it
                // shows the label followed by 5.
                customToast("صدای هشدار = " + Singleton.read(sp, 8));
            }
        });
    } //*********

    // Switch Methods
    private void methods_switches()
    {
        // Each alarm row has its own listener because each schedules a different alarm.
        switchListener_Dawn(sw_item01, "IS_AlarmSetDawn");
        switchListener_Dhuhr(sw_item03, "IS_AlarmSetDhuhr");
        switchListener_Maqrib(sw_item05, "IS_AlarmSetMaqrib");

        // Each reminder switch is tied to the alarm before it: row 02 to Dawn, row 04 to Dhuhr,
        // row 06 to Maqrib.
        switchListener_Sunrise(sw_item02, "IS_ReminderSetDawn");
        switchListener_Sunset(sw_item04, "IS_ReminderSetDhuhr");
        switchListener_Midnight(sw_item06, "IS_ReminderSetMaqrib");

        // The silent switch only stores its flag; it schedules and cancels nothing here.
        switchListener(sw_item07, "IS_AlarmSetSilent");
        switchListener_foregroundService(sw_item08, "IS_ForegroundService");
    } //*********

    // OnGeneral Switch Listener
    private void switchListener(final Switch sw, final String sp)
    {
        // The stored flag is shown on the switch before the listener is attached, so loading does
        // not trigger a write.
        boolean bool = Singleton.read(sp, true);      // true by default
        sw.setChecked(bool);

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {   Singleton.write(sp, true);
                }
                else
                {   Singleton.write(sp, false);
                }
            }
        });
    } //*********

    // Sunrise IS_ReminderSetDawn Switch Listener
    private void switchListener_Sunrise(final Switch sw, final String sp)
    {   boolean bool_Dawn = Singleton.read("IS_AlarmSetDawn", true);
        // The reminder starts checked only if both it and the Dawn alarm are on. For example,
        // alarm false and reminder true gives false.
        boolean bool = Singleton.read(sp, true);
        bool = bool && bool_Dawn;
        sw.setChecked(bool);
        // The combined value is written back, so an alarm that is off also leaves its reminder
        // flag stored as off. The combination is applied only here, at load.
        Singleton.write(sp, bool);

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {   Singleton.write(sp, true);
                }
                else
                {   Singleton.write(sp, false);
                    // Turning the reminder off cancels it, while turning it on only stores the
                    // flag; nothing is scheduled from this screen.
                    alarmCreate.cancelReminder_Dawn();
                }
            }
        });
    } //*********

    // Sunset IS_ReminderSetDhuhr Switch Listener
    private void switchListener_Sunset(final Switch sw, final String sp)
    {   boolean bool_Dhuhr = Singleton.read("IS_AlarmSetDhuhr", true);
        boolean bool = Singleton.read(sp, true);
        // Same rule as the Sunrise switch, using the Dhuhr alarm flag: the reminder starts on only
        // when both flags are true.
        bool = bool && bool_Dhuhr;
        sw.setChecked(bool);
        Singleton.write(sp, bool);

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {   Singleton.write(sp, true);
                }
                else
                {   Singleton.write(sp, false);
                    // Only the off branch acts on AlarmCreate; the on branch just stores true.
                    alarmCreate.cancelReminder_Dhuhr();
                }
            }
        });
    } //*********

    // Midnight IS_ReminderSetMaqrib Switch Listener
    private void switchListener_Midnight(final Switch sw, final String sp)
    {   boolean bool_Maqrib = Singleton.read("IS_AlarmSetMaqrib", true);
        boolean bool = Singleton.read(sp, true);
        // Same rule again, using the Maqrib alarm flag, and the combined value is written back
        // below.
        bool = bool && bool_Maqrib;
        sw.setChecked(bool);
        Singleton.write(sp, bool);

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {   Singleton.write(sp, true);
                }
                else
                {   Singleton.write(sp, false);
                    // Cancels only the Maqrib reminder; the alarm itself is left to its own
                    // switch.
                    alarmCreate.cancelReminder_Maqrib();
                }
            }
        });
    } //*********

    // Dawn Switch Listener
    private void switchListener_Dawn(final Switch sw, final String sp)
    {
        // Shows the stored flag, which defaults to on, before the listener is attached.
        boolean bool = Singleton.read(sp, true);      //IS_AlarmSet is true by default
        sw.setChecked(bool);

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Turning on stores true and then calls createAlarm with (0, 10); turning off
                // stores false and passes the same 10 to cancelAlarm. These paired numbers must be
                // changed together.
                if (isChecked)
                {   Singleton.write(sp, true);

                    // create alarm here
                    alarmCreate.createAlarm(getApplicationContext(),
                            0, 10);
                }
                else
                {   Singleton.write(sp, false);

                    // cancel alarm here
                    alarmCreate.cancelAlarm(getApplicationContext(),
                            10);
                }
            }
        });
    } //*********

    // Dhuhr Switch Listener
    private void switchListener_Dhuhr(final Switch sw, final String sp)
    {
        boolean bool = Singleton.read(sp, true);      //IS_AlarmSet is true by default
        sw.setChecked(bool);

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Same shape as the Dawn switch with (2, 40) on create, and 40 reused in
                // cancelAlarm.
                if (isChecked)
                {   Singleton.write(sp, true);

                    // create alarm here
                    alarmCreate.createAlarm(getApplicationContext(),
                            2, 40);
                }
                else
                {   Singleton.write(sp, false);

                    // cancel alarm here
                    alarmCreate.cancelAlarm(getApplicationContext(),
                            40);
                }
            }
        });
    } //*********

    // Maqrib Switch Listener
    private void switchListener_Maqrib(final Switch sw, final String sp)
    {
        boolean bool = Singleton.read(sp, true);      //IS_AlarmSet is true by default
        sw.setChecked(bool);

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Same shape with (5, 70) on create, and 70 reused in cancelAlarm.
                if (isChecked)
                {   Singleton.write(sp, true);

                    // create alarm here
                    alarmCreate.createAlarm(getApplicationContext(),
                            5, 70);
                }
                else
                {   Singleton.write(sp, false);

                    // cancel alarm here
                    alarmCreate.cancelAlarm(getApplicationContext(),
                            70);
                }
            }
        });
    } //*********

    // ForegroundService Switch Listener
    private void switchListener_foregroundService(final Switch sw, final String sp)
    {
        // Unlike the other switches, this one defaults to off.
        boolean bool = Singleton.read(sp, false);      // off by default
        sw.setChecked(bool);

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning on stores the flag and starts the service only; it neither restores
                    // nor reschedules the alarms or reminders that an earlier switch-off cleared.
                    Singleton.write(sp, true);

                    // start foreground service
                    Intent intent = new Intent(getApplicationContext(), ForegroundService.class);
                    startService(intent);

                } else {
                    Singleton.write(sp, false);

                    // stop foreground service and cancel all alarms
                    Intent intent = new Intent(getApplicationContext(), ForegroundService.class);
                    // Stops ForegroundService and then clears everything it may have had
                    // scheduled.
                    stopService(intent);

                    // These are the same three numbers the Dawn, Dhuhr and Maqrib alarm switches
                    // pass to cancelAlarm.
                    alarmCreate.cancelAlarm(getApplicationContext(),
                            10);
                    alarmCreate.cancelAlarm(getApplicationContext(),
                            40);
                    alarmCreate.cancelAlarm(getApplicationContext(),
                            70);

                    alarmCreate.cancelReminder_Dawn();
                    alarmCreate.cancelReminder_Dhuhr();
                    alarmCreate.cancelReminder_Maqrib();
                    // Beyond the three named reminders, the generic reminder and the pre-alarm are
                    // also cancelled.
                    alarmCreate.cancelReminder();

                    alarmCreate.cancelPreAlarm(getApplicationContext());

                    // All six alarm and reminder flags are stored as off, so the next load shows
                    // them off as well.
                    Singleton.write("IS_AlarmSetDawn", false);
                    Singleton.write("IS_AlarmSetDhuhr", false);
                    Singleton.write("IS_AlarmSetMaqrib", false);
                    Singleton.write("IS_ReminderSetDawn", false);
                    Singleton.write("IS_ReminderSetDhuhr", false);
                    Singleton.write("IS_ReminderSetMaqrib", false);

                    // show the alarm and reminder switches off, as stored
                    sw_item01.setChecked(false);
                    // When setChecked actually changes a switch's state, it fires that switch's
                    // listener. Each alarm or reminder switch that was on therefore runs its own
                    // off branch too, writing false again and repeating its cancel call.
                    sw_item02.setChecked(false);
                    sw_item03.setChecked(false);
                    sw_item04.setChecked(false);
                    sw_item05.setChecked(false);
                    sw_item06.setChecked(false);
                }
            }
        });
    } //*********

    // TextColor all widgets
    private void methods_setTextColor()
    {
        // Only labels and switches are coloured here; spinner text is coloured by the adapters,
        // and seek bars have no text.
        tv_itemName01.setTextColor(Color.BLACK);
        sw_item01.setTextColor(Color.BLACK);
        tv_itemAlarmName01.setTextColor(Color.BLACK);
        tv_itemSeekBarName01.setTextColor(Color.BLACK);

        tv_itemName02.setTextColor(Color.BLACK);
        sw_item02.setTextColor(Color.BLACK);
        tv_itemAlarmName02.setTextColor(Color.BLACK);
        tv_itemAlarmAfter02.setTextColor(Color.BLACK);
        tv_itemSeekBarName02.setTextColor(Color.BLACK);

        tv_itemName03.setTextColor(Color.BLACK);
        sw_item03.setTextColor(Color.BLACK);
        tv_itemAlarmName03.setTextColor(Color.BLACK);
        tv_itemSeekBarName03.setTextColor(Color.BLACK);

        tv_itemName04.setTextColor(Color.BLACK);
        sw_item04.setTextColor(Color.BLACK);
        tv_itemAlarmName04.setTextColor(Color.BLACK);
        tv_itemAlarmAfter04.setTextColor(Color.BLACK);
        tv_itemSeekBarName04.setTextColor(Color.BLACK);

        tv_itemName05.setTextColor(Color.BLACK);
        sw_item05.setTextColor(Color.BLACK);
        tv_itemAlarmName05.setTextColor(Color.BLACK);
        tv_itemSeekBarName05.setTextColor(Color.BLACK);

        tv_itemName06.setTextColor(Color.BLACK);
        sw_item06.setTextColor(Color.BLACK);
        tv_itemAlarmName06.setTextColor(Color.BLACK);
        tv_itemAlarmAfter06.setTextColor(Color.BLACK);
        tv_itemSeekBarName06.setTextColor(Color.BLACK);

        tv_itemName07.setTextColor(Color.BLACK);
        sw_item07.setTextColor(Color.BLACK);

        tv_itemName08.setTextColor(Color.BLACK);
        sw_item08.setTextColor(Color.BLACK);
    } //*********

    // all widgets typeface
    private void methods_setTypeface()
    {
        // Covers the same set of widgets as the colour and size methods, so a new row must be
        // added to all three.
        tv_itemName01.setTypeface(typeface_yekan);
        sw_item01.setTypeface(typeface_yekan);
        tv_itemAlarmName01.setTypeface(typeface_yekan);
        tv_itemSeekBarName01.setTypeface(typeface_yekan);

        tv_itemName02.setTypeface(typeface_yekan);
        sw_item02.setTypeface(typeface_yekan);
        tv_itemAlarmName02.setTypeface(typeface_yekan);
        tv_itemAlarmAfter02.setTypeface(typeface_yekan);
        tv_itemSeekBarName02.setTypeface(typeface_yekan);

        tv_itemName03.setTypeface(typeface_yekan);
        sw_item03.setTypeface(typeface_yekan);
        tv_itemAlarmName03.setTypeface(typeface_yekan);
        tv_itemSeekBarName03.setTypeface(typeface_yekan);

        tv_itemName04.setTypeface(typeface_yekan);
        sw_item04.setTypeface(typeface_yekan);
        tv_itemAlarmName04.setTypeface(typeface_yekan);
        tv_itemAlarmAfter04.setTypeface(typeface_yekan);
        tv_itemSeekBarName04.setTypeface(typeface_yekan);

        tv_itemName05.setTypeface(typeface_yekan);
        sw_item05.setTypeface(typeface_yekan);
        tv_itemAlarmName05.setTypeface(typeface_yekan);
        tv_itemSeekBarName05.setTypeface(typeface_yekan);

        tv_itemName06.setTypeface(typeface_yekan);
        sw_item06.setTypeface(typeface_yekan);
        tv_itemAlarmName06.setTypeface(typeface_yekan);
        tv_itemAlarmAfter06.setTypeface(typeface_yekan);
        tv_itemSeekBarName06.setTypeface(typeface_yekan);

        tv_itemName07.setTypeface(typeface_yekan);
        sw_item07.setTypeface(typeface_yekan);

        tv_itemName08.setTypeface(typeface_yekan);
        sw_item08.setTypeface(typeface_yekan);
    } //*********

    // all widgets text size
    private void methods_setTextSize()
    {
        // Every widget gets the same 12 sp size taken from the textsize field.
        tv_itemName01.setTextSize(textsize);
        sw_item01.setTextSize(textsize);
        tv_itemAlarmName01.setTextSize(textsize);
        tv_itemSeekBarName01.setTextSize(textsize);

        tv_itemName02.setTextSize(textsize);
        sw_item02.setTextSize(textsize);
        tv_itemAlarmName02.setTextSize(textsize);
        tv_itemAlarmAfter02.setTextSize(textsize);
        tv_itemSeekBarName02.setTextSize(textsize);

        tv_itemName03.setTextSize(textsize);
        sw_item03.setTextSize(textsize);
        tv_itemAlarmName03.setTextSize(textsize);
        tv_itemSeekBarName03.setTextSize(textsize);

        tv_itemName04.setTextSize(textsize);
        sw_item04.setTextSize(textsize);
        tv_itemAlarmName04.setTextSize(textsize);
        tv_itemAlarmAfter04.setTextSize(textsize);
        tv_itemSeekBarName04.setTextSize(textsize);

        tv_itemName05.setTextSize(textsize);
        sw_item05.setTextSize(textsize);
        tv_itemAlarmName05.setTextSize(textsize);
        tv_itemSeekBarName05.setTextSize(textsize);

        tv_itemName06.setTextSize(textsize);
        sw_item06.setTextSize(textsize);
        tv_itemAlarmName06.setTextSize(textsize);
        tv_itemAlarmAfter06.setTextSize(textsize);
        tv_itemSeekBarName06.setTextSize(textsize);

        tv_itemName07.setTextSize(textsize);
        sw_item07.setTextSize(textsize);

        tv_itemName08.setTextSize(textsize);
        sw_item08.setTextSize(textsize);
    } //*********

    // FindViewById on all widgets
    private void methods_findViewById()
    {
        // Each id must exist in activity_settings. findViewById returns null for a missing id, and
        // the first styling call on that field would then throw.
        tv_itemName01 = (TextView) findViewById(R.id.tv_itemName01);
        tv_itemAlarmName01 = (TextView) findViewById(R.id.tv_itemAlarmName01);
        tv_itemSeekBarName01 = (TextView) findViewById(R.id.tv_itemSeekBarName01);

        sw_item01 = (Switch) findViewById(R.id.sw_item01);
        sp_item01 = (Spinner) findViewById(R.id.sp_item01);
        sb_item01 = (SeekBar) findViewById(R.id.sb_item01);

        tv_itemName02 = (TextView) findViewById(R.id.tv_itemName02);
        tv_itemAlarmName02 = (TextView) findViewById(R.id.tv_itemAlarmName02);
        tv_itemAlarmAfter02 = (TextView) findViewById(R.id.tv_itemAlarmAfter02);
        tv_itemSeekBarName02 = (TextView) findViewById(R.id.tv_itemSeekBarName02);

        sw_item02 = (Switch) findViewById(R.id.sw_item02);
        sp_item02 = (Spinner) findViewById(R.id.sp_item02);
        sp_itemAfter02 = (Spinner) findViewById(R.id.sp_itemAfter02);
        sb_item02 = (SeekBar) findViewById(R.id.sb_item02);

        tv_itemName03 = (TextView) findViewById(R.id.tv_itemName03);
        tv_itemAlarmName03 = (TextView) findViewById(R.id.tv_itemAlarmName03);
        tv_itemSeekBarName03 = (TextView) findViewById(R.id.tv_itemSeekBarName03);

        sw_item03 = (Switch) findViewById(R.id.sw_item03);
        sp_item03 = (Spinner) findViewById(R.id.sp_item03);
        sb_item03 = (SeekBar) findViewById(R.id.sb_item03);

        tv_itemName04 = (TextView) findViewById(R.id.tv_itemName04);
        tv_itemAlarmName04 = (TextView) findViewById(R.id.tv_itemAlarmName04);
        tv_itemAlarmAfter04 = (TextView) findViewById(R.id.tv_itemAlarmAfter04);
        tv_itemSeekBarName04 = (TextView) findViewById(R.id.tv_itemSeekBarName04);

        sw_item04 = (Switch) findViewById(R.id.sw_item04);
        sp_item04 = (Spinner) findViewById(R.id.sp_item04);
        sp_itemAfter04 = (Spinner) findViewById(R.id.sp_itemAfter04);
        sb_item04 = (SeekBar) findViewById(R.id.sb_item04);

        tv_itemName05 = (TextView) findViewById(R.id.tv_itemName05);
        tv_itemAlarmName05 = (TextView) findViewById(R.id.tv_itemAlarmName05);
        tv_itemSeekBarName05 = (TextView) findViewById(R.id.tv_itemSeekBarName05);

        sw_item05 = (Switch) findViewById(R.id.sw_item05);
        sp_item05 = (Spinner) findViewById(R.id.sp_item05);
        sb_item05 = (SeekBar) findViewById(R.id.sb_item05);

        tv_itemName06 = (TextView) findViewById(R.id.tv_itemName06);
        tv_itemAlarmName06 = (TextView) findViewById(R.id.tv_itemAlarmName06);
        tv_itemAlarmAfter06 = (TextView) findViewById(R.id.tv_itemAlarmAfter06);
        tv_itemSeekBarName06 = (TextView) findViewById(R.id.tv_itemSeekBarName06);

        sw_item06 = (Switch) findViewById(R.id.sw_item06);
        sp_item06 = (Spinner) findViewById(R.id.sp_item06);
        sp_itemAfter06 = (Spinner) findViewById(R.id.sp_itemAfter06);
        sb_item06 = (SeekBar) findViewById(R.id.sb_item06);

        // The last two rows look up only a label and a switch, matching their fields.
        tv_itemName07 = (TextView) findViewById(R.id.tv_itemName07);
        sw_item07 = (Switch) findViewById(R.id.sw_item07);

        tv_itemName08 = (TextView) findViewById(R.id.tv_itemName08);
        sw_item08 = (Switch) findViewById(R.id.sw_item08);
    } //*********

    // customToast Initialization
    private void customToastPrepare()
    {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated once at start-up; the resulting view is kept in the layout field and reused by
        // customToast.
        layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        text = (TextView) layout.findViewById(R.id.text);
    } //*********

    // customToast
    private void customToast(String toastString)
    {
        // The typeface is applied here rather than in customToastPrepare, because typeface_yekan
        // is still unset when the prepare method runs.
        text.setText(toastString);
        text.setTypeface(typeface_yekan);

        // A new Toast is built on each call, but every one shows the same shared layout view with
        // its text just replaced.
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    } //*********

}   // end of class
