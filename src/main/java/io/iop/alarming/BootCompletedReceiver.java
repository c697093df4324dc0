package io.iop.alarming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.iop.Singleton;

public class BootCompletedReceiver extends BroadcastReceiver {

    /*
       Starts the foreground service, which recreates the alarms after the phone is rebooted
    */

    @Override
    public void onReceive(Context context, Intent intent) {

        Singleton.init(context);

        boolean isForegroundService = Singleton.read("IS_ForegroundService",true);
        Intent myIntent = new Intent(context, ForegroundService.class);

        if(isForegroundService) {
            //Intents for Service
            context.startService(myIntent);
        }



    }

}
