/*
 * Runs a battery saver screen that shows live battery level, charge source and health, and on a
 * button press applies the saver actions chosen in the "Other" preferences. onResume starts a
 * worker thread that polls the battery once a second and posts icon and text updates to the UI
 * thread; onPause, onStop and onDestroy clear the shared monitoring flag to end that loop. The
 * save button reads the kill, limite and off switches, enforces a 40 minute per-day cooldown
 * stored in the same preferences, then kills background apps, lowers brightness and turns off sync
 * and Bluetooth before animating a progress count and finishing. A separate preference check then
 * decides whether the ad path runs.
 */
package com.gardatix.tv.Update_done.forgroundActivites;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MainActivitys.settings_battery_saver;
import com.gardatix.tv.AdsManager;
import com.gardatix.tv.LocaleHelper;
import com.gardatix.tv.old.AdsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The views, preferences and editor are bound in onCreate, and the click handlers and monitor
 * thread depend on them being set there first.
 */
public class BatterySaver extends AppCompatActivity {
    TextView healthText, levelText, statusText;
    ImageView batteryIcon;
    SharedPreferences prefs;



    /**
     * Sticky ACTION_BATTERY_CHANGED intent captured once in onCreate, so the health shown is read
     * only at creation time.
     */
    Intent batteryIntent;
    IntentFilter batteryFilter;
    Button btnSaveingBattery;
    /**
     * Loop condition for the monitor thread: set true just before each thread starts and cleared
     * by the pause, stop and destroy callbacks.
     */
    Boolean monitoring = false;

    RelativeLayout settingsButton;
    /**
     * Computed on each save click before adjustBrightness runs, because adjustBrightness reads it
     * to pick between its two write branches.
     */
    Boolean timeAllowed;

    /**
     * Forces the first monitor pass to set the icon even when the step equals the initial
     * lastLevelStep of 0.
     */
    Boolean firstUpdate = true;
    /**
     * Written by the monitor thread and read inside the UI runnable it posts; holds a bucket from
     * 1 to 7.
     */
    int batteryLevelStep = 0;
    int lastLevelStep = 0;
    Boolean killEnabled;
    Boolean limitEnabled;
    Boolean turnOffEnabled;

    /**
     * Single editor on the "Other" preferences, shared by the save click and adjustBrightness for
     * the cooldown and last_bright keys.
     */
    SharedPreferences.Editor editor;

    /**
     * Stays empty if the reported health code matches none of the cases in readBatteryHealth.
     */
    String healthState = "";

    private void showAdsAfterDelay() {
        showAds();
    }


    /**
     * Handles the save button: reads the three switches fresh on every click, so changes made in
     * the settings screen take effect without recreating this activity.
     */
    private void onSaveButtonClick(View view) {
        killEnabled = prefs.getBoolean("kill", true);
        limitEnabled = prefs.getBoolean("limite", false);
        turnOffEnabled = prefs.getBoolean("off", true);

        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat_h = new SimpleDateFormat("HH");

        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat_min = new SimpleDateFormat("mm");

        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat_day = new SimpleDateFormat("yyyyMMdd");

        // Hour, minute and date are each formatted from a separate new Date, giving plain integers
        // such as 20240115 for the day and 0 to 1439 for the minute of day.
        int hour = Integer.parseInt(simpleDateFormat_h.format(new Date()));
        int minute = Integer.parseInt(simpleDateFormat_min.format(new Date()));
        int day_check = Integer.parseInt(simpleDateFormat_day.format(new Date()));

        System.out.println("day : " + day_check);

        // Example: 10:25 gives 10 * 60 + 25 = 625.
        int currentMinutes = hour * 60 + minute;

        Boolean dayChanged = prefs.getInt("battery_time_day", 0) != day_check;
        Boolean minuteMarkPassed = prefs.getInt("battery_time", 0) < currentMinutes;


        // Same test as timeAllowed below in its positive form; these three booleans feed only the
        // diagnostic print lines.
        Boolean cooldownPassed = (prefs.getInt("battery_time_day", 0) != day_check
                || prefs.getInt("battery_time", 0) < currentMinutes);

        System.out.println("test battery saver :" + dayChanged + " " + minuteMarkPassed + " " + cooldownPassed);


        // allowed unless already run today and the stored minute mark is not yet reached
        timeAllowed = !(prefs.getInt("battery_time_day",
                0) == day_check && prefs.getInt("battery_time", 0) >= currentMinutes);


        // Sync and Bluetooth are switched off on every click when enabled, even while the cooldown
        // blocks the rest.
        if (turnOffEnabled) {
            disableRadios();
        }


        // Brightness is also adjusted regardless of the cooldown; adjustBrightness itself uses
        // timeAllowed to choose how it writes.
        if (limitEnabled) {
            adjustBrightness();
        }

        // The full run happens only if at least one action is enabled and the cooldown has passed;
        // otherwise the else branch just shows completed and closes.
        if ((killEnabled || limitEnabled || turnOffEnabled) && timeAllowed
        ) {

            System.out.println("test battery saver2 :" + dayChanged + " " + minuteMarkPassed + " " + cooldownPassed);

            // Stores the next allowed minute and today's date. Example: a run at 10:00 stores 640,
            // so a click at 10:30 (630) is blocked and one at 10:41 (641) runs. A run after 23:20
            // stores a value past 1439, which no minute reaches, so the next run waits for the
            // date to change.
            editor.putInt("battery_time", currentMinutes + 40);
            editor.apply();
            editor.putInt("battery_time_day", day_check);
            editor.apply();


            if (killEnabled) {
                killBackgroundApps();
            }

            // Counts from 5 to 100 linearly over 7000 ms, giving a fixed-length progress display
            // unrelated to how long the kill thread takes.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(5, 100);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setStartDelay(0);
            valueAnimator.setDuration(7000);
            btnSaveingBattery.setText(R.string.BatterySaverStarting);
            btnSaveingBattery.setTextColor(Color.parseColor("#214291"));
            btnSaveingBattery.setBackgroundResource(R.drawable.mybtn_tools_clicked);
            // After a 2000 ms pause the animation starts, the run counter is bumped and the ad
            // eligibility check runs, all on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    valueAnimator.start();
                    incrementCpuCounter();
                    startAdCheck();
                }
            }, 2000);
            // The listener is attached after postDelayed is called, but the animator only starts
            // two seconds later, so every frame reaches it.
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    try {
                        int percent = (int) animation.getAnimatedValue();
                        System.out.println(percent);

                        btnSaveingBattery.setText(percent + "%");
                        // At 100 the text switches to completed after 200 ms and the activity
                        // finishes 1000 ms later, about 10.2 seconds after the click.
                        if (percent == 100) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btnSaveingBattery.setText(R.string.complated);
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
                    }


                }
            });

        }
        else {
            // Blocked or nothing enabled: marks the button as pressed, shows completed and closes
            // after one second without running the timed actions.
            btnSaveingBattery.setText(R.string.complated);
            btnSaveingBattery.setBackgroundResource(R.drawable.mybtn_tools_clicked);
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
    }

    /**
     * Opens the battery saver settings screen where the kill, limite and off switches are
     * presumably edited.
     */
    private void onSettingsClick(View view) {
        Intent intent = new Intent(getApplicationContext(), settings_battery_saver.class);
        startActivity(intent);
    }

    void startAdCheck() {
        showAdIfEligible();
    }

    /**
     * Checks five separate preference files; all conditions must hold for the ad path to run.
     */
    void showAdIfEligible() {
        SharedPreferences prefs1 = getSharedPreferences("AdsActive1", MODE_PRIVATE);
        SharedPreferences prefs2 = getSharedPreferences("AdsActive2", MODE_PRIVATE);
        SharedPreferences sharePreferenceCounter = getSharedPreferences("sharePreferenceCounter", MODE_PRIVATE);
        SharedPreferences counterAdsStart = getSharedPreferences("counterAdsStart", MODE_PRIVATE);
        SharedPreferences MyConsent = getSharedPreferences("MyConsent", MODE_PRIVATE);

        SharedPreferences kha = getSharedPreferences("kha", MODE_PRIVATE);
        Boolean no_tab = kha.getBoolean("no_tab", false);

        // Requires no_tab unset, both ad flags on, the stored TotalCounter at or above the
        // counterAdsStart threshold, and consent recorded; with no threshold stored the counter
        // test passes at 0.
        if (!no_tab && prefs2.getBoolean("AdsActive2", AdsManager.adsActiveDefault) && prefs1.getBoolean("AdsActive1", true) &&
                sharePreferenceCounter.getInt("TotalCounter", 0) >= counterAdsStart.getInt("counterAdsStart", 0)
                && MyConsent.getBoolean("ConsentCompleted", false)) {
            // Reapplies the saved locale to the resources before the delayed call that follows.
            applySavedLanguage();

            // The 500 ms delay here is what precedes showAdsAfterDelay, which itself calls showAds
            // directly.
            new Handler().postDelayed(() -> showAdsAfterDelay(), 500);
        }
    }

    void showAds() {

    }

    /**
     * Any exception while binding, for example a view missing from the layout, is printed and
     * leaves the remaining listener unset.
     */
    void setClickListeners() {
        try {
            btnSaveingBattery.setOnClickListener(view -> onSaveButtonClick(view));
            settingsButton.setOnClickListener(view -> onSettingsClick(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the health extra from the sticky battery intent to a localized string in healthState;
     * codes not listed keep the previous value.
     */
    void readBatteryHealth() {
        try {
            int health = 0;
            health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    healthState = this.getString(R.string.Unknow);
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    healthState = this.getString(R.string.Good);
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    healthState = this.getString(R.string.overHeat);
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    healthState = this.getString(R.string.dead);
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    healthState = this.getString(R.string.overVoltage);
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    healthState = this.getString(R.string.failor);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void disableRadios() {
        try {
            // Turns off automatic account sync for the whole device, not just this app.
            ContentResolver.setMasterSyncAutomatically(false);
            // Bluetooth is disabled only if it is currently on; a device without an adapter throws
            // here and the exception is printed.
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter.isEnabled()) {
                defaultAdapter.disable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a running count of saver runs in its own preference file, separate from the "Other"
     * settings.
     */
    void incrementCpuCounter() {
        try {
            SharedPreferences pref = getSharedPreferences("counter_cpu_battery", MODE_PRIVATE);
            // This local editor shadows the field editor and writes only to the counter file.
            SharedPreferences.Editor editor = pref.edit();
            int counter = pref.getInt("counter_cpu_battery", 0);
            counter = counter + 1;
            editor.putInt("counter_cpu_battery", counter);
            editor.apply();
            System.out.println("counter " + counter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kills background processes of installed apps on a worker thread so the package scan does not
     * block the UI.
     */
    void killBackgroundApps() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final PackageManager pm = getApplicationContext().getPackageManager();
                        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
                        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                        for (ApplicationInfo applicationInfo : packages) {
                            // Skips packages flagged as system apps and this app's own package;
                            // every other installed package is passed to killBackgroundProcesses.
                            if (!((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) && !applicationInfo.packageName.equals(getPackageName())) {
                                am.killBackgroundProcesses(applicationInfo.packageName);
                                System.out.println("kill");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error found");
        }
    }


    /**
     * Wraps the base context with the helper's locale before any resources are loaded.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Reads the saved language tag, defaulting to "en", and pushes it into the current resources
     * configuration.
     */
    void applySavedLanguage() {
        try {
            SharedPreferences preferences = getSharedPreferences("language", MODE_PRIVATE);
            String language = preferences.getString("language", "en");
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Locale locale = Locale.forLanguageTag(language);
            configuration.setLocale(locale);
            // Updates the shared resources in place, so strings fetched after this call use the
            // saved locale.
            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowers screen brightness only when the app may write system settings; all failures are
     * caught and printed.
     */
    void adjustBrightness() {
        try {
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;

            boolean canWriteSettings = true;
            // From API 23 the write permission is a special grant checked with canWrite; older
            // releases use the normal permission check.
            if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                canWriteSettings = Settings.System.canWrite(getApplicationContext());
            } else {
                int checkResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS);
                canWriteSettings = (checkResult == PackageManager.PERMISSION_GRANTED);
            }
            if (canWriteSettings) {
                ContentResolver cResolver = getApplicationContext().getContentResolver();
                // Brightness is on a 0 to 255 scale; 50 is used if the setting cannot be read.
                int nowbrightnesslevel = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 50);
                // Integer division happens before the float conversion. Example: level 200 gives
                // 20000 / 255 = 78.
                float nowBrightnessPercent = (nowbrightnesslevel * 100) / 255;
                System.out.println(nowbrightnesslevel + "dana brightness");
                System.out.println(nowBrightnessPercent + "dana br2darsad");

                float lowBrightnessPercent = 0;

                // At 20 percent or more the level drops by 15 points, otherwise it is set to 5.
                // Example: 78 becomes 63; a level of 40 gives 15 percent and becomes 5.
                if (nowBrightnessPercent >= 20) {
                    lowBrightnessPercent = nowBrightnessPercent - 15;
                } else {
                    lowBrightnessPercent = 5;
                }

                // Converts the percent back to the 0 to 255 scale. Example: 63 * 255 / 100 = 160;
                // 5 gives 12.
                int lowbrightnesslevel = (int) (lowBrightnessPercent) * 255 / 100;
                System.out.println("dana debug3: " + (!(prefs.getInt("last_bright", 50) >= lowbrightnesslevel))
                        + prefs.getInt("last_bright", 50) + "  " + lowbrightnesslevel);

                // Falls back to level 100 if the computed value leaves the valid brightness range.
                if (lowbrightnesslevel < 0 || lowbrightnesslevel > 255) {
                    lowbrightnesslevel = 100;
                }

                // On a run the cooldown allows, the current level is saved to last_bright before
                // being lowered.
                if (timeAllowed) {
                    editor.putInt("last_bright", nowbrightnesslevel);
                    editor.apply();

                    Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                            lowbrightnesslevel);
                } else if ((prefs.getInt("last_bright", 50) < nowbrightnesslevel)) {

                    // During the cooldown the screen is lowered again only if it is brighter than
                    // the stored level, and the lowered level is stored so repeated clicks keep
                    // stepping it down.
                    editor.putInt("last_bright", lowbrightnesslevel);
                    editor.apply();

                    Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                            lowbrightnesslevel);
                }



            // Called only after the write permission check above passes.
            AdsHelper.setAutoBrightness(getApplicationContext(), false);
        }
    } catch(
    Exception e)

    {
        e.printStackTrace();
    }
}


    /**
     * Starts a thread that polls battery capacity and plug state every second until monitoring
     * becomes false.
     */
    void startBatteryMonitor() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The flag is checked once per pass, so the loop can run one more pass
                        // after a pause clears it.
                        while (monitoring) {
                            try {
                                System.out.println("dana");
                                BatteryManager bm = (BatteryManager) getApplicationContext().getSystemService(Context.BATTERY_SERVICE);
                                int currentBatteryProperty = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                                // Passing a null receiver returns the current sticky battery
                                // intent without registering anything.
                                Intent batteryStatus = getApplicationContext().registerReceiver(null, batteryFilter);
                                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                                boolean isChargingUSB = status == BatteryManager.BATTERY_PLUGGED_USB;
                                boolean isChargingAC = status == BatteryManager.BATTERY_PLUGGED_AC;
                                // Buckets the capacity into seven icon steps. Example: 50 percent
                                // falls below 62 and gives step 4; 90 and above gives step 7.
                                if (currentBatteryProperty < 16) {
                                    batteryLevelStep = 1;
                                } else if (currentBatteryProperty < 31) {
                                    batteryLevelStep = 2;
                                } else if (currentBatteryProperty < 45) {
                                    batteryLevelStep = 3;
                                } else if (currentBatteryProperty < 62) {
                                    batteryLevelStep = 4;
                                } else if (currentBatteryProperty < 75) {
                                    batteryLevelStep = 5;
                                } else if (currentBatteryProperty < 90) {
                                    batteryLevelStep = 6;
                                } else {
                                    batteryLevelStep = 7;
                                }

                                // View updates are posted to the main thread because the loop runs
                                // on a worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The icon is replaced only on the first pass or when
                                            // the step changes, while the level and status text
                                            // are refreshed every pass.
                                            if (firstUpdate || (batteryLevelStep != lastLevelStep)) {
                                                System.out.println("turbo 8 test");
                                                switch (batteryLevelStep) {
                                                    case 1:
                                                        batteryIcon.setImageResource(R.drawable.battery_zerooo);

                                                        lastLevelStep = 1;
                                                        firstUpdate = false;
                                                        break;
                                                    case 2:
                                                        batteryIcon.setImageResource(R.drawable.battery_posetiveposetivee);
                                                        lastLevelStep = 2;
                                                        firstUpdate = false;
                                                        break;

                                                    case 3:
                                                        batteryIcon.setImageResource(R.drawable.battery_posetivee);
                                                        lastLevelStep = 3;
                                                        firstUpdate = false;
                                                        break;
                                                    case 4:
                                                        batteryIcon.setImageResource(R.drawable.battery_nime);
                                                        lastLevelStep = 4;
                                                        firstUpdate = false;
                                                        break;
                                                    case 5:
                                                        batteryIcon.setImageResource(R.drawable.battery_pluss);
                                                        lastLevelStep = 5;
                                                        firstUpdate = false;
                                                        break;
                                                    case 6:
                                                        batteryIcon.setImageResource(R.drawable.battery_pluspluss);
                                                        lastLevelStep = 6;
                                                        firstUpdate = false;
                                                        break;
                                                    case 7:
                                                        batteryIcon.setImageResource(R.drawable.battery_fulllllllll);
                                                        lastLevelStep = 7;
                                                        firstUpdate = false;
                                                        break;
                                                }
                                            }
                                            levelText.setText(BatterySaver.this.getString(R.string.battery_level) + currentBatteryProperty + "%");
                                            // Plug states other than USB and AC, such as wireless,
                                            // are shown as discharging.
                                            if (!isChargingAC && !isChargingUSB) {
                                                statusText.setText(R.string.dicharge);
                                            } else if (isChargingAC) {
                                                statusText.setText(R.string.chargeing);
                                            } else if (isChargingUSB) {
                                                statusText.setText(R.string.usb);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            e.printStackTrace();
                                        }
                                    }
                                });


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Polling interval of one second; an interrupt is printed and the
                                // loop continues.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Set before the start, so a pause that comes before the thread runs still stops it.
            monitoring = true;
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved locale is applied before super.onCreate and setContentView so the inflated layout
     * uses the chosen language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applySavedLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        try {
            try {
                healthText = findViewById(R.id.battery_Healthy);
                levelText = findViewById(R.id.battery_level);
                statusText = findViewById(R.id.battery_status);
                batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Fetches the sticky battery state once for the health text; the monitor thread
                // fetches fresh copies instead.
                batteryIntent = getApplicationContext().registerReceiver(null, batteryFilter);
                batteryIcon = findViewById(R.id.battery_icon);
                btnSaveingBattery = findViewById(R.id.btn_saving_battery);
                settingsButton = findViewById(R.id.settings_battery_saver);

                // The "Other" preferences hold the saver switches, the cooldown keys and
                // last_bright.
                prefs = getApplicationContext().getSharedPreferences("Other", Context.MODE_PRIVATE);
                editor = prefs.edit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                setClickListeners();
                readBatteryHealth();
                try {
                    healthText.setText(BatterySaver.this.getString(R.string.battery_healthy) +
                            healthState);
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
     * Clears the flag so a monitor thread still running stops on its next check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        monitoring = false;
    }

    /**
     * Pausing stops polling; onResume starts a fresh thread, so leaving and returning does not
     * stack loops once the old one sees the flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        monitoring = false;
        System.out.println("OnPause");
    }

    @Override
    public void onResume() {
        System.out.println("onResume");
        super.onResume();
        // A new monitor thread is created on every resume and the saved locale is applied again
        // afterwards.
        startBatteryMonitor();
        applySavedLanguage();
    }

    /**
     * Also clears the flag, covering the case where the activity stops without a matching
     * pause-based restart.
     */
    @Override
    public void onStop() {
        System.out.println("OnStop");
        super.onStop();
        monitoring = false;

    }


}
