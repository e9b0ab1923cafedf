/*
 * An alarm receiver that keeps the foreground service going. If notifications are enabled and the
 * service's "lastTimeSaved" stamp is more than 30 seconds old, it stops the service and starts it
 * again 5 seconds later with the start action. It then schedules the next alarm, but when
 * notifications are disabled it returns before rescheduling.
 */
package com.gardatix.tv.Update_done.forgrond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

public class MyBroadcastReceiver extends BroadcastReceiver {
    SharedPreferences prefs = null;
    int intervalSeconds = 60;
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("My_tag onReceive alarm");
        prefs = context.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
        // "key_notification" defaults to true, so an unset preference counts as enabled.
        if(!prefs.getBoolean("key_notification", true)){
            return;
        }
        // A missing stamp reads as 0, which always counts as stale. For example, a stamp from 40 s
        // ago causes a restart, while one from 10 s ago only leads to rescheduling.
        if (prefs.getLong("lastTimeSaved",0) < (System.currentTimeMillis() - (30* 1000) )){

            Intent service = new Intent(context,foregroundService_s.class);
            context.stopService(service);

            // The no-argument Handler binds to the calling thread's looper; onReceive runs on the
            // main thread, so the restart is posted there 5000 ms after stopService.
            Handler handler = new Handler();
            handler.postDelayed(() -> {

                Intent serviceIntent = new Intent(context, foregroundService_s.class);
                serviceIntent.setAction("com.tv.tv.action.startforeground");
                context.startService(serviceIntent);
            }, 5000);
        }
        // Passes intervalSeconds, which is 60, to the service's alarm scheduler.
        foregroundService_s.scheduleAlarm(intervalSeconds,context);
    }
}
