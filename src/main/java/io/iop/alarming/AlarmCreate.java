/*
 * Schedules the day's prayer alarms and the reminders that follow them, all through AlarmManager
 * and PendingIntent broadcasts. onReceive runs when the daily broadcast with request code 300
 * arrives; it calls createAlarm for the Dawn, Dhuhr and Maqrib adhans, each of which fires
 * NotificationReceiver. The reminder methods pick a follow-up time from a counter persisted
 * through Singleton and schedule ReminderNotificationReceiver under codes 210, 240 or 270. Each
 * alarm is identified by its target receiver class plus its request code, so the cancel methods
 * and the existence checks must rebuild that same pair to find it.
 */
package io.iop.alarming;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import io.iop.Constants;
import io.iop.Singleton;

import java.util.Calendar;

public class AlarmCreate extends BroadcastReceiver implements Constants {

    /**
     * Captured once when the receiver is constructed; createReminder, cancelReminder and the
     * private reminder methods read the current state and counters through it.
     */
    Singleton singleton = Singleton.getInstance();

    /**
     * Reads the three per-prayer switches, each defaulting to true when never stored, and
     * schedules an adhan alarm for every one that is on.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        //Načítavame dáta z MEMORY
        Toast.makeText(context, "Creating alarms...", Toast.LENGTH_SHORT).show();
        // The playing flag is cleared first, then Singleton is initialised with this context and
        // the context is stored, because createAlarm and the reminder methods later read it back
        // through getContextSingleton.
        Singleton.getInstance().setIsMpPlaying(false);
        Singleton.init(context);
        Singleton.getInstance().setContextSingleton(context);

        //Ak je nastavené, vytvoria sa jednotlivé alarmy.
        if (Singleton.read("IS_AlarmSetDawn",true)){
            // Arguments are the prayer-time index passed to getIntAdhanHour/getIntAdhanMinute and
            // the PendingIntent request code: Dawn uses index 0 with code 10, Dhuhr index 2 with
            // code 40, Maqrib index 5 with code 70.
            createAlarm(context, 0, 10);
        }
        if (Singleton.read("IS_AlarmSetDhuhr",true)){
            createAlarm(context, 2, 40);
        }
        if (Singleton.read("IS_AlarmSetMaqrib",true)){
            createAlarm(context, 5, 70);
        }




    }

    /**
     * Schedules one NotificationReceiver broadcast for today's time of the given prayer. Nothing
     * is scheduled if isAlarm finds a pending broadcast under AlarmStartIndex, or if that time has
     * already passed today; there is no roll-over to tomorrow, so a past time is left to the next
     * day's run of onReceive.
     */
    public void createAlarm(Context context, int prayTimeIndex, int AlarmStartIndex) {

        Intent allAdhanIntent = new Intent(context, NotificationReceiver.class);
        Singleton.getInstance().setContextSingleton(context);

        if (!isAlarm(context,AlarmStartIndex)) {
            int AdhanHour = Singleton.getInstance().getIntAdhanHour(prayTimeIndex);
            int AdhanMinute = Singleton.getInstance().getIntAdhanMinute(prayTimeIndex);

            // Calendar.getInstance() starts at the current date and time, so overwriting hour,
            // minute, second and millisecond gives the prayer time on today's date; for example
            // 05:12 becomes today at 05:12:00.000.
            Calendar nowTime = Calendar.getInstance();
            nowTime.setTimeInMillis(System.currentTimeMillis());
            Calendar AdhanTime = Calendar.getInstance();
            AdhanTime.set(Calendar.HOUR_OF_DAY, AdhanHour);
            AdhanTime.set(Calendar.MINUTE, AdhanMinute);
            AdhanTime.set(Calendar.SECOND, 0);
            AdhanTime.set(Calendar.MILLISECOND, 0);

            // Strict comparison: a prayer time equal to or earlier than now schedules nothing.
            if (AdhanTime.after(nowTime)) {

                // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same receiver and
                // request code, so the alarm set below replaces rather than adds to an existing
                // one.
                PendingIntent dayAdhanPendingIntent;
                AlarmManager dayAdhanAlarm;

                // Create the pending intent and set it in the intent.
                dayAdhanPendingIntent = PendingIntent.getBroadcast(
                        context,
                        AlarmStartIndex,
                        allAdhanIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                // Get the alarm manager.
                dayAdhanAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // SDK above LOLLIPOP_MR1 (API 23+) uses setExactAndAllowWhileIdle so the alarm
                // still fires in Doze; above JELLY_BEAN_MR2 (API 19+) setExact is needed because
                // plain set may be batched there; older versions fall back to set, which is exact
                // on those releases.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    dayAdhanAlarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, AdhanTime.getTimeInMillis(), dayAdhanPendingIntent);
                } else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    dayAdhanAlarm.setExact(AlarmManager.RTC_WAKEUP, AdhanTime.getTimeInMillis(), dayAdhanPendingIntent);
                } else {
                    dayAdhanAlarm.set(AlarmManager.RTC_WAKEUP, AdhanTime.getTimeInMillis(), dayAdhanPendingIntent);
                }
            }
        }
    }

    /**
     * Cancels the NotificationReceiver alarm stored under AlarmStartIndex, if one exists; when
     * FLAG_NO_CREATE finds none, the method does nothing and creates no PendingIntent.
     */
    public void cancelAlarm(Context context, int AlarmStartIndex) {
        Intent allAdhanIntent = new Intent(context, NotificationReceiver.class);
        PendingIntent AdhanPendingIntent;
        AlarmManager AdhanAlarm;
        Singleton.getInstance().setContextSingleton(context);
        boolean alarmUp = (PendingIntent.getBroadcast(context, AlarmStartIndex,
                allAdhanIntent,
                PendingIntent.FLAG_NO_CREATE) != null);

        if (alarmUp) {
            // A fresh PendingIntent with the same receiver and request code matches the scheduled
            // one, so AlarmManager.cancel removes that alarm; cancelling the PendingIntent itself
            // afterwards makes later FLAG_NO_CREATE lookups return null.
            AdhanPendingIntent = PendingIntent.getBroadcast(context, AlarmStartIndex,
                    allAdhanIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AdhanAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            AdhanAlarm.cancel(AdhanPendingIntent);
            AdhanPendingIntent.cancel();
        }

    }

    /**
     * Same cancel pattern as cancelAlarm, but for the repeating broadcast to AlarmCreate under
     * request code 300, which ForegroundService schedules.
     */
    public void cancelPreAlarm(Context context) {
        Intent intent = new Intent(context, AlarmCreate.class);
        Singleton.getInstance().setContextSingleton(context);

        boolean alarmUp = (PendingIntent.getBroadcast(context, 300,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        if (alarmUp) {
            PendingIntent mpendingIntent;
            AlarmManager malarmManager;

            mpendingIntent = PendingIntent.getBroadcast(context, 300,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            malarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            malarmManager.cancel(mpendingIntent);
            mpendingIntent.cancel();
        }

    }

    /**
     * Dispatches on the state string from Singleton; any state other than "Dawn", "Dhuhr" or
     * "Maqrib" schedules nothing.
     */
    public void createReminder(){

        switch (singleton.getCurrentState()) {
            case "Dawn": createReminder_Dawn(); break;
            case "Dhuhr": createReminder_Dhuhr(); break;
            case "Maqrib": createReminder_Maqrib(); break;
        }

    }

    /**
     * Schedules the next Dawn reminder. Each call advances the persisted counter by one; while the
     * counter is below maxINDEX the reminder falls a whole number of steps after the Dawn time, at
     * maxINDEX it falls 15 minutes before sunrise, and beyond that nothing is scheduled. Uses the
     * context last stored with setContextSingleton.
     */
    private void createReminder_Dawn(){

        Context context = singleton.getContextSingleton();
        Intent dawnReminderIntent = new Intent(context, ReminderNotificationReceiver.class);

        //Creating the counter
        int INDEX = Singleton.read(singleton.getINDEX_Reminder(), 0);
        // The counter is written back before any check, so it advances even when no reminder ends
        // up scheduled; NotificationReceiver resets it to 0 on each adhan, making the first call
        // after an adhan use INDEX 1.
        INDEX = INDEX + 1;
        Singleton.write(singleton.getINDEX_Reminder(), INDEX);


        //TODO: Create method for this setup
        boolean isAlarm = isAlarm(context, 210);
        // The step in minutes is stored as a string and defaults to "30"; a non-numeric stored
        // value makes Integer.parseInt throw NumberFormatException.
        int reminderMinuteStepDawn = Integer.parseInt(Singleton.read("PeriodAfterDawn", "30"));
        // Number of reminder slots. Example: a getTimeforDawn() result of 90 with the default step
        // 30 gives maxINDEX 3, so calls 1 and 2 land 30 and 60 minutes after Dawn, call 3 lands at
        // sunrise minus 15 minutes, and call 4 schedules nothing.
        double maxINDEX = Math.floor(singleton.getTimeforDawn() / reminderMinuteStepDawn);
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTimeInMillis(System.currentTimeMillis());


        //TODO: Create method for the following:
        //Creating the calendar object for Dawn
        int AdhanHour = Singleton.getInstance().getIntAdhanHour(0);
        int AdhanMinute = Singleton.getInstance().getIntAdhanMinute(0);
        Calendar AdhanTime = Calendar.getInstance();
        AdhanTime.set(Calendar.HOUR_OF_DAY, AdhanHour);
        AdhanTime.set(Calendar.MINUTE, AdhanMinute);
        AdhanTime.set(Calendar.SECOND, 0);
        AdhanTime.set(Calendar.MILLISECOND, 0);


        //TODO: Create method for the following:
        //Creating the calendar object for Sunrise
        int SunriseHour = Singleton.getInstance().getIntAdhanHour(1);
        int SunriseMinute = Singleton.getInstance().getIntAdhanMinute(1);
        Calendar AdhanTime_sunrise = Calendar.getInstance();
        AdhanTime_sunrise.set(Calendar.HOUR_OF_DAY, SunriseHour);
        AdhanTime_sunrise.set(Calendar.MINUTE, SunriseMinute);
        AdhanTime_sunrise.set(Calendar.SECOND, 0);
        AdhanTime_sunrise.set(Calendar.MILLISECOND, 0);


        //The Calendar object which will eventually create the alarm to the manager
        Calendar targetTime = AdhanTime;

        // targetTime is the same object as AdhanTime, so add moves AdhanTime too. Example: Dawn
        // 05:00, step 30, INDEX 2 gives 05:00 + 60 minutes = 06:00. When INDEX exceeds maxINDEX
        // neither branch runs and targetTime stays at the Dawn time, but the condition below then
        // blocks scheduling.
        if (INDEX < maxINDEX){
            targetTime.add(Calendar.MINUTE, reminderMinuteStepDawn * INDEX);
        } else if (INDEX == maxINDEX){
            //this is for statement to set an alarm for 15 mins before the sunrise time
            AdhanTime_sunrise.add(Calendar.MINUTE, -15);
            targetTime = AdhanTime_sunrise;
        }

        // All three must hold: isAlarm finds nothing under code 210, the counter has not passed
        // maxINDEX, and the target is still in the future.
        if (!isAlarm && INDEX <= maxINDEX && targetTime.after(nowTime)){

            //TODO: Create method for the following

            PendingIntent reminderPendingIntent;
            AlarmManager reminderAlarm;
            // Create the pending intent and set it in the intent.
            reminderPendingIntent = PendingIntent.getBroadcast(
                    context,
                    210,
                    dawnReminderIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // Get the alarm manager.
            reminderAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            //TODO: create the AlarmManager method for all three "state" parts
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Same SDK-based choice between setExactAndAllowWhileIdle, setExact and set as in
                // createAlarm.
                reminderAlarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, targetTime.getTimeInMillis(), reminderPendingIntent);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                reminderAlarm.setExact(AlarmManager.RTC_WAKEUP, targetTime.getTimeInMillis(), reminderPendingIntent);
            } else {
                reminderAlarm.set(AlarmManager.RTC_WAKEUP, targetTime.getTimeInMillis(), reminderPendingIntent);
            }

        }

    }

    /**
     * Dhuhr variant of createReminder_Dawn: prayer index 2, step key "PeriodAfterDhuhr", request
     * code 240, and the last slot is 30 minutes before the time at index 4, which this method
     * reads as sunset.
     */
    private void createReminder_Dhuhr(){

        Context context = singleton.getContextSingleton();
        Intent dhuhrReminderIntent = new Intent(context, ReminderNotificationReceiver.class);

        //Creating the counter
        int INDEX = Singleton.read(singleton.getINDEX_Reminder(), 0);
        INDEX = INDEX + 1;
        Singleton.write(singleton.getINDEX_Reminder(), INDEX);

        boolean isAlarm = isAlarm(context, 240);
        int reminderMinuteStepDhuhr = Integer.parseInt(Singleton.read("PeriodAfterDhuhr", "30"));
        double maxINDEX = Math.floor(singleton.getTimeforDhuhr() / reminderMinuteStepDhuhr);
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTimeInMillis(System.currentTimeMillis());

        //Creating the calendar object for Dhuhr
        int AdhanHour = Singleton.getInstance().getIntAdhanHour(2);
        int AdhanMinute = Singleton.getInstance().getIntAdhanMinute(2);
        Calendar AdhanTime = Calendar.getInstance();
        AdhanTime.set(Calendar.HOUR_OF_DAY, AdhanHour);
        AdhanTime.set(Calendar.MINUTE, AdhanMinute);
        AdhanTime.set(Calendar.SECOND, 0);
        AdhanTime.set(Calendar.MILLISECOND, 0);

        //Creating the calendar object for Sunset
        int SunsetHour = Singleton.getInstance().getIntAdhanHour(4);
        int SunsetMinute = Singleton.getInstance().getIntAdhanMinute(4);
        Calendar AdhanTime_sunset = Calendar.getInstance();
        AdhanTime_sunset.set(Calendar.HOUR_OF_DAY, SunsetHour);
        AdhanTime_sunset.set(Calendar.MINUTE, SunsetMinute);
        AdhanTime_sunset.set(Calendar.SECOND, 0);
        AdhanTime_sunset.set(Calendar.MILLISECOND, 0);


        //The Calendar object which will eventually create the alarm to the manager
        Calendar targetTime = AdhanTime;

        // Example: Dhuhr 12:30, step 30, INDEX 1 gives 13:00; with sunset at 18:40 the slot at
        // INDEX == maxINDEX gives 18:10.
        if (INDEX < maxINDEX){
            targetTime.add(Calendar.MINUTE, reminderMinuteStepDhuhr * INDEX);
        } else if (INDEX == maxINDEX){
            AdhanTime_sunset.add(Calendar.MINUTE, -30);
            targetTime = AdhanTime_sunset;
        }

        if (!isAlarm && INDEX <= maxINDEX && targetTime.after(nowTime)){

            PendingIntent reminderPendingIntent;
            AlarmManager reminderAlarm;
            // Create the pending intent and set it in the intent.
            reminderPendingIntent = PendingIntent.getBroadcast(
                    context,
                    240,
                    dhuhrReminderIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // Get the alarm manager.
            reminderAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                reminderAlarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, targetTime.getTimeInMillis(), reminderPendingIntent);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                reminderAlarm.setExact(AlarmManager.RTC_WAKEUP, targetTime.getTimeInMillis(), reminderPendingIntent);
            } else {
                reminderAlarm.set(AlarmManager.RTC_WAKEUP, targetTime.getTimeInMillis(), reminderPendingIntent);
            }

        }
    }

    /**
     * Maqrib variant: prayer index 5, step key "PeriodAfterMaqrib", request code 270, and the last
     * slot is derived from the time at index 7, which this method reads as midnight.
     */
    private void createReminder_Maqrib(){

        Context context = singleton.getContextSingleton();
        Intent maqribReminderIntent = new Intent(context, ReminderNotificationReceiver.class);

        // Creating the counter
        int INDEX = Singleton.read(singleton.getINDEX_Reminder(), 0);
        INDEX = INDEX + 1;
        Singleton.write(singleton.getINDEX_Reminder(), INDEX);

        boolean isAlarm = isAlarm(context, 270);
        int reminderMinuteStepMaqrib = Integer.parseInt(Singleton.read("PeriodAfterMaqrib", "30"));
        double maxINDEX = Math.floor(singleton.getTimeForMaqrib() / reminderMinuteStepMaqrib);
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTimeInMillis(System.currentTimeMillis());

        //Creating the calendar object for Maqrib
        int AdhanHour = Singleton.getInstance().getIntAdhanHour(5);
        int AdhanMinute = Singleton.getInstance().getIntAdhanMinute(5);
        Calendar AdhanTime = Calendar.getInstance();
        AdhanTime.set(Calendar.HOUR_OF_DAY, AdhanHour);
        AdhanTime.set(Calendar.MINUTE, AdhanMinute);
        AdhanTime.set(Calendar.SECOND, 0);
        AdhanTime.set(Calendar.MILLISECOND, 0);


        //Creating the calendar object for Midnight
        int MidnightHour = Singleton.getInstance().getIntAdhanHour(7);
        int MidnightMinute = Singleton.getInstance().getIntAdhanMinute(7);
        Calendar AdhanTime_Midnight = Calendar.getInstance();
        AdhanTime_Midnight.set(Calendar.HOUR_OF_DAY, MidnightHour);
        AdhanTime_Midnight.set(Calendar.MINUTE, MidnightMinute);
        AdhanTime_Midnight.set(Calendar.SECOND, 0);
        AdhanTime_Midnight.set(Calendar.MILLISECOND, 0);

        //TODO: check if works as intended
        Toast.makeText(context, "Hour = " + MidnightHour + "Minute = "+ MidnightMinute, Toast.LENGTH_LONG).show();

        //The Calendar object which will eventually create the alarm to the manager
        Calendar targetTime = AdhanTime;

        // Before the last slot, reminders step forward from the Maqrib time exactly as in the Dawn
        // variant.
        if (INDEX < maxINDEX){
            targetTime.add(Calendar.MINUTE, reminderMinuteStepMaqrib * INDEX);
        } else if (INDEX == maxINDEX){
            //Note that PM is written as 23:00 and AM is written as 0:15
            if (MidnightHour == 23){
                // Hour 23 moves 30 minutes earlier on the same day, for example 23:15 becomes
                // 22:45.
                AdhanTime_Midnight.add(Calendar.MINUTE, -30);
            } else if (MidnightHour == 0){
                // Hour 0 is rewritten to 23 on today's date and then moved 30 minutes later, for
                // example 0:15 becomes 23:15 and then 23:45. Any other hour keeps the stored time
                // unchanged.
                AdhanTime_Midnight.set(Calendar.HOUR_OF_DAY, 23);
                AdhanTime_Midnight.add(Calendar.MINUTE, 30);
            }
            targetTime = AdhanTime_Midnight;
        }


        // Same guard as in the Dawn variant, with isAlarm checked under code 270.
        if (!isAlarm && INDEX <= maxINDEX && targetTime.after(nowTime)){

            PendingIntent reminderPendingIntent;
            AlarmManager reminderAlarm;

            // Create the pending intent and set it in the intent.
            reminderPendingIntent = PendingIntent.getBroadcast(
                    context,
                    270,
                    maqribReminderIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // Get the alarm manager.
            reminderAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                reminderAlarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, targetTime.getTimeInMillis(), reminderPendingIntent);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                reminderAlarm.setExact(AlarmManager.RTC_WAKEUP, targetTime.getTimeInMillis(), reminderPendingIntent);
            } else {
                reminderAlarm.set(AlarmManager.RTC_WAKEUP, targetTime.getTimeInMillis(), reminderPendingIntent);
            }

        }
    }

    /**
     * Same state dispatch as createReminder; an unmatched state cancels nothing.
     */
    public void cancelReminder(){

        switch (singleton.getCurrentState()) {
            case "Dawn": cancelReminder_Dawn(); break;
            case "Dhuhr": cancelReminder_Dhuhr(); break;
            case "Maqrib": cancelReminder_Maqrib(); break;
        }
    }
    /**
     * Cancels the Dawn reminder under code 210 unconditionally: unlike cancelAlarm there is no
     * FLAG_NO_CREATE check, so a PendingIntent is created and at once cancelled even when no
     * reminder was scheduled.
     */
    public void cancelReminder_Dawn(){
        Context context = Singleton.getInstance().getContextSingleton();
        Intent reminderDawnIntent = new Intent(context, ReminderNotificationReceiver.class);

        //TODO: create function for following lines
        int reminderMinuteStepDawn = Integer.parseInt(Singleton.read("PeriodAfterDawn", "30"));
        double maxINDEX = Math.floor(singleton.getTimeforDawn() / reminderMinuteStepDawn);

        PendingIntent reminderDawnPendingIntent;
        AlarmManager reminderDawnAlarm;

        // Create the pending intent and set it in the intent.
        reminderDawnPendingIntent = PendingIntent.getBroadcast(
                context,
                210,
                reminderDawnIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Get the alarm manager.
        reminderDawnAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancels the alarm first and then the PendingIntent, the same order as in cancelAlarm.
        reminderDawnAlarm.cancel(reminderDawnPendingIntent);
        reminderDawnPendingIntent.cancel();

    }

    /**
     * Same unconditional cancel as cancelReminder_Dawn, for request code 240.
     */
    public void cancelReminder_Dhuhr(){
        Context context = Singleton.getInstance().getContextSingleton();
        Intent reminderDhuhrIntent = new Intent(context, ReminderNotificationReceiver.class);

        //TODO: create function for following lines
        int reminderMinuteStepDhuhr = Integer.parseInt(Singleton.read("PeriodAfterDhuhr", "30"));
        double maxINDEX = Math.floor(singleton.getTimeforDawn() / reminderMinuteStepDhuhr);

        PendingIntent reminderDhuhrPendingIntent;
        AlarmManager reminderDhuhrAlarm;

        // Create the pending intent and set it in the intent.
        reminderDhuhrPendingIntent = PendingIntent.getBroadcast(
                context,
                240,
                reminderDhuhrIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Get the alarm manager.
        reminderDhuhrAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        reminderDhuhrAlarm.cancel(reminderDhuhrPendingIntent);
        reminderDhuhrPendingIntent.cancel();

    }

    /**
     * Same unconditional cancel as cancelReminder_Dawn, for request code 270.
     */
    public void cancelReminder_Maqrib(){
        Context context = Singleton.getInstance().getContextSingleton();
        Intent reminderMaqribIntent = new Intent(context, ReminderNotificationReceiver.class);

        //TODO: create function for following lines
        int reminderMinuteStepMaqrib = Integer.parseInt(Singleton.read("PeriodAfterMaqrib", "30"));
        double maxINDEX = Math.floor(singleton.getTimeforDawn() / reminderMinuteStepMaqrib);

        PendingIntent reminderMaqribPendingIntent;
        AlarmManager reminderMaqribAlarm;

        // Create the pending intent and set it in the intent.
        reminderMaqribPendingIntent = PendingIntent.getBroadcast(
                context,
                270,
                reminderMaqribIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Get the alarm manager.
        reminderMaqribAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        reminderMaqribAlarm.cancel(reminderMaqribPendingIntent);
        reminderMaqribPendingIntent.cancel();

    }

    /**
     * Returns true only if a PendingIntent for a NotificationReceiver broadcast with this request
     * code currently exists; FLAG_NO_CREATE makes getBroadcast return null instead of creating
     * one.
     */
    public boolean isAlarm(Context context, int AlarmStartIndex){

        boolean alarmUp = (PendingIntent.getBroadcast(context, AlarmStartIndex,
                new Intent(context, NotificationReceiver.class),
                PendingIntent.FLAG_NO_CREATE) != null);

        return alarmUp;

    }

    private void setAllFalse() {
        Singleton.getInstance().setIsPrayRead(0, false);
        Singleton.write("today_Dawn",false);
        Singleton.getInstance().setIsPrayRead(1, false);
        Singleton.write("today_Dhuhr",false);
        Singleton.getInstance().setIsPrayRead(2, false);
        Singleton.write("today_Asr",false);
        Singleton.getInstance().setIsPrayRead(3, false);
        Singleton.write("today_Maqrib",false);
        Singleton.getInstance().setIsPrayRead(4, false);
        Singleton.write("today_Isha",false);
    }


}
