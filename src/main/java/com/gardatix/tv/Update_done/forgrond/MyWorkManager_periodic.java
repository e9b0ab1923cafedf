/*
 * A periodic worker that stops the foreground service when
 * StartActivityOnBootReceiver.lastTimestamp is more than 16 hours old and notifications are
 * enabled. It raises foregroundService_s.stopRequested, clears the service handler's messages 1
 * and 2, stops the service, waits two seconds, and lowers the flag again. It never starts the
 * service, and it always reports success.
 */
package com.gardatix.tv.Update_done.forgrond;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorkManager_periodic extends Worker {
    /**
     * 16 × 60 × 60 = 57,600 seconds.
     */
    int intervalSeconds = 16*60*60;
    Context appContext;
    public MyWorkManager_periodic(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        appContext = context;
    }
    @Override
    public ListenableWorker.Result doWork() {

        SharedPreferences prefs = appContext.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("key_notification", true)) {
            return ListenableWorker.Result.success();
        }
        // 57,600 × 1000 = 57,600,000 is computed in int and fits well below Integer.MAX_VALUE
        // before it is widened for the long subtraction.
        long sixteenHoursAgoMillis = System.currentTimeMillis() -  (intervalSeconds * 1000) ;
        // lastTimestamp starts at 0, so until it is updated, this check passes on every run.
        if (StartActivityOnBootReceiver. lastTimestamp < sixteenHoursAgoMillis) {
            try {
                Intent service = new Intent(appContext,foregroundService_s.class);
                // A null service handler is caught here, which skips stopService, but the sleep
                // and the flag reset still run.
                try{
                    foregroundService_s.stopRequested = true;
                    foregroundService_s.handler.removeMessages(2);
                    foregroundService_s.handler.removeMessages(1);
                    appContext.stopService(service);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The sleep runs on the worker's background thread, and stopRequested stays true
                // for those two seconds. If the sleep is interrupted, the outer catch skips the
                // reset and the flag remains true.
                Thread.sleep(2000);
                foregroundService_s.stopRequested = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return ListenableWorker.Result.success();
    }
}
