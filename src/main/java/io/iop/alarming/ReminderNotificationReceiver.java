/*
 * Handles a reminder broadcast by setting the music stream volume for the current prayer state,
 * rescheduling the reminder, playing a voice and posting a notification that opens Drawer.
 * onReceive runs the steps in a fixed order: it initialises Singleton, finishes Drawer, sets the
 * volume, and only then, if the reminder flag is on, reschedules, plays and notifies. The volume
 * and voice are both picked from the state string held in Singleton, so the two always follow the
 * same prayer. The started MediaPlayer is handed to Singleton together with a playing flag.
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
import android.widget.Toast;

import io.iop.Constants;
import io.iop.Drawer;
import io.iop.R;
import io.iop.Singleton;

import java.io.IOException;

/**
 * ReminderNotificationReceiver: play voice and make notification
 */
public class ReminderNotificationReceiver extends BroadcastReceiver implements Constants {

    /**
     * Holds the player started by the latest broadcast; it is replaced on each playback.
     */
    public MediaPlayer mp;
    private AudioManager audio;
    public AlarmCreate alarmCreate = new AlarmCreate();
    Singleton singleton = Singleton.getInstance();


    /**
     * The volume is set before playback starts, so the voice begins at the chosen level. The
     * reminder flag defaults to true when it has never been written.
     */
    @Override
    public void onReceive(Context context, Intent intent) {


        // Singleton
        Singleton.init(context);

        // Kill Drawer
        Drawer.getInstance().finish();

        // Audio
        methods_audio(context);

        // Toast
        Toast.makeText(context, singleton.getCurrentState()+", reminder INDEX = " + Singleton.read(singleton.getINDEX_Reminder(), 0), Toast.LENGTH_LONG).show();

        // Check if is reminder is set
        if(Singleton.read(singleton.getIS_ReminderSet(), true)) {

            // Create reminder again
            alarmCreate.createReminder();

            // Receiver: play voice and make notification
            startReceiver(context);

        }// Reminder is set is close




    }



    /** METHODS */


    // Methods: AUDIO
    private void methods_audio(Context context) {

        // The stream's maximum differs between devices, so the stored setting is scaled against it
        // below.
        audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // remember the volume before changing it
        Singleton.write("VolumeCurrent",currentVolume);
        float volume;

        int defaultAlarm = 8;
        volume = Singleton.read("VolumeAlarmSunrise", defaultAlarm) / 10f;

        // Dhuhr reads the Sunset key, Maqrib the Midnight key, and any other state the Sunrise
        // key. The stored setting is in tenths: a default of 8 gives 0.8.
        if ("Dhuhr".equals(singleton.getCurrentState()))
            volume = Singleton.read("VolumeAlarmSunset", defaultAlarm) / 10f;
        else if ("Maqrib".equals(singleton.getCurrentState()))
            volume = Singleton.read("VolumeAlarmMidnight", defaultAlarm) / 10f;
        else volume = Singleton.read("VolumeAlarmSunrise", defaultAlarm) / 10f;

        // Worked example: a setting of 7 and a maximum of 15 give 10.5, which the int cast
        // truncates to 10.
        volume = volume * maxVolume;
        int setVolume = (int)volume;


        // In silent or vibrate mode the voice is muted unless IS_AlarmSetSilent is true, which is
        // also its default.
        if ((audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
                && !Singleton.read("IS_AlarmSetSilent", true)) setVolume = 0;


        // A flags value of 0 changes the volume without showing the system volume panel.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);

    }// Methods: AUDIO is close


    // Methods: MEDIA PLAYER
    private void methods_mediaPlayer(Context context) {

        // Each state reads its own voice key, and every key falls back to the built-in voice name
        // string.
        String currentState = singleton.getCurrentState(), musicName;


        if (currentState.equals("Dawn")) {
            musicName = Singleton.read("VoiceAlarmSunrise","\u067e\u06cc\u0627\u0646\u0648");
        }
        else if (currentState.equals("Dhuhr")) {
            musicName = Singleton.read("VoiceAlarmSunset","\u067e\u06cc\u0627\u0646\u0648");
        }
        else if (currentState.equals("Maqrib")) {
            musicName = Singleton.read("VoiceAlarmMidnight","\u067e\u06cc\u0627\u0646\u0648");
        }
        else musicName = "\u067e\u06cc\u0627\u0646\u0648";


        // That name string selects the raw resource. MediaPlayer.create returns a player that is
        // already prepared, so start can follow directly.
        if (musicName.equals("\u067e\u06cc\u0627\u0646\u0648")) {
            mp = MediaPlayer.create(context, R.raw.s);
            Singleton.getInstance().setMediaPlayerSingleton(mp);
            mp.start();
            Singleton.getInstance().setIsReminderMpPlaying(true);
        }

        else {

            // Any other name is read as a content or file URI string.
            Uri uri = Uri.parse(musicName);
            mp = new MediaPlayer();
            try {
                mp.setDataSource(context, uri);
            } catch (IOException e) {
                e.printStackTrace();
                mp = MediaPlayer.create(context, R.raw.s); // the chosen file cannot be read, so the built-in voice plays
                mp.stop(); // stopped, so that prepare() below prepares it again
            }
            try {
                // A player built with new must be prepared before start, and so must the stopped
                // fallback.
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Singleton.getInstance().setMediaPlayerSingleton(mp);
            mp.start();
            Singleton.getInstance().setIsReminderMpPlaying(true);


        }// voices are in setting activity, is close


    }// Methods: MEDIA PLAYER is close


    // Receiver: PLAY VOICE AND MAKE NOTIFICATION
    private void startReceiver(Context context) {


        // play mp3 soundfile
        methods_mediaPlayer(context);


        // content intent
        Intent fullScreenIntent = new Intent(context, Drawer.class);
        // CLEAR_TOP brings back an existing Drawer and closes the activities above it, instead of
        // stacking a new copy.
        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent with request code 500 and replaces its
        // intent data.
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(context, 500, fullScreenIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        // notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentIntent(fullScreenPendingIntent)
                .setSmallIcon(android.R.drawable.arrow_down_float)
                .setTicker(singleton.getCurrentState() + " Reminder Ticker")
                .setContentTitle(singleton.getCurrentState() + " Reminder Title")
                .setContentText(singleton.getCurrentState() + " Reminder Text")
                .setAutoCancel(true);


        // open Drawer
        Intent MAIntent = new Intent(context, Drawer.class);
        // A receiver context is not an activity, so starting an activity from it needs NEW_TASK.
        MAIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(MAIntent);

        // show notification
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the fixed id 100, each reminder replaces the previous notification instead of
        // adding another.
        mNotifyMgr.notify(100, mBuilder.build());


    }// Receiver: PLAY VOICE AND MAKE NOTIFICATION is close


}
