/*
 * A broadcast receiver for screen and other system events, built around a static main-looper
 * handler. Screen-on queues message 2 after 20 s and schedules the service's worker when the saved
 * hour stamp is more than 7 hours old. Message 2 becomes message 1 only if lastTimestamp is more
 * than 10 minutes old. Message 1 stops the foreground service and starts it again. Screen-off
 * cancels both messages, and any other action starts the service directly. Every path is gated
 * first by AppState.checkAccess and the "key_notification" preference.
 */
package com.gardatix.tv.Update_done.forgrond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardatix.tv.Update_done.MainActivitys.AppState;

public class StartActivityOnBootReceiver extends BroadcastReceiver {
    /**
     * 600 seconds; delaySeconds * 1000 = 600,000 ms, computed in int.
     */
    int delaySeconds = 10*60;
    /**
     * A static boxed Long shared by every receiver instance and by MyWorkManager_periodic. It
     * starts at 0, so the age checks pass until it is set.
     */
    public static Long lastTimestamp = 0L;
    Context appContext;
    /**
     * One handler is shared by all instances. MessageHandler is an inner class, so it reads
     * appContext from the receiver instance that created it.
     */
    public static MessageHandler handler;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The handler is built only while it is null and access is denied. If it never exists,
        // every handler call below throws, and each call site catches that.
        if(handler == null && !AppState.checkAccess(context,null)) {
            handler = new MessageHandler(Looper.getMainLooper());
        }
        try {
            // This is stored before the action checks because scheduleStartDelayed,
            // maybeRestartService and the handler's messages all read appContext.
            appContext = context;

            System.out.println("intent.getAction"+intent.getAction());
            SharedPreferences prefs = context.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);

            // With checkAccess returning true as shown, every broadcast returns here, right after
            // the action is printed.
            if(AppState.checkAccess(context,null) || !prefs.getBoolean("key_notification", true)){
                return;
            }

            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                System.out.println("ACTION_SCREEN_ON");

                // The 20 s check is queued first, then the hour-stamp test may schedule the
                // worker. The two steps do not depend on each other.
                scheduleStartDelayed();
                maybeRestartService();
                return;
            }

            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                System.out.println("ACTION_SCREEN_Off");
                // Turning the screen off cancels both pending messages. For example, if the screen
                // is on for 15 s and then turned off, the queued message 2 is removed before it
                // fires.
                try{
                    handler.removeMessages(2);
                    handler.removeMessages(1);
                }  catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                Intent service = new Intent(context, foregroundService_s.class);
                // startForegroundService only exists from Android O, so older versions use
                // startService, ignore any failure and return early.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    try {
                        context.startService(service);
                    } catch (Exception e) {

                    }
                    return;
                }
                try {
                    context.startForegroundService(service);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The preference is checked again, then any queued 1 and 2 are cleared before a new 2 is
     * posted. Each screen-on therefore restarts the 20,000 ms wait, leaving at most one message 2
     * queued.
     */
    void scheduleStartDelayed() {

        SharedPreferences prefs = appContext.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("key_notification", true)) {
            return;
        }
        System.out.println("why no sound1");
            try {
                handler.removeMessages(2);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(2, 20000);
                System.out.println("why no sound2");
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    void maybeRestartService() {
        SharedPreferences prefs = appContext.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
        // The stored value is compared with the current time in whole hours since the epoch, so it
        // must hold hours. A missing key reads as 1, which is always old enough to trigger.
        long last = prefs.getLong(foregroundService_s.lastSaveKey,1);
        System.out.println("last "+last+" Now "+System.currentTimeMillis()/1000/3600 +" "+(System.currentTimeMillis()/1000/3600 > last+7));
        // Example: with now = 475,000 h and last = 474,990 h, 475,000 > 474,997, so stopRequested
        // is raised and the worker is scheduled.
        if(System.currentTimeMillis()/1000/3600 > last+7){
            foregroundService_s.stopRequested = true;
            foregroundService_s.scheduleWorker(appContext);
        }
    }
    public class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg); // Always call super first.
            // Message 2 is the delayed age check that can lead to message 1; message 1 does the
            // stop-and-start.
            switch (msg.what) {
                case 2:
                    // If lastTimestamp is within the last 10 minutes, nothing is queued and the
                    // chain ends until the next screen-on. A value of 0 always passes.
                    if (lastTimestamp < (System.currentTimeMillis() - (delaySeconds * 1000))) {
                        try {
                            // Both messages are cleared before message 1 is sent, so only one
                            // restart is ever queued.
                            handler.removeMessages(2);
                            handler.removeMessages(1);
                            handler.sendEmptyMessage(1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    // stopRequested is raised here and is not lowered anywhere in this branch.
                    foregroundService_s.stopRequested = true;
                    Intent service = new Intent(appContext,foregroundService_s.class);
                    try{
                        // A null service handler is caught here and skips stopService, but the
                        // start below still runs.
                        foregroundService_s.handler.removeMessages(2);
                        foregroundService_s.handler.removeMessages(1);
                        appContext.stopService(service);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Intent startIntent = new Intent(appContext, foregroundService_s.class);
                    startIntent.setAction("com.tv.tv.action.startforeground");
                    appContext.startService(startIntent);
                    break;
            }
        }
    }
}
