/*
 * Shows battery and CPU details and runs two timed button tools, a battery saver and a CPU cooler.
 * Setup waits until the AppState.lastTabNotifier flag first changes. At that point the views and
 * the "Other" preferences are bound, the click listeners are installed, CPU frequencies and
 * battery health are read once, and a monitor thread is started. That thread refreshes uptime,
 * level, charging state and the battery icon about once a second on the current activity's UI
 * thread. Both tools keep a 40-minute cooldown in preferences, stored as a yyyyMMdd day number
 * plus a minute-of-day. Each run animates a percentage on its button, bumps a shared run counter
 * and raises AppState.toolRunNotifier eight seconds later.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.FlagNotifier;
import com.gardatix.tv.old.AdsHelper;

import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Most fields are null until the first lastTabNotifier change runs the one-time setup in
 * onCreateView. Click handlers and the monitor thread all depend on that setup having happened.
 */
public class BatteryToolsFragment extends Fragment {

    /**
     * Bound by findViewById during the deferred setup. The monitor thread's UI runnable writes to
     * the uptime, level and status views on every pass.
     */
    TextView upTimeText, healthText, levelText, statusText,coresText, frequencyText;
    ImageView batteryIcon;
    Button batterySaverButton, cpuCoolerButton;
    LinearLayout adsLayout;
    IntentFilter batteryFilter;
    Intent batteryStatusIntent;
    /**
     * Hold the values from the most recent per-core sysfs read in readCpuFrequencies. They are
     * compared against maxCpuFreq to pick the fastest core.
     */
    int lastMaxCpuFreqRead, lastMinCpuFreqRead;
    /**
     * The "Other" preference file, holding the battery saver options, both cooldowns and
     * last_bright. It is shared by both click handlers and adjustScreenBrightness through the
     * single editor below.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Refreshed from the "kill", "limite" and "off" preferences on every battery saver click, with
     * defaults true, false and true.
     */
    Boolean killEnabled, limitEnabled, offEnabled;
    /**
     * Written by whichever tool button was clicked last. adjustScreenBrightness reads it, so its
     * meaning depends on that click having just set it.
     */
    Boolean cooldownPassed;
    RelativeLayout settingsBatterySaverLayout;
    /**
     * Set to false when either tool starts its animation.
     */
    Boolean isIdle;
    /**
     * Forces the battery icon to be set on the first UI pass, even when the bucket equals the
     * initial lastBatteryLevelBucket of 0.
     */
    Boolean firstRun = true;
    /**
     * Icon bucket from 1 to 7. It is written on the monitor thread and read inside the posted UI
     * runnable, so the runnable sees whatever value was last written.
     */
    int batteryLevelBucket = 0;
    int lastBatteryLevelBucket = 0;
    /**
     * Stays empty when the health value is COLD or matches no case, so the health text then shows
     * only its label.
     */
    String healthString = "";
    /**
     * Guards the one-time view and preference setup inside the lastTabNotifier listener.
     */
    Boolean needsInit = true;
    /**
     * The current monitor thread. startBatteryMonitor checks it so that at most one live thread is
     * polling at a time.
     */
    Thread monitorThread;
    /**
     * Starts at 1 and is replaced by availableProcessors() in readCpuFrequencies. It decides how
     * many cpuN sysfs directories are read.
     */
    int coreCount = 1;
    /**
     * Highest cpuinfo_max_freq seen across cores, in the kHz units of the cpufreq sysfs files.
     * minCpuFreq is the minimum of that same core. Both stay 0 if no read succeeds.
     */
    int maxCpuFreq;
    int minCpuFreq;
    /**
     * This raises the toolRunNotifier flag 8 seconds after a tool run starts.
     */
    void scheduleDelayedAction(){
        // The no-argument Handler uses the calling thread's Looper. Both callers run inside a
        // Handler callback posted from a click, so the flag is set on the main thread.
        try{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppState.toolRunNotifier.setFlag(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 8000);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Installs the cooler's click listener, so cpuCoolerButton and prefs must already be bound.
     * The deferred setup calls it right after the findViewById calls.
     */
    void setupCpuCoolerButton(){
        try{
            cpuCoolerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The formatters use the default locale and time zone, so the cooldown follows
                    // the device's local clock.
                    SimpleDateFormat sdf_hour = new SimpleDateFormat("HH");
                    SimpleDateFormat sdf_minutes = new SimpleDateFormat("mm");
                    SimpleDateFormat sdf_day = new SimpleDateFormat("yyyyMMdd");
                    int hour = Integer.parseInt(sdf_hour.format(new Date()));
                    int minute = Integer.parseInt(sdf_minutes.format(new Date()));
                    int currentDay = Integer.parseInt(sdf_day.format(new Date()));
                    // Minute of the day, from 0 to 1439. For example, 14:05 gives 14*60+5 = 845.
                    int currentTime = (hour*60 + minute);
                    Boolean oneDayPassed = (prefs.getInt("battery_time_day",0) != currentDay);
                    Boolean lastCleanTimePassed = (prefs.getInt("battery_time",0) < currentTime);
                    Boolean needsCleaning = (prefs.getInt("battery_time_day",0) != currentDay) ||
                            (prefs.getInt("battery_time",0) < currentTime);
                    System.out.println("test battery saver :" + oneDayPassed + " " + lastCleanTimePassed + " " + needsCleaning);
                    // The cooler has its own cooldown keys, separate from the battery saver. A run
                    // is allowed on a different date, or once the current minute-of-day is past
                    // the stored time.
                    cooldownPassed = (prefs.getInt("CpuCoolerDay",0) != currentDay) ||
                            (prefs.getInt("CpuCoolerTime",0) < currentTime);
                    // On the allowed path, background processes are killed on their own thread
                    // while the button runs its animation. The kill does not wait for the
                    // animation.
                    if (cooldownPassed) {
                        killBackgroundApps();
                        // The stored time is 40 minutes after now. Near midnight it can go past
                        // 1440, but the next day's check allows a run again anyway.
                        prefsEditor.putInt("CpuCoolerTime", currentTime + 40);
                        // apply() writes asynchronously. The later apply after
                        // putInt("CpuCoolerDay") commits both keys from the same shared editor.
                        prefsEditor.apply();
                        prefsEditor.putInt("CpuCoolerDay", currentDay);
                        prefsEditor.apply();
                        // A linear count from 0 to 100 over 15 seconds. The update listener below
                        // turns each value into the button's percentage text.
                        final ValueAnimator Animator = ValueAnimator.ofInt(0, 100);
                        Animator.setInterpolator(new LinearInterpolator());
                        Animator.setStartDelay(0);
                        Animator.setDuration(15000);
                        isIdle = false;
                        // Shows the "starting" label in the clicked style during the 2-second
                        // pause before the animation starts.
                        cpuCoolerButton.setText(R.string.CpuCooler_starting);
                        cpuCoolerButton.setTextColor(Color.parseColor("#214291"));
                        cpuCoolerButton.setBackgroundResource(R.drawable.mybtn_tools_clicked);
                        // After 2 seconds the run counter is bumped, the 8-second flag timer is
                        // scheduled and the animation starts, all on the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    incrementCounter();
                                    scheduleDelayedAction();
                                    Animator.start();
                                }
                                catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        },2000);
                        // The listener is attached right after the delayed start is posted, well
                        // before the 2 seconds pass, so it receives every frame from 0 upward.
                        Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                try{
                                    int progress = (int) animation.getAnimatedValue();
                                    cpuCoolerButton.setText(progress + "%");
                                    // With ofInt and a linear interpolator, the final frame
                                    // reports 100. That frame triggers "completed" after 200 ms
                                    // and a reset to the idle style 1 second after that.
                                    if (progress == 100) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                cpuCoolerButton.setText(R.string.complated);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try{
                                                            cpuCoolerButton.setText(R.string.coolingNow);
                                                            cpuCoolerButton.setTextColor(Color.parseColor("#fafafa"));
                                                            cpuCoolerButton.setBackgroundResource(R.drawable.mybtn_tools);
                                                        }
                                                        catch(Exception ex){
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }, 1000);

                                            }
                                        }, 200);

                                    }
                                }
                                catch(Exception ex){
                                    ex.printStackTrace();
                                }

                            }
                        });
                    } else {
                        // Cooldown still running: nothing is killed and nothing is counted. The
                        // button only flashes "completed" for 1 second and then goes back to its
                        // idle label and colors.
                        cpuCoolerButton.setText(R.string.complated);
                        cpuCoolerButton.setBackgroundResource(R.drawable.mybtn_tools_clicked);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    cpuCoolerButton.setText(R.string.coolingNow);
                                    cpuCoolerButton.setTextColor(Color.parseColor("#fafafa"));
                                    cpuCoolerButton.setBackgroundResource(R.drawable.mybtn_tools);
                                }
                                catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }, 1000);
                    }
                }
            });
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Installs the battery saver and settings-row click listeners, so the views and prefs must be
     * bound first. Like the cooler, it is called from the deferred setup.
     */
    void setupBatterySaverButton() {
        try{
            batterySaverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read on each click, so option changes take effect on the next press without
                    // rebinding.
                    killEnabled = prefs.getBoolean("kill", true);
                    limitEnabled = prefs.getBoolean("limite", false);
                    offEnabled = prefs.getBoolean("off", true);
                    SimpleDateFormat sdf_hour = new SimpleDateFormat("HH");
                    SimpleDateFormat sdf_minutes = new SimpleDateFormat("mm");
                    SimpleDateFormat sdf_day = new SimpleDateFormat("yyyyMMdd");
                    int hour = Integer.parseInt(sdf_hour.format(new Date()));
                    int minute = Integer.parseInt(sdf_minutes.format(new Date()));
                    int currentDay = Integer.parseInt(sdf_day.format(new Date()));
                    System.out.println("day : " + currentDay);
                    // Same minute-of-day scheme as the cooler. For example, 23:59 gives 1439.
                    int currentTime = (hour * 60 + minute);
                    Boolean oneDayPassed = (prefs.getInt("battery_time_day", 0) != currentDay);
                    Boolean lastCleanTimePassed = (prefs.getInt("battery_time", 0) < currentTime);
                    Boolean needsCleaning = (prefs.getInt("battery_time_day", 0) != currentDay) ||
                            (prefs.getInt("battery_time", 0) < currentTime);
                    System.out.println("test battery saver :" + oneDayPassed + " " + lastCleanTimePassed + " " + needsCleaning);
                    // cooldownPassed is shared with adjustScreenBrightness. It must be set
                    // before adjustScreenBrightness is called just below, because it decides
                    // whether brightness is lowered from the current value.
                    cooldownPassed = (prefs.getInt("battery_time_day", 0) != currentDay) ||
                            (prefs.getInt("battery_time", 0) < currentTime);
                    // Turning off sync and Bluetooth, and lowering brightness, run on every click
                    // where the option is on. This happens before the cooldown and enabled checks
                    // below, even when the button then only shows "completed".
                    if (offEnabled) {
                        disableBluetoothAndSync();
                    }
                    if (limitEnabled) {
                        adjustScreenBrightness();
                    }
                    // If all three options are off, or the battery cooldown has not passed, no
                    // timer is written and no counter is bumped. The button only flashes
                    // "completed" for 1 second.
                    if ((!killEnabled && !limitEnabled && !offEnabled) ||
                            !cooldownPassed) {
                        batterySaverButton.setText(getString(R.string.complated));
                        batterySaverButton.setBackgroundResource(R.drawable.mybtn_tools_clicked);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    batterySaverButton.setText(R.string.battrySaver);
                                    batterySaverButton.setTextColor(Color.parseColor("#fafafa"));
                                    batterySaverButton.setBackgroundResource(R.drawable.mybtn_tools);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 1000);
                    } else {
                        System.out.println("test battery saver2 :" + oneDayPassed + " " + lastCleanTimePassed + " " + needsCleaning);
                        // The 40-minute cooldown starts from now, using the same date rule as the
                        // CPU cooler.
                        prefsEditor.putInt("battery_time", currentTime + 40);
                        prefsEditor.apply();
                        prefsEditor.putInt("battery_time_day", currentDay);
                        prefsEditor.apply();
                        // Process killing is the only action held back by the cooldown. It starts
                        // on its own thread here.
                        if (killEnabled) {
                            killBackgroundApps();
                        }
                        // Counts from 5 to 100 over 12 seconds. This is a shorter run than the
                        // cooler's 15-second count from 0.
                        final ValueAnimator Animator = ValueAnimator.ofInt(5, 100);
                        Animator.setInterpolator(new LinearInterpolator());
                        Animator.setStartDelay(0);
                        Animator.setDuration(12000);
                        isIdle = false;
                        batterySaverButton.setText(R.string.BatterySaverStarting);
                        batterySaverButton.setTextColor(Color.parseColor("#214291"));
                        batterySaverButton.setBackgroundResource(R.drawable.mybtn_tools_clicked);
                        // The 2-second pause shows the "starting" label. Then the animation
                        // starts, the counter is bumped and the flag timer is scheduled.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animator.start();
                                incrementCounter();
                                scheduleDelayedAction();
                            }
                        }, 2000);
                        // Attached before the delayed start fires, so no frame is missed. When
                        // progress hits 100, the same "completed" then idle sequence as the cooler
                        // follows.
                        Animator.addUpdateListener(animation -> {

                            try {
                                int progress = (int) animation.getAnimatedValue();
                                System.out.println(progress);

                                batterySaverButton.setText(progress + "%");
                                if (progress == 100) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                batterySaverButton.setText(getString(R.string.complated));
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            batterySaverButton.setText(R.string.battrySaver);
                                                            batterySaverButton.setTextColor(Color.parseColor("#fafafa"));
                                                            batterySaverButton.setBackgroundResource(R.drawable.mybtn_tools);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }, 1000);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }, 200);

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        });
                    }

                }
            });
            // Opens the settings_battery_saver activity from the settings row.
            settingsBatterySaverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), settings_battery_saver.class));
                }
            });
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Returns the inflated view at once. All lookups and listeners are set up later, from the
     * lastTabNotifier callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_others_ads, container, false);
        try{
            // Views and preferences are looked up lazily the first time the lastTabNotifier flag changes,
            // not when the view is inflated. Until then the button fields are null. needsInit
            // keeps this setup to a single run, while the battery monitor is started on every
            // change that finds none running.
            AppState.lastTabNotifier.setListener(new FlagNotifier.OnFlagChangedListener() {
                @Override
                public void onFlagChanged() {
                    // Code to handle the flag change
                    if(needsInit) {
                        needsInit = false;
                        try {
                            upTimeText = view.findViewById(R.id.up_time);
                            healthText = view.findViewById(R.id.battery_Healthy);
                            levelText = view.findViewById(R.id.battery_level);
                            statusText = view.findViewById(R.id.battery_status);
                            coresText = view.findViewById(R.id.cores);
                            frequencyText = view.findViewById(R.id.Frequency);
                            // registerReceiver with a null receiver returns the current sticky
                            // ACTION_BATTERY_CHANGED intent without keeping a registration.
                            // readBatteryHealth reads health from that snapshot.
                            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                            batteryStatusIntent = getContext().registerReceiver(null, batteryFilter);
                            batteryIcon = view.findViewById(R.id.battery_icon);
                            batterySaverButton = view.findViewById(R.id.btn_saving_battery);
                            cpuCoolerButton = view.findViewById(R.id.cpu_cooler);
                            settingsBatterySaverLayout = view.findViewById(R.id.settings_battery_saver);
                            // The same preference file and editor are used by both tools and by
                            // adjustScreenBrightness.
                            prefs = getContext().getSharedPreferences("Other", Context.MODE_PRIVATE);
                            prefsEditor = prefs.edit();
                            adsLayout = view.findViewById(R.id.LinearAds_others);
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                        // Order matters here. The listeners need the bound buttons, and
                        // readBatteryHealth needs batteryStatusIntent, which was just fetched.
                        // Both reads must finish before the text is filled in.
                        setupBatterySaverButton();
                        setupCpuCoolerButton();
                        readCpuFrequencies();
                        readBatteryHealth();
                        try {
                            healthText.setText(getString(R.string.battery_healthy) + healthString);
                            coresText.setText(getString(R.string.cores) + coreCount);
                            // A zero means no sysfs read succeeded, or the file held 0, so the
                            // frequency is shown as unknown.
                            if(minCpuFreq == 0 || maxCpuFreq == 0){
                                frequencyText.setText(getString(R.string.freqenceUnknow));
                            }
                            else{
                                // Values are in kHz. For example, min 300000 gives 300000/1000 =
                                // 300 MHz. Max 2841600 gives 2841600/10000 = 284 in integer
                                // division, then 284/100.0 = 2.84 GHz.
                                frequencyText.setText(getString(R.string.frequency) + (minCpuFreq / 1000) + "MHz" + " - " + (double) (maxCpuFreq / 10000) / 100 + "GHz");
                            }
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    // Runs on every flag change, so returning to the tab restarts the monitor
                    // after it has stopped itself.
                    startBatteryMonitor();
                }
            });

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return view;
    }
    /**
     * Reads the cpufreq files of each core from 0 to coreCount-1. A core whose file is missing or
     * unreadable is skipped by the catch.
     */
    void readCpuFrequencies() {
        try {
            coreCount = Runtime.getRuntime().availableProcessors();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < coreCount; i++) {
            try {
                RandomAccessFile max = new RandomAccessFile("/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/cpuinfo_max_freq", "r");
                RandomAccessFile min = new RandomAccessFile("/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/cpuinfo_min_freq", "r");
                // Each file holds one integer line. readLine returns null on an empty file, and
                // parseInt then throws, so that core is skipped.
                lastMaxCpuFreqRead = Integer.parseInt(max.readLine()) ;
                lastMinCpuFreqRead = Integer.parseInt(min.readLine());
                // The first core seeds the values. After that, only a strictly higher max replaces
                // both fields. For example, cores 0–3 at 1800000 and cores 4–7 at 2400000 give max
                // 2400000 with the min taken from core 4.
                if (i == 0) {
                    maxCpuFreq = lastMaxCpuFreqRead;
                    minCpuFreq = lastMinCpuFreqRead;
                } else if (maxCpuFreq<lastMaxCpuFreqRead) {
                    maxCpuFreq = lastMaxCpuFreqRead;
                    minCpuFreq = lastMinCpuFreqRead;
                }
                max.close();
                min.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Maps the sticky intent's health code to a label. If batteryStatusIntent is null, the
     * resulting exception is printed and healthString stays empty.
     */
    void readBatteryHealth(){
        try{
            // A missing extra yields 0, which matches no case, so the label stays empty.
            int health = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            switch (health) {
                // COLD has no label and leaves healthString unchanged.
                case BatteryManager.BATTERY_HEALTH_COLD:
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    healthString = getString(R.string.dead);
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    healthString = getString(R.string.Good);
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    healthString = getString(R.string.overHeat);
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    healthString = getString(R.string.overVoltage);
                    break;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    healthString = getString(R.string.Unknow);
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    healthString = getString(R.string.failor);
                    break;
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Turns off the global automatic sync setting, then turns Bluetooth off only when an adapter
     * exists and is on. Any exception is printed and the method ends.
     */
    void disableBluetoothAndSync() {
        try {
            //disabling synk
            ContentResolver.setMasterSyncAutomatically(false);
            //disabling bluetooth
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on devices without Bluetooth, and this check skips
            // them.
            if (mBluetoothAdapter != null) {
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Increments a run count shared by both tools, kept in its own "counter_cpu_battery"
     * preference file. Local variables shadow the fragment's prefs fields.
     */
    void incrementCounter() {
        try {
            // Both callers run on the main thread, so the read-increment-apply sequence is not
            // interleaved between the two tools.
            SharedPreferences prefs = getContext().getSharedPreferences("counter_cpu_battery", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            int scanCount = prefs.getInt("counter_cpu_battery", 0) + 1;
            prefsEditor.putInt("counter_cpu_battery", scanCount);
            prefsEditor.apply();
            System.out.println("counter " + scanCount);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Lists installed applications and asks ActivityManager to kill background processes for each
     * one that is neither flagged as system nor this package. The work runs on a new thread, so
     * callers return at once.
     */
    void killBackgroundApps(){
        try {
            Thread killThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Exceptions here, including getContext() returning null after detach, end the
                    // loop silently.
                    try {
                        // get installed apps
                        final List<ApplicationInfo> packages = getContext().getPackageManager().getInstalledApplications(0);

                        // create object to kill background processes
                        ActivityManager myActivityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);

                        // kill all non-system apps except this one
                        for (ApplicationInfo packageInfo : packages) {
                            // The bitwise check keeps only packages without FLAG_SYSTEM.
                            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                                //if it is system app then leave it as its
                            } else {// if it is not system
                                // This package is skipped, so its own processes are never passed
                                // to killBackgroundProcesses.
                                if (packageInfo.packageName.equals(getContext().getPackageName())) {
                                    // do nothing
                                } else {
                                    myActivityManager.killBackgroundProcesses(packageInfo.packageName);
                                    System.out.println("kill");
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }

                }
            });
            killThread.start();

        }
        catch(Exception ex){
            System.out.println("error found");

        }
    }
    /**
     * Lowers system brightness by 15 points of percentage, with a floor of 5%. It acts only when
     * settings can be written. Whether it writes, and what it records in last_bright, depends on
     * cooldownPassed, which the battery saver click sets just before calling it.
     */
    void adjustScreenBrightness() {
        try {
            final boolean settingsCanWrite;
            // From Android M the write-settings grant is checked with Settings.System.canWrite.
            // Earlier versions use a normal permission check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                settingsCanWrite = Settings.System.canWrite(getContext());
            } else {
                settingsCanWrite = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_SETTINGS)
                        == PackageManager.PERMISSION_GRANTED;
            }
            if (settingsCanWrite) {
                // Get the current system brightness
                int brightness = Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        50);
                //pecent - 15
                float brightnessPercent = ((brightness * 100) / 255);
                System.out.println(brightness + "tester brightness");
                System.out.println(brightnessPercent + "tester br2darsad");
                int newBrightness;


                // For example, 50% becomes 35%. Any value under 20% becomes 5% instead of going
                // lower.
                if (brightnessPercent >= 20) {
                    brightnessPercent = brightnessPercent - 15;
                } else {
                    brightnessPercent = 5;
                }
                // The cast applies to brightnessPercent, then integer math follows. For example,
                // 35*255/100 = 89 and 5*255/100 = 12.
                newBrightness = (int) brightnessPercent * 255 / 100;
                System.out.println("tester debug3: " + ((prefs.getInt("last_bright", 50) >= newBrightness) == false) + prefs.getInt("last_bright", 50) + "  " + newBrightness);
                // Out-of-range results fall back to 100 before any write.
                if (newBrightness < 0 || newBrightness > 255) {
                    newBrightness = 100;
                }
                // On a fresh cooldown, the original brightness is saved in last_bright and the
                // lowered value is written.
                if (cooldownPassed) {
                    prefsEditor.putInt("last_bright", brightness);
                    prefsEditor.apply();
                    // Set the system brightness
                    Settings.System.putInt(getContext().getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, newBrightness);
                } else if (prefs.getInt("last_bright", 50) < brightness) {
                    prefsEditor.putInt("last_bright", newBrightness);
                    prefsEditor.apply();
                    // Set the system brightness
                    Settings.System.putInt(getContext().getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, newBrightness);
                }

                // Called with false whenever settings can be written, whether or not brightness
                // was changed above.
                AdsHelper.setAutoBrightness(getContext(), false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Starts the polling thread unless a live one already exists. Each pass computes uptime and
     * battery state and hands the view updates to the current activity's UI thread.
     */
    void startBatteryMonitor() {
        //to change battery ico and level text
        try {
            // Prevents a second thread when the flag changes again while the monitor is still
            // running.
            if (monitorThread != null && monitorThread.isAlive()) {
                return;
            }
            monitorThread = new Thread(new Runnable() {
                public void run() {
                    // The loop sleeps 1000 ms between passes, so the view refreshes about once a
                    // second. An exception thrown outside the inner try is caught by the outer
                    // catch and breaks the loop.
                    while(true) {
                        // Code to execute every 1 second
                        try {
                            // The monitor thread ends as soon as AppState.lastTabShown is false,
                            // AppState.activityPaused is true or the fragment is detached, so the
                            // battery and uptime views stop updating from then on. The lastTabNotifier
                            // listener calls this method on every flag change, and a new thread
                            // starts only when this one has ended.
                            if (!AppState.lastTabShown || AppState.activityPaused || getContext() == null) {
                                return;
                            }
                            // Get the device uptime in seconds
                            try {
                                // Elapsed real time (which includes deep sleep) in whole seconds.
                                long uptimeSeconds =
                                        SystemClock.elapsedRealtime() / 1000;

                                // Calculate the days, hours, minutes, and seconds
                                int days = (int) (uptimeSeconds / 86400);
                                int hours = (int) (uptimeSeconds / 3600 - (days * 24));
                                int minutes =
                                        (int) (uptimeSeconds / 60 - (hours * 60) - (days * 60 * 24));
                                int seconds = (int) (uptimeSeconds - (hours * 3600) - (minutes * 60) -
                                        (days * 24 * 3600));

                                // Format the uptime
                                final String uptime = String.format(Locale.forLanguageTag("en"),
                                        getContext().getString(R.string.days), days, hours, minutes
                                        , seconds);


                                BatteryManager bm =
                                        (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
                                // The capacity property is the charge as a percentage from 0 to
                                // 100.
                                int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                                // Fetches a fresh sticky battery intent each pass to read the plug
                                // state.
                                Intent intent = getContext().registerReceiver(null, batteryFilter);
                                // -1 when the extra is missing. Any value other than USB or AC,
                                // including -1, is shown as discharging.
                                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                                boolean cordCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
                                boolean acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;

                                // Map the battery level to an icon bucket
                                if (batLevel < 16) {
                                    batteryLevelBucket=1;
                                } else if (batLevel < 31) {
                                    batteryLevelBucket=2;
                                } else if (batLevel < 45) {
                                    batteryLevelBucket=3;
                                } else if (batLevel < 62) {
                                    batteryLevelBucket=4;
                                } else if (batLevel < 75) {
                                    batteryLevelBucket=5;
                                } else if (batLevel < 90) {
                                    batteryLevelBucket=6;
                                } else {
                                    batteryLevelBucket=7;
                                }
                                // The values are copied into final locals so the anonymous
                                // runnable can capture them.
                                final int bat = batLevel;
                                final Boolean cordStatus = cordCharge;
                                final Boolean adapterStatus = acCharge;
                                // View updates must run on the UI thread. The posted runnable is
                                // not awaited, so the loop goes on to its sleep at once.
                                AppState.currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The icon is reset only on the first pass or when the
                                            // bucket changes, so an unchanged level does not
                                            // reload the drawable each second.
                                            if (firstRun || (batteryLevelBucket != lastBatteryLevelBucket)) {
                                                System.out.println("turbo 8 test");
                                                switch (batteryLevelBucket) {
                                                    case 1:
                                                        batteryIcon.setImageResource(R.drawable.battery_zerooo);
                                                        lastBatteryLevelBucket = 1;
                                                        firstRun = false;
                                                        break;
                                                    case 2:
                                                        batteryIcon.setImageResource(R.drawable.battery_posetiveposetivee);
                                                        lastBatteryLevelBucket = 2;
                                                        firstRun = false;
                                                        break;
                                                    case 3:
                                                        batteryIcon.setImageResource(R.drawable.battery_posetivee);
                                                        lastBatteryLevelBucket = 3;
                                                        firstRun = false;
                                                        break;
                                                    case 4:
                                                        batteryIcon.setImageResource(R.drawable.battery_nime);
                                                        lastBatteryLevelBucket = 4;
                                                        firstRun = false;
                                                        break;
                                                    case 5:
                                                        batteryIcon.setImageResource(R.drawable.battery_pluss);
                                                        lastBatteryLevelBucket = 5;
                                                        firstRun = false;
                                                        break;
                                                    case 6:
                                                        batteryIcon.setImageResource(R.drawable.battery_pluspluss);
                                                        lastBatteryLevelBucket = 6;
                                                        firstRun = false;
                                                        break;
                                                    case 7:
                                                        batteryIcon.setImageResource(R.drawable.battery_fulllllllll);
                                                        lastBatteryLevelBucket = 7;
                                                        firstRun = false;
                                                        break;
                                                }
                                            }

                                            upTimeText.setText(getString(R.string.up_time) + uptime);
                                            levelText.setText(getString(R.string.battery_level) + bat + "%");
                                            // AC wins when both flags are true. Only USB gives the
                                            // USB label.
                                            if (adapterStatus || cordStatus) {
                                                if (adapterStatus) {
                                                    statusText.setText(R.string.AcCharger);
                                                } else if (cordStatus) {
                                                    statusText.setText(R.string.Usb);
                                                }
                                            } else {
                                                statusText.setText(R.string.discharge);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Wait for 1 second before executing again
                            try {
                                // An interruption is only printed, and the loop continues with the
                                // next pass.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Any exception that reaches here stops this thread. The next
                            // lastTabNotifier change finds it dead and starts a new one.
                            break;
                        }
                    }
                }
            });
            monitorThread.start();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
