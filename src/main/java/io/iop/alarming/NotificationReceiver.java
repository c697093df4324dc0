/*
 * Handles the adhan alarm broadcasts that AlarmCreate schedules. On each broadcast it initialises
 * Singleton, finishes the current Drawer, sets the media volume for the current prayer and resets
 * the persisted reminder counter. Unless isCurrentAdhanPassed(5L) reports true or the stored alarm
 * switch is off, it then schedules the first reminder through AlarmCreate and calls startReceiver.
 * startReceiver plays the chosen adhan sound, opens Drawer, and posts a notification.
 */
package io.iop.alarming;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import io.iop.Constants;
import io.iop.Drawer;
import io.iop.R;
import io.iop.Singleton;

import java.io.IOException;

public class NotificationReceiver extends BroadcastReceiver implements Constants {

    public MediaPlayer mp;
    private AudioManager audio;
    public AlarmCreate alarmCreate = new AlarmCreate();
    Singleton singleton = Singleton.getInstance();


    @Override
    public void onReceive(Context context, Intent intent) {

        Singleton.init(context);

        Drawer.getInstance().finish(); //close actual drawer activity if executing
        methods_audio(context); //Every time the alarm comes, set the configured alarm volume

        // Resetting the counter to 0 means the createReminder call below starts again at INDEX 1.
        Singleton.write(singleton.getINDEX_Reminder(), 0);

        // createReminder runs before startReceiver, so the next reminder is scheduled even if
        // playback or the notification later fails.
        if(!singleton.isCurrentAdhanPassed(5L) && Singleton.read(singleton.getIS_AlarmSet(), true)){
            //Scheduling the next reminder
            alarmCreate.createReminder();
            startReceiver(context); //if it already passed dont start notification system
        }


    }

    private void methods_audio(Context context){
        //Audio manager sets the media volume to the configured level of the current prayer
        audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int maximumVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Saves the volume that was set before the adhan under "VolumeCurrent".
        Singleton.write("VolumeCurrent",currentVolume);

        // Stored levels are on a 0 to 10 scale, default 8, and are turned into a fraction; Dawn's
        // level is the starting value.
        float volumeLevelPercent = Singleton.read("VolumeAlarmDawn", 8) / 10.0f;

        if (singleton.getCurrentState() == "Dhuhr"){
            volumeLevelPercent = Singleton.read("VolumeAlarmDhuhr",8) / 10.0f;
        } else if (singleton.getCurrentState() == "Maqrib"){
            volumeLevelPercent = Singleton.read("VolumeAlarmMaqrib",8) / 10.0f;
        }

        // Example: a maximum of 15 with level 8 gives 15 × 0.8 = 12.0, which truncates to 12.
        int setVolume = (int) (maximumVolume * volumeLevelPercent);


        //Mute when the phone is silent or vibrating and alarms in silent mode are turned off
        if ((audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) && !Singleton.read("IS_AlarmSetSilent", true)) {
                // With the phone silent or on vibrate, the volume drops to 0 only when
                // "IS_AlarmSetSilent" is stored as false; its default is true.
                setVolume = 0;
        }

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);


    }

    /**
     * Picks the sound for the current state, falling back to the shared default value that stands
     * for the bundled R.raw.ghalvash; any other stored value is read as a content Uri.
     */
    private void methods_mediaPlayer(Context context) {

        String mpfile;
        String cs= singleton.getCurrentState();

        if (cs.equals("Dawn")) {
            mpfile = Singleton.read("VoiceAlarmDawn", "\u063a\u0644\u0648\u0634");
        }else if (cs.equals("Dhuhr")) {
            mpfile = Singleton.read("VoiceAlarmDhuhr", "\u063a\u0644\u0648\u0634");
        }else if (cs.equals("Maqrib")) {
            mpfile = Singleton.read("VoiceAlarmMaqrib", "\u063a\u0644\u0648\u0634");
        }else {
            mpfile = "\u063a\u0644\u0648\u0634";
        }

        if (mpfile.equals("\u063a\u0644\u0648\u0634")) {
            mp = MediaPlayer.create(context, R.raw.ghalvash);
            Singleton.getInstance().setMediaPlayerSingleton(mp);
            mp.start();
            Singleton.getInstance().setIsMpPlaying(true);
        }else{
            // The Uri is set as the data source and prepared here; a prepare failure is only
            // printed, and start is still called.
            Uri mpfileUri = Uri.parse(mpfile);
            mp = new MediaPlayer();
            try {
                mp.setDataSource(context, mpfileUri);
            } catch (IOException e) {
                e.printStackTrace();
                mp = MediaPlayer.create(context, R.raw.ghalvash); //the chosen file cannot be read, so the built-in adhan rings
                mp.stop(); //stopped, so that prepare() below prepares it again
            }
            try {
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The player and the playing flag are both stored in Singleton.
            Singleton.getInstance().setMediaPlayerSingleton(mp);
            mp.start();
            Singleton.getInstance().setIsMpPlaying(true);
        }
    }

    /**
     * Starts the sound, brings Drawer to the front and posts the notification, in that order.
     */
    private void startReceiver(Context context) {
        // Notification Code here

        methods_mediaPlayer(context);

        Intent activityIntent = new Intent(context, Drawer.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 500 with FLAG_UPDATE_CURRENT reuses one content PendingIntent and refreshes
        // its extras; CLEAR_TOP removes activities above an existing Drawer.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 500, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                .setSmallIcon(android.R.drawable.arrow_down_float)
                .setTicker(singleton.getCurrentState() + " Adhan Ticker")
                .setContentTitle(singleton.getCurrentState() + " Adhan Title")
                .setContentText(singleton.getCurrentState() + "  Adhan Text")
                .setAutoCancel(true);


        //START THE ACTIVITY
        Intent intent2 = new Intent(context, Drawer.class); //Some activity to launch
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's context.
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent2);


        // The fixed id 100 means each adhan notification replaces the previous one.
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(100, mNotifyBuilder.build());

    }
}
