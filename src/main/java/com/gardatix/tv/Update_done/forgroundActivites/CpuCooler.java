/*
 * Runs a timed CPU cooler screen. onCreate binds the views and the "Other" preferences, then
 * scheduleCooling uses the stored day and minute marks to decide whether a cooling run is due, and
 * readCpuFrequencies fills the core count and frequency label. A due run starts a background
 * thread that asks ActivityManager to kill other apps' background processes and stores the next
 * allowed time. It then plays a 15 second percentage count on the button before the screen
 * finishes itself. While the screen is resumed, a separate thread redraws the device uptime each
 * second; onPause, onStop and onDestroy clear uptimeRunning to end that loop, and onResume starts
 * a new one.
 */
package com.gardatix.tv.Update_done.forgroundActivites;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gardatix.tv.LocaleHelper;
import com.gardatix.tv.R;

import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CpuCooler extends AppCompatActivity {
    TextView upTimeView;
    TextView coresView;
    TextView frequencyView;
    Button coolerButton;
    Boolean  cooldownDone ;
    Boolean uptimeRunning = false;
    /**
     * Starts at 1 so that if availableProcessors throws, readCpuFrequencies still reads cpu0 and
     * the label shows one core.
     */
    int cpuCount = 1;
    /**
     * cpuMaxFrequency and cpuMinFrequency hold the current core's values inside the loop;
     * maxFrequency and minFrequency keep the chosen result, and 0 in either means no core could be
     * read.
     */
    int cpuMaxFrequency ;
    int maxFrequency ;
    int cpuMinFrequency ;
    int minFrequency;

    /**
     * Opened in onCreate before scheduleCooling runs, because the delayed runnable there reads the
     * CpuCoolerDay/CpuCoolerTime and battery_time marks through it and writes new marks through
     * prefsEditor.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Boolean needsCooling;

    void onCoolingFinished(){

    }

    /**
     * Waits 200 ms, then compares today's yyyyMMdd date and minute of day with the stored
     * CpuCoolerDay and CpuCoolerTime. A run is due when the date differs or the stored minute is
     * below the current one. A due run kills background apps, stores now plus 40 minutes, and
     * drives the button through a 2 s pause, a 15 s count from 0% to 100%, then the completed text
     * and finish(). Otherwise it shows the completed text and finishes after 1.2 s.
     */
    void scheduleCooling() {
        try {
            // A Handler built with no argument uses the calling thread's looper; onCreate calls
            // this on the main thread, so the runnable may change views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SimpleDateFormat systimeHours = new SimpleDateFormat("HH");
                    SimpleDateFormat systimeMins = new SimpleDateFormat("mm");
                    SimpleDateFormat systimeDays = new SimpleDateFormat("yyyyMMdd");

                    int phoneHours =  Integer.parseInt(systimeHours.format(new Date()));
                    int phoneMins =  Integer.parseInt(systimeMins.format(new Date()));
                    int phoneDays =  Integer.parseInt(systimeDays.format(new Date()));

                    // Minute of day, for example 14:05 gives 14 * 60 + 5 = 845.
                    int totalPhoneMinutes = phoneHours * 60 + phoneMins;


                    // Date (yyyyMMdd) differs from the saved one
                    Boolean dayChanged =  prefs.getInt("battery_time_day",0) != phoneDays;

                    // Current time of day [minutes] is past the saved time
                    Boolean minuteMarkPassed = prefs.getInt("battery_time",0) < totalPhoneMinutes;

                    // dayChanged, minuteMarkPassed and batteryCooldownPassed read the battery_time
                    // keys and only feed the log line below; the cooler decision uses its own
                    // keys.
                    Boolean batteryCooldownPassed = prefs.getInt("battery_time_day",0) != phoneDays
                            ||  prefs.getInt("battery_time",0) < totalPhoneMinutes;


                        System.out.println("test battery saver :"+dayChanged +" "+minuteMarkPassed+ " "+batteryCooldownPassed);

                        // Example: a run at 10:00 stores 640 and today's date; at 10:30, 640 < 630
                        // is false so no run; at 10:41, 640 < 641 is true. On the next day the
                        // date differs, so a run is due. A run at 23:50 stores 1470, which no
                        // minute of day reaches, so the next run waits for the date change.
                        needsCooling = prefs.getInt("CpuCoolerDay",0) != phoneDays
                                ||  prefs.getInt("CpuCoolerTime",0) < totalPhoneMinutes;

                        if(needsCooling) {
                            killBackgroundApps();
                            prefsEditor.putInt("CpuCoolerTime", totalPhoneMinutes + 40);
                            prefsEditor.apply();

                            prefsEditor.putInt("CpuCoolerDay", phoneDays);
                            prefsEditor.apply();


                            // Counts 0 to 100 in a straight line over 15000 ms, so each animated
                            // value is the percentage written on the button.
                            final ValueAnimator cooldownAnimator = ValueAnimator.ofInt(0, 100);
                            cooldownAnimator.setInterpolator(new LinearInterpolator());
                            cooldownAnimator.setStartDelay(0);
                            cooldownAnimator.setDuration(15000);

                            cooldownDone = false;
                            coolerButton.setText(R.string.CpuCoolerStarting);
                            coolerButton.setTextColor(Color.parseColor("#214291"));
                            coolerButton.setBackgroundResource(R.drawable.mybtn_tools_clicked);

                            // The 2000 ms delay keeps the starting text visible. The update
                            // listener below is added right away, before this runnable fires, so
                            // it sees every frame including the last.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        cooldownAnimator.start();
                                        // Counts each started run in the separate
                                        // counter_cpu_battery store.
                                        incrementCoolerCounter();
                                        onCoolingFinished();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 2000);


                            cooldownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    try {
                                        int percentage = (Integer) valueAnimator.getAnimatedValue();


                                        coolerButton.setText(percentage + "%");

                                        // At 100% show the completed text, then close the screen
                                        if (percentage == 100) {

                                            // IntEvaluator truncates, so 100 appears only on the
                                            // final frame and this chain runs once: 200 ms later
                                            // the completed text, then finish() 1000 ms after
                                            // that.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    coolerButton.setText(R.string.complated);

                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                finish();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }, 1000);

                                                }
                                            }, 200);


                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        e.printStackTrace();
                                    }
                                }
                            });


                        }
                        else{
                            // needs no cooling

                            coolerButton.setText(R.string.complated);
                            // Nothing is due, so the button shows the finished state and the
                            // screen closes after 1200 ms.
                            coolerButton.setBackgroundResource(R.drawable.mybtn_tools_clicked);


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1200);


                        }

                }
            }, 200);
        }
        catch(Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Reads each core's sysfs cpuinfo_max_freq and cpuinfo_min_freq (kHz) for cores 0 to
     * cpuCount-1. It keeps the highest max and the min of that same core; on a tie the earlier
     * core stays. A core whose files cannot be read or parsed is skipped. Because the result
     * fields start at 0, the first readable core replaces them even if cpu0 failed. If no core is
     * readable, both stay 0 and onCreate shows the unknown label.
     */
    void readCpuFrequencies(){
        try{
            cpuCount =  Runtime.getRuntime().availableProcessors();
        }
        catch(Exception e){
        }


        for(int i = 0 ; i < cpuCount ; i++) {
            // try-with-resources closes both readers even when readLine or parseInt throws.
            try (RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq", "r");
                 RandomAccessFile readerMin = new RandomAccessFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_min_freq", "r")) {
                cpuMaxFrequency = Integer.parseInt(reader.readLine());
                cpuMinFrequency = Integer.parseInt(readerMin.readLine());

                // Keep the min frequency of the core with the highest max frequency
                if (i == 0) {
                    maxFrequency = cpuMaxFrequency;
                    minFrequency = cpuMinFrequency;
                }
                else{

                    if(maxFrequency < cpuMaxFrequency) {
                        maxFrequency = cpuMaxFrequency;
                        minFrequency = cpuMinFrequency;
                    }

                }

            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses its own counter_cpu_battery store; the local prefs and prefsEditor hide the fields of
     * the same name. A missing key reads as 0, so the first run stores 1.
     */
    void incrementCoolerCounter(){
        try {
            SharedPreferences prefs;
            SharedPreferences.Editor prefsEditor;

            prefs = getSharedPreferences("counter_cpu_battery", MODE_PRIVATE);
            prefsEditor = prefs.edit();
            int counter = prefs.getInt("counter_cpu_battery", 0);
            counter++;
            prefsEditor.putInt("counter_cpu_battery", counter);
            prefsEditor.apply();
            System.out.println("counter "+counter);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lists installed apps and kills their background processes on a new thread, so the loop does
     * not block the main thread; the method returns at once. One try wraps the whole loop, so the
     * first exception ends the remaining kills.
     */
    void killBackgroundApps(){
        try{
            Thread killerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        List<ApplicationInfo> packages;
                        PackageManager pm;
                        pm = getApplicationContext().getPackageManager();
                        //get a list of installed apps.
                        packages = pm.getInstalledApplications(0);

                        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);


                        // Skip system apps and this app
                        for (ApplicationInfo appInfo : packages) {
                            // FLAG_SYSTEM is bit 0, so masking and comparing with 1 skips apps
                            // that have it set.
                            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
                            if(appInfo.packageName.equals(getPackageName())) continue;
                            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
                            // permission and acts only on processes the system treats as
                            // background.
                            activityManager.killBackgroundProcesses(appInfo.packageName);
                            System.out.println("kill");
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            killerThread.start();


        }
        catch(Exception e){
            e.printStackTrace();

            System.out.println("error found");
        }
    }

    /**
     * Reads the language tag from the "language" store, defaulting to "en", and updates the
     * Resources configuration in place. onCreate calls it before setContentView so the layout
     * resolves strings in that language, and onResume calls it again.
     */
    void applyLanguage(){
        try {
            SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
            String language = prefs.getString("language", "en");

            Resources resources = getResources();
            Configuration conf = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Locale locale = Locale.forLanguageTag(language);
            conf.setLocale(locale);
            resources.updateConfiguration(conf, dm);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts a thread that loops while uptimeRunning is true, formatting the time since boot and
     * posting it to upTimeView about once a second.
     */
    void startUptimeTimer(){
        try{

            Thread uptimeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while(uptimeRunning) {
                            try {
                                System.out.println("sara");
                                // elapsedRealtime counts milliseconds since boot including deep
                                // sleep; dividing by 1000 gives whole seconds.
                                long elapsedTime = SystemClock.elapsedRealtime() / 1000;

                                // Example with 90061 s: days = 1, hours = 25 - 24 = 1, minutes =
                                // 1501 - 60 - 1440 = 1, seconds = 90061 - 3600 - 60 - 86400 = 1.
                                int uptimeDays = (int) (elapsedTime / 3600 / 24);
                                int uptimeHours = (int) (elapsedTime / 3600 - uptimeDays * 24);
                                int uptimeMinutes = (int) (elapsedTime / 60 - uptimeHours * 60 - uptimeDays * 24 * 60);
                                int uptimeSeconds = (int) (elapsedTime - uptimeHours * 3600 - uptimeMinutes * 60 - uptimeDays * 24 * 3600);

                                // The English locale keeps Western digits whatever the app
                                // language; R.string.days must take four integers in the order
                                // days, hours, minutes, seconds.
                                String uptimeText = String.format(Locale.forLanguageTag("en"), getString(R.string.days), uptimeDays, uptimeHours, uptimeMinutes, uptimeSeconds);

                                // Views may be changed only on the main thread, so the text is
                                // posted there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            upTimeView.setText(getString(R.string.up_time) + uptimeText);
                                        }
                                        catch(Exception e){
                                            e.printStackTrace();
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                            try{
                                // The one-second tick; a cleared flag is noticed after at most
                                // this sleep.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Set before the start, so a pause that comes before the thread runs still stops it.
            uptimeRunning = true;
            uptimeThread.start();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.applyLocale before the activity uses it.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView so the inflated layout uses the chosen language.
        applyLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cooler);

        try{
            upTimeView = findViewById(R.id.up_time);
            coresView = findViewById(R.id.cores);
            frequencyView = findViewById(R.id.Frequency);
            coolerButton = findViewById(R.id.cpu_cooler);


            // Must be set before scheduleCooling, whose delayed runnable reads prefs and writes
            // through prefsEditor.
            prefs = getApplicationContext().getSharedPreferences("Other", MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
        catch(Exception e){
            e.printStackTrace();

        }

        try{
            // Only posts work; the cooling checks run 200 ms later, after onCreate returns.
            scheduleCooling();

            readCpuFrequencies();

            try {

                coresView.setText(getString(R.string.coress)+cpuCount);

                // Zero means no core file was readable; the return ends onCreate because nothing
                // follows.
                if(minFrequency == 0 || maxFrequency == 0){
                    frequencyView.setText(R.string.freqenceUnknow);
                    return;
                }

                // Example: a min of 300000 kHz gives 300 MHz, and a max of 2841600 kHz gives
                // 2841600 / 10000 = 284 in integer division, then / 100.0 = 2.84 GHz, truncated
                // rather than rounded.
                int mhz= minFrequency/1000;
                double ghz = maxFrequency/10000/100.0;

                // MHz, GHz
                frequencyView.setText(getString(R.string.frequency) + mhz + "MHz - " + ghz + "GHz");
            }
            catch(Exception e){
                e.printStackTrace();

            }

        }
        catch(Exception e){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        uptimeRunning = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("OnPause");
        // Clearing the flag ends the uptime loop after its current sleep; onResume starts a fresh
        // thread.
        uptimeRunning = false;
    }

    @Override
    public void onResume() {
        System.out.println("onResume");
        super.onResume();

        // Paired with the flag clears in onPause, onStop and onDestroy, so a thread runs only
        // while the screen is resumed.
        startUptimeTimer();

        applyLanguage();
    }

    @Override
    public void onStop() {
        System.out.println("OnStop");
        super.onStop();

        uptimeRunning = false;
    }
}
