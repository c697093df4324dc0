// Stand-in for the Persian date picker library (not served by any registry here): only what io.iop calls.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/**
 * PersianDatePickerDialog: an AlertDialog with three NumberPickers (year, month, day; tagged
 * "year", "month", "day"). The positive button hands the chosen date to the listener's
 * onDateSelected; any other way of closing the dialog calls onDisimised.
 */

public class PersianDatePickerDialog {

    private static final String[] MONTH_NAMES = {
            "\u0641\u0631\u0648\u0631\u062f\u06cc\u0646", "\u0627\u0631\u062f\u06cc\u0628\u0647\u0634\u062a",
            "\u062e\u0631\u062f\u0627\u062f", "\u062a\u06cc\u0631", "\u0645\u0631\u062f\u0627\u062f",
            "\u0634\u0647\u0631\u06cc\u0648\u0631", "\u0645\u0647\u0631", "\u0622\u0628\u0627\u0646",
            "\u0622\u0630\u0631", "\u062f\u06cc", "\u0628\u0647\u0645\u0646", "\u0627\u0633\u0641\u0646\u062f"};
    private static final String OK = "\u062a\u0627\u06cc\u06cc\u062f";
    private static final String CANCEL = "\u0627\u0646\u0635\u0631\u0627\u0641";
    private static final int YEARS_AFTER_INIT = 5;

    private final Context context;
    private PersianCalendar initDate = new PersianCalendar();
    private Typeface typeface;
    private Integer actionTextColor;
    private int minYear = 1380;
    private Listener listener;
    private AlertDialog dialog;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setInitDate(PersianCalendar initDate) {
        this.initDate = initDate;
        return this;
    }

    public PersianDatePickerDialog setTypeFace(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int minYear) {
        this.minYear = minYear;
        return this;
    }

    public PersianDatePickerDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    // the dialog last shown (null before show())
    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        int maxYear = Math.max(initDate.getPersianYear(), minYear) + YEARS_AFTER_INIT;
        final NumberPicker yearPicker = numberPicker("year", minYear, maxYear, initDate.getPersianYear());
        final NumberPicker monthPicker = numberPicker("month", 1, 12, initDate.getPersianMonth());
        monthPicker.setDisplayedValues(MONTH_NAMES);
        final NumberPicker dayPicker = numberPicker("day", 1,
                PersianCalendar.getMonthLength(yearPicker.getValue(), monthPicker.getValue()), initDate.getPersianDay());

        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayPicker.setMaxValue(PersianCalendar.getMonthLength(yearPicker.getValue(), monthPicker.getValue()));
            }
        };
        yearPicker.setOnValueChangedListener(monthLength);
        monthPicker.setOnValueChangedListener(monthLength);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(monthPicker);
        layout.addView(dayPicker);

        final boolean[] selected = {false};
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selected[0] = true;
                        PersianCalendar date = new PersianCalendar();
                        date.setPersianDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                        initDate = date; // the next show() starts at the chosen date
                        if (listener != null) listener.onDateSelected(date);
                    }
                })
                .setNegativeButton(CANCEL, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (!selected[0] && listener != null) listener.onDisimised();
                    }
                })
                .create();
        dialog.show();

        styleButton(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        styleButton(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
    }

    private NumberPicker numberPicker(String tag, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setTag(tag);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        return picker;
    }

    private void styleButton(Button button) {
        if (button == null) return;
        if (typeface != null) button.setTypeface(typeface);
        if (actionTextColor != null) button.setTextColor(actionTextColor);
    }

}// PersianDatePickerDialog
