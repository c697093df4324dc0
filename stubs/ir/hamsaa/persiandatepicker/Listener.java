// Stand-in for the Persian date picker library (not served by any registry here): only what io.iop calls.
package ir.hamsaa.persiandatepicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

public interface Listener {

    void onDateSelected(PersianCalendar persianCalendar);

    void onDisimised();

}// Listener
