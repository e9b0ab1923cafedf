/*
 * Keeps a foreground notification with a custom layout that shows the share of RAM in use and
 * holds shortcut buttons, each of which sends an action intent back to this service. onCreate
 * builds the RemoteViews, attaches the click intents, creates the channel, posts the notification
 * with startForeground, registers a screen on/off receiver and starts a main-looper handler loop.
 * Every ten seconds the loop stamps StartActivityOnBootReceiver.lastTimestamp, recomputes memory
 * use and switches the palette when the system night mode changes, then re-posts the notification.
 * onStartCommand sends each button action to an activity or to the torch toggle. onDestroy stops
 * the loop and may enqueue a MyWorkManager job.
 */
package com.gardatix.tv.Update_done.forgrond;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MySplash;
import com.gardatix.tv.Update_done.forgroundActivites.BatterySaver;
import com.gardatix.tv.Update_done.forgroundActivites.CpuCooler;
import com.gardatix.tv.old.forr.PreStartACC_Forgrund;

public class foregroundService_s extends Service {
    /**
     * Must match the id passed to NotificationCompat.Builder in onCreate, because on API 26+ the
     * notification is posted to this channel.
     */
    String channelId = "phone_booster_channel";
    /**
     * Preference key, in the "NotificationFile" preferences, for the value written by
     * saveLastSaveTime. It is public static so code outside this class can use the same key.
     */
    public static String lastSaveKey = "LastSaveHoures";
    String channelName = "Phone_Booster";
    /**
     * startForeground and every notify call use this id, so each update replaces the one ongoing
     * notification instead of adding another.
     */
    int notificationId = 24;
    RemoteViews notificationView;
    NotificationManager notificationManager;
    Notification notification;
    /**
     * Records which palette applyDarkMode last applied. It starts false, so on a device already in
     * light mode the first refresh changes nothing and the layout keeps its inflated look.
     */
    Boolean darkMode = false;
    /**
     * startRequested is set to true by the start and cleaner actions and is never cleared in this
     * class. stopRequested is read in onDestroy, where a true value skips the worker, and it is
     * reset to false there either way, so one request suppresses only one reschedule.
     */
    public static Boolean startRequested = false, stopRequested = false;
    /**
     * Static, and replaced by each onCreate, so it refers to the loop of the newest service
     * instance.
     */
    public static ServiceHandler handler;
    NotificationChannel channel;
    /**
     * Holds the state this instance last requested, not the state read from the camera. A new
     * instance starts at false.
     */
    Boolean torchOn = false;
    /**
     * Kept so onDestroy can unregister the same receiver instance.
     */
    StartActivityOnBootReceiver screenReceiver;


    /**
     * Does anything only on API 26+. IMPORTANCE_LOW posts without sound, and VISIBILITY_PRIVATE
     * hides the content on a secure lock screen. onCreate calls this before building the
     * notification.
     */
    void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            channel = new NotificationChannel(channelId, channelName, importance);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // This local shadows the field, which stays null until refreshMemoryProgress assigns
            // it.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Empty. onCreate calls it after creating the channel and before building the notification.
     */
    void initExtra() {}

    // Message 1 starts the refresh loop, message 2 refreshes the notification every 10 seconds
    public class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only what values 1 and 2 do anything; any other value is ignored.
            switch (msg.what) {
                case 1:

                    System.out.println("My_tag S_START");
                    // Both pending messages are cleared before tick 2 is queued, so a repeated
                    // message 1 never starts a second parallel loop.
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    // With a 1 ms delay the first refresh runs almost at once after the start.
                    handler.sendEmptyMessageDelayed(2, 1);
                    break;
                case 2:
                    System.out.println("My_tag S_REPEAT");
                    // Stamped at the start of every tick, so it is renewed about every ten seconds
                    // while the loop runs.
                    StartActivityOnBootReceiver.lastTimestamp = System.currentTimeMillis();
                    // The next tick is queued before the refresh work runs, so the 10000 ms period
                    // counts from the start of this tick and only one tick is pending at a time.
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 10000);
                    // Must run before applyDarkMode, because it assigns the notificationManager
                    // field that applyDarkMode uses to notify.
                    refreshMemoryProgress();
                    applyDarkMode();

                    break;
            }
        }
    }

    /**
     * SCREEN_ON and SCREEN_OFF are delivered only to receivers registered at runtime, so the
     * receiver is registered here and not in the manifest.
     */
    void registerScreenReceiver() {
        screenReceiver = new StartActivityOnBootReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Integer-divides both byte counts by 1048576 to get whole megabytes, takes the available
     * share as a percentage truncated to an int, and shows the used share. Example: total 4096 MB
     * and available 1024 MB give 25 percent available, so the progress is 75 and the text reads
     * "75%".
     */
    void refreshMemoryProgress() {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            long availableMegs = mi.availMem / 1048576L;
            int percentAvail = (int) ((double) availableMegs / (mi.totalMem / 1048576L) * 100d);

            int progress = 100 - percentAvail;
            // Both bars get the value because applyDarkMode shows only one of them, depending on
            // the palette.
            notificationView.setProgressBar(R.id.progress_fornight, 100, progress, false);
            notificationView.setProgressBar(R.id.progress_forwhite, 100, progress, false);
            notificationView.setTextViewText(R.id.progerssTextFor, "" + progress + "%");
            // The field is assigned here rather than in onCreate. Any failure in this method is
            // only printed, and the loop keeps running.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            try {
                notificationManager.notify(notificationId, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only for MODE_NIGHT_YES. MODE_NIGHT_NO, MODE_NIGHT_AUTO or an exception all
     * give false.
     */
    Boolean isDarkMode() {
        boolean ret = false;
        try {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return ret;
    }

    /**
     * Changes the views only when the system night state differs from darkMode, so most ticks do
     * nothing here. It then swaps the background, icons, text colors and the visible progress bar
     * as one set.
     */
    void applyDarkMode() {
        System.out.println("my_Tag ChangeDarkModeIfNeed");
        System.out.println("my_Tag " + darkMode + " " + isDarkMode());
        if (darkMode != isDarkMode()) {
            darkMode = isDarkMode();
            System.out.println("my_Tag " + darkMode);
            if (darkMode) {
                // setInt calls the named View method through the RemoteViews, which sets the
                // layout's background resource.
                notificationView.setInt(R.id.layout, "setBackgroundResource", (R.color.fordarkNotif_background));
                notificationView.setImageViewResource(R.id.Torch_forground, (R.drawable.torch__fordark));
                notificationView.setImageViewResource(R.id.Cleaner_forgrund, (R.drawable.brooma_fordark));
                notificationView.setImageViewResource(R.id.Cooler_forgrund, (R.drawable.snow_fordark));
                notificationView.setImageViewResource(R.id.battery_forground, (R.drawable.battery_fordark));
                notificationView.setTextColor(R.id.Cleaner_forgrund_text, this.getResources().getColor(R.color.fordarkNotif_white));
                notificationView.setTextColor(R.id.cooler_forgrund_text, this.getResources().getColor(R.color.fordarkNotif_white));
                notificationView.setTextColor(R.id.saver_forgrund_text, this.getResources().getColor(R.color.fordarkNotif_white));
                notificationView.setTextColor(R.id.torch_forgrund_text, this.getResources().getColor(R.color.fordarkNotif_white));
                notificationView.setTextColor(R.id.booster_forgrund_text, this.getResources().getColor(R.color.fordarkNotif_white));

                notificationView.setTextColor(R.id.progerssTextFor, this.getResources().getColor(R.color.fordarkNotif_white));
                // INVISIBLE, unlike GONE, keeps the hidden bar's space, so the two bars can occupy
                // the same place without the layout shifting.
                notificationView.setViewVisibility(R.id.progress_fornight, View.VISIBLE);
                notificationView.setViewVisibility(R.id.progress_forwhite, View.INVISIBLE);
                notificationManager.notify(notificationId, notification);
            } else {
                notificationView.setInt(R.id.layout, "setBackgroundResource", (R.color.colorwhite));
                notificationView.setImageViewResource(R.id.Torch_forground, (R.drawable.torch_forwhait));
                notificationView.setImageViewResource(R.id.Cleaner_forgrund, (R.drawable.brooma_forwhite));
                notificationView.setImageViewResource(R.id.Cooler_forgrund, (R.drawable.snow_forwhait));
                notificationView.setImageViewResource(R.id.battery_forground, (R.drawable.battery_forwhite));
                notificationView.setTextColor(R.id.Cleaner_forgrund_text, this.getResources().getColor(R.color.forwhiteNotif_blue));
                notificationView.setTextColor(R.id.cooler_forgrund_text, this.getResources().getColor(R.color.forwhiteNotif_blue));
                notificationView.setTextColor(R.id.saver_forgrund_text, this.getResources().getColor(R.color.forwhiteNotif_blue));
                notificationView.setTextColor(R.id.torch_forgrund_text, this.getResources().getColor(R.color.forwhiteNotif_blue));
                notificationView.setTextColor(R.id.booster_forgrund_text, this.getResources().getColor(R.color.forwhiteNotif_blue));
                notificationView.setTextColor(R.id.progerssTextFor, this.getResources().getColor(R.color.forwhiteNotif_blue));
                notificationView.setViewVisibility(R.id.progress_fornight, View.INVISIBLE);
                notificationView.setViewVisibility(R.id.progress_forwhite, View.VISIBLE);
                // The light branch posts its notify one second later, on the refresh loop's
                // handler (main looper), so onDestroy drops it with the loop.
                handler.postDelayed(foregroundService_s.this::updateNotification, 1000);
            }
        }
    }

    /**
     * Re-posts the notification built in onCreate. Only the delayed call in the light branch of
     * applyDarkMode uses it.
     */
    private void updateNotification() {
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Picks the layout from getLanguage, and resets darkMode so that it matches a freshly inflated
     * layout. Below API 23 the cleaner button and its label are removed.
     */
    void initRemoteViews() {
        darkMode = false;
        if (getLanguage().equals("en")) {
            notificationView = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2);
        } else {
            notificationView = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2_fa);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notificationView.setViewVisibility(R.id.Cleaner_forgrund, View.GONE);
            notificationView.setViewVisibility(R.id.Cleaner_forgrund_text, View.GONE);
        }

    }


    /**
     * Every button is a service PendingIntent back to this class. They share request code 0, but
     * each has a different action, so the system keeps them as separate PendingIntents.
     * FLAG_CANCEL_CURRENT replaces an earlier one with the same action, and FLAG_IMMUTABLE
     * satisfies the mutability flag that newer Android versions require.
     */
    void setClickIntents() {
        Intent gotoActivityIntent = new Intent(this, foregroundService_s.class);
        gotoActivityIntent.setAction("com.tv.tv.action.AmainMenuActivty");
        PendingIntent gotoActivityPendingIntent = PendingIntent.getService(this, 0, gotoActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent startButtonIntent = new Intent(this, foregroundService_s.class);
        startButtonIntent.setAction("com.tv.tv.action.start");
        PendingIntent pendingStartButtonIntent = PendingIntent.getService(this, 0, startButtonIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent cleanIntent = new Intent(this, foregroundService_s.class);
        cleanIntent.setAction("com.tv.tv.action.ACleaner");
        PendingIntent cleanerPendingIntent = PendingIntent.getService(this, 0, cleanIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent coolerIntent = new Intent(this, foregroundService_s.class);
        coolerIntent.setAction("com.tv.tv.action.ACooler");
        PendingIntent coolerPendingIntent = PendingIntent.getService(this, 0, coolerIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent batteryIntent = new Intent(this, foregroundService_s.class);
        batteryIntent.setAction("com.tv.tv.action.ABattery");
        PendingIntent batteryPendingIntent = PendingIntent.getService(this, 0, batteryIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent torchIntent = new Intent(this, foregroundService_s.class);
        torchIntent.setAction("com.tv.tv.action.ATorch");
        PendingIntent torchPendingIntent = PendingIntent.getService(this, 0, torchIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The main image routes through onStartCommand, which opens MySplash.
        notificationView.setOnClickPendingIntent(R.id.MainImageForgrund, gotoActivityPendingIntent);

        // Both progress bars get the start intent because only one of them is visible at a time.
        notificationView.setOnClickPendingIntent(R.id.progress_fornight, pendingStartButtonIntent);
        notificationView.setOnClickPendingIntent(R.id.progress_forwhite, pendingStartButtonIntent);

        notificationView.setOnClickPendingIntent(R.id.Cleaner_forgrund, cleanerPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.Cooler_forgrund, coolerPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.battery_forground, batteryPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.Torch_forground, torchPendingIntent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent == null) return START_STICKY;
            if (intent.getAction() == null) return START_STICKY;


            if (intent.getAction().equals("com.tv.tv.action.AmainMenuActivty")) {
                Intent activityIntent = new Intent(this, MySplash.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    this.startActivity(activityIntent);
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (intent.getAction().equals("com.tv.tv.action.start")) {
                // The start and cleaner buttons open the same screen. They differ only in the
                // cacheMode flag set before it opens.
                startRequested = true;
                AppState.cacheMode = false;
                try {
                    Intent intents = new Intent(this, PreStartACC_Forgrund.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intents);
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (Exception e) {
                }
            }
            if (intent.getAction().equals("com.tv.tv.action.ACleaner")) {
                startRequested = true;
                AppState.cacheMode = true;
                try {
                    Intent intents = new Intent(this, PreStartACC_Forgrund.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intents);
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (Exception e) {
                }
            }
            if (intent.getAction().equals("com.tv.tv.action.ACooler")) {
                Intent activityIntent = new Intent(this, CpuCooler.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    this.startActivity(activityIntent);
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (Exception e) {
                }
            }
            if (intent.getAction().equals("com.tv.tv.action.ABattery")) {
                Intent activityIntent = new Intent(this, BatterySaver.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    this.startActivity(activityIntent);
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (Exception e) {
                }
            }
            // On API 23+ this flips torchOn and sets the camera torch, then picks the torch icon.
            // When the torch turns off, the icon matches darkMode so it fits the current palette.
            // Below API 23 a toast is shown instead. The notify at the end runs on both paths so
            // the icon change is shown.
            if (intent.getAction().equals("com.tv.tv.action.ATorch")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!torchOn) {
                        torchOn = true;
                        turnOnTorch();
                        notificationView.setImageViewResource(R.id.Torch_forground, (R.drawable.torch_icon_on));
                        Intent startIntent = new Intent(this, foregroundService_s.class);
                        startIntent.setAction("com.tv.tv.action.startforeground");
                        startService(startIntent);
                    } else {
                        torchOn = false;
                        turnOffTorch();

                        if (darkMode) {
                            notificationView.setImageViewResource(R.id.Torch_forground, (R.drawable.torch__fordark));
                        } else {
                            notificationView.setImageViewResource(R.id.Torch_forground, (R.drawable.torch_forwhait));
                        }
                        Intent startIntent = new Intent(this, foregroundService_s.class);
                        startIntent.setAction("com.tv.tv.action.startforeground");
                        startService(startIntent);
                    }
                } else
                    Toast.makeText(this, R.string.so_sorry, Toast.LENGTH_LONG).show();

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                try {
                    notificationManager.notify(notificationId, notification);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }


    /**
     * Turns the torch on for every camera that reports a flash. The try encloses the whole loop,
     * so an exception on one camera, including a null FLASH_INFO_AVAILABLE being unboxed, skips
     * the cameras after it.
     */
    public void turnOnTorch() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                CameraManager cManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
                for (String id : cManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = cManager.getCameraCharacteristics(id);
                    Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (flashAvailable) {
                        cManager.setTorchMode(id, true);
                        cManager.getCameraCharacteristics(id);
                    }
                }
            } else Toast.makeText(this, R.string.NotWorkOnLoli, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as turnOnTorch but turns the torch off, with the same handling when one camera fails.
     */
    public void turnOffTorch() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                CameraManager cManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
                for (String id : cManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = cManager.getCameraCharacteristics(id);
                    Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (flashAvailable) {
                        cManager.setTorchMode(id, false);
                        cManager.getCameraCharacteristics(id);
                    }
                }
            } else Toast.makeText(this, R.string.NotWorkOnLoli, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores whole hours since the epoch. For example, 7,200,000 ms gives 7200 s and stores 2.
     * apply() writes asynchronously. onCreate calls this each time a service instance is created.
     */
    public static void saveLastSaveTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE).edit();
        editor.putLong(lastSaveKey, ((System.currentTimeMillis() / 1000) / 3600));
        editor.apply();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Enqueues one MyWorkManager run with no constraints or delay. onDestroy calls it.
     */
    public static void scheduleWorker(Context context) {
        OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(MyWorkManager.class).build();
        WorkManager.getInstance().enqueue(myWorkRequest);
    }

    /**
     * The order matters. The RemoteViews must exist before setClickIntents attaches intents to
     * them, the channel must exist before the notification is posted on API 26+, and
     * startForeground runs before the loop so the loop's notify calls update a notification that
     * already exists.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("onCreate forground");
        saveLastSaveTime(this);
        initRemoteViews();
        setClickIntents();

        createNotificationChannel();

        initExtra();
        notification = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.mipmap.ic_launcher)
                .setCustomContentView(notificationView).setOngoing(true).build();
        startForeground(notificationId, notification);

        registerScreenReceiver();
        // The handler runs on the main looper, so every refresh, and every RemoteViews change it
        // makes, happens on the UI thread.
        handler = new ServiceHandler(Looper.getMainLooper());
        handler.sendEmptyMessage(1);
    }

    /**
     * delay is in seconds and fires on the wall clock, waking the device. For example, a delay of
     * 60 fires 60000 ms from now. The product is computed as an int, so it holds only up to
     * 2,147,483 seconds. The fixed request code and identical intent mean a repeated call replaces
     * the pending alarm instead of adding another.
     */
    public static void scheduleAlarm(int delay, Context context) {
        Intent intentAlarm = new Intent(context, MyBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 11111, intentAlarm, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + (delay * 1000),
                pendingIntent);
    }

    @Override
    public void onDestroy() {
        // The refresh loop and any pending notify stop with the service; onCreate starts them again.
        handler.removeCallbacksAndMessages(null);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so that case is caught here.
            if (screenReceiver != null)
                this.unregisterReceiver(screenReceiver);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);

        // The preference defaults to true when missing. The worker is enqueued only if
        // notifications are on and no stop was requested.
        if (sharedPreferences.getBoolean("key_notification", true) && !stopRequested) {
            stopRequested = false;
            scheduleWorker(this);
        } else {
            stopRequested = false;
        }
        super.onDestroy();

    }

    /**
     * Returns "fa" when AppState.falseValue is true and "en" otherwise. initRemoteViews uses the
     * result to choose the layout.
     */
    String getLanguage() {
        if (AppState.falseValue) return "fa";
        else return "en";
    }
}
