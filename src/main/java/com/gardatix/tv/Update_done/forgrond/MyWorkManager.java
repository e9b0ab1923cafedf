/*
 * A one-shot worker that restarts the foreground service. It clears messages 1 and 2 on the
 * service's static handler, stops the service, then starts it again with the start action. It
 * reports success when the start call returns and retry when it throws.
 */
package com.gardatix.tv.Update_done.forgrond;

import android.content.Context;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorkManager extends Worker {

    Context appContext;

    public MyWorkManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        appContext = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        Intent service = new Intent(appContext,foregroundService_s.class);

        try{
            // If foregroundService_s.handler is null, the exception is caught here and stopService
            // is skipped, but the start below still runs.
            foregroundService_s.handler.removeMessages(2);
            foregroundService_s.handler.removeMessages(1);
            appContext.stopService(service);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Intent serviceIntent = new Intent(appContext, foregroundService_s.class);
            serviceIntent.setAction("com.tv.tv.action.startforeground");
            // From Android O onward, startService can throw IllegalStateException while the app is
            // in the background, which leads to the retry result.
            appContext.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // A refused start is retried later instead of being reported as done.
            return ListenableWorker.Result.retry();
        }

        return ListenableWorker.Result.success();
    }
}
