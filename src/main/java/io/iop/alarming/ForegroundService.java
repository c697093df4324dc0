/*
 * Keeps a foreground service running that installs the daily repeating broadcast driving the alarm
 * chain. Each start command posts an ongoing notification, promotes the service to the foreground,
 * and starts a worker thread that schedules a repeating AlarmCreate broadcast at 03:59 under
 * request code 300. AlarmCreate's cancelPreAlarm rebuilds that same pair to remove it.
 */
package io.iop.alarming;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import io.iop.Constants;
import io.iop.Drawer;
import io.iop.R;

import java.util.Calendar;

public class ForegroundService extends Service implements Constants {
    //Adhan Pre-Alarm will be created here, this service should always be alive

    public ForegroundService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Toast.makeText(getApplicationContext(), "The foreground service started...",
                Toast.LENGTH_SHORT).show();

        Notification notification = createNotification();

        // Notification id 200 keeps the service in the foreground with a persistent notification.
        startForeground(200,notification);

        // A new thread is started on every start command; each run reschedules the same request
        // code 300, so repeated starts replace the alarm rather than stack it.
        Thread mythread = new Thread(new MyThreadClass(startId));
        mythread.start();
        // START_STICKY asks the system to restart the service if its process is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }



    private Notification createNotification() {

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        Intent notificationIntent = new Intent(this, Drawer.class);

        // Tapping the ongoing notification opens Drawer.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Notification n = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true).build();

        return n;
    }

    public class MyThreadClass implements Runnable {

        int service_id;

        MyThreadClass(int service_id)
        {
            this.service_id=service_id;

        }

        @Override
        public void run()
        {
            createPreAlarm();

        }

        // Daily repeating alarm at 03:59 that triggers AlarmCreate
        private void createPreAlarm(){

            // Today's date at 03:59:00. If that time has already passed today, AlarmManager fires
            // the first broadcast right away and then repeats each day.
            Calendar AdhanTime_Pre = Calendar.getInstance();
            AdhanTime_Pre.set(Calendar.HOUR_OF_DAY, 3);
            AdhanTime_Pre.set(Calendar.MINUTE, 59);
            AdhanTime_Pre.set(Calendar.SECOND, 0);

            Intent alarmIntent_Pre = new Intent(getApplicationContext(), AlarmCreate.class);
            PendingIntent dayAdhanPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                    300,
                    alarmIntent_Pre,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // Get the alarm manager.
            AlarmManager dayAdhanAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);

            // INTERVAL_DAY repeats the broadcast every 24 hours from the first trigger time.
            dayAdhanAlarm.setRepeating(AlarmManager.RTC_WAKEUP, AdhanTime_Pre.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, dayAdhanPendingIntent);

        }

    }

}
