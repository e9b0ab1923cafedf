/*
 * Drives the BatterySaver screen and its settings screen under Robolectric. It covers the battery
 * readout, the save action and what it kills, turns off or dims, the once-per-40-minutes limit,
 * and the switches that store the save options in the "Other" preferences. Tests open screens
 * through open, which records each controller so tearDown can pause and destroy it. setUp clears
 * the options, turns master sync on and denies writing system settings, so each test grants only
 * what it needs. waitFor lets the screen's background threads finish by idling the main looper and
 * sleeping in turns.
 */
package com.gardatix.tv.Update_done.forgroundActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.gardatix.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {
    Application app;
    /**
     * Holds every controller that open builds, so tearDown closes all of them, including a second
     * screen opened in the same test.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Other", 0).edit().clear().commit();
        // Master sync starts on so that the save test can see it turned off.
        ContentResolver.setMasterSyncAutomatically(true);
        setCanWrite(false);
    }

    /** The intent the notification's battery button sends. */
    private BatterySaver open() {
        ActivityController<BatterySaver> controller = Robolectric.buildActivity(BatterySaver.class,
                new Intent(app, BatterySaver.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Pausing stops the screens' monitoring threads. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    @Test
    public void showsLevelHealthAndUsbCharging() {
        // The level comes from the battery property, while plugged state and health come from the
        // sticky ACTION_BATTERY_CHANGED broadcast.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        BatterySaver screen = open();
        TextView level = screen.findViewById(R.id.battery_level);
        // The level text is not checked at once; the test polls until it ends with 42%.
        waitFor(() -> level.getText().toString().endsWith("42%"));
        assertEquals(app.getString(R.string.usb), ((TextView) screen.findViewById(R.id.battery_status)).getText().toString());
        assertEquals(app.getString(R.string.battery_healthy) + app.getString(R.string.Good),
                ((TextView) screen.findViewById(R.id.battery_Healthy)).getText().toString());
    }

    @Test
    public void saveKillsInstalledAppsAndTurnsSyncOffOncePer40Minutes() {
        // With both options on, the save should kill background apps and turn sync off.
        app.getSharedPreferences("Other", 0).edit().putBoolean("kill", true).putBoolean("off", true).commit();
        install("com.example.first");
        BatterySaver screen = open();
        screen.findViewById(R.id.btn_saving_battery).performClick();
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        waitFor(() -> "com.example.first".equals(killed()));
        // Eleven seconds of looper time cover the screen's delay before it finishes after saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(screen.isFinishing());

        // The first app is removed and another is installed, so a kill during the second save
        // would change the last killed package.
        shadowOf(app.getPackageManager()).deletePackage("com.example.first");
        install("com.example.second");
        BatterySaver again = open();
        again.findViewById(R.id.btn_saving_battery).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The last killed package is still the first app, so the second save within 40 minutes
        // killed nothing, yet the screen still finishes.
        assertEquals("com.example.first", killed());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aLateRunOnThisDayOfAnEarlierMonthDoesNotBlockTheSave() {
        // 23 * 60 + 50 is minute 1430, that is 23:50; adding the 40-minute window gives 1470, past
        // the 1440 minutes of a day. With today's day of month stored, the save must still start,
        // as the button text shows.
        app.getSharedPreferences("Other", 0).edit().putInt("battery_time_day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                .putInt("battery_time", 23 * 60 + 50 + 40).commit();
        TextView button = open().findViewById(R.id.btn_saving_battery);
        button.performClick();
        assertEquals(app.getString(R.string.BatterySaverStarting), button.getText().toString());
    }

    @Test
    public void saveWithLimitLowersBrightnessBy15PointsInManualMode() {
        app.getSharedPreferences("Other", 0).edit().putBoolean("kill", false).putBoolean("off", false)
                .putBoolean("limite", true).commit();
        // Writing system settings is allowed here so that the brightness change can take place.
        setCanWrite(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // Starting in automatic mode lets the test see that the save also switches to manual mode.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        open().findViewById(R.id.btn_saving_battery).performClick();
        // 128 is 50 %; 35 % of 255 is 89.
        assertEquals(89, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void gearOpensSettingsWhoseSwitchesStoreTheirValues() {
        BatterySaver screen = open();
        screen.findViewById(R.id.settings_battery_saver).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(
                com.gardatix.tv.Update_done.MainActivitys.settings_battery_saver.class, next).setup().get();

        // The preferences were cleared in setUp, so the switches start from their defaults, and
        // one click each stores false for kill and off.
        settings.findViewById(R.id.switch_kill_background).performClick();
        settings.findViewById(R.id.switch_turnoff_wifi).performClick();
        android.widget.Switch limit = settings.findViewById(R.id.switch_Limit_bright);
        // Without write permission the limit switch stays off, and the screen sends the user to
        // the write-settings page instead.
        limit.performClick();
        assertFalse(limit.isChecked());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        setCanWrite(true);
        // Once permission is granted, the same click turns the option on and stores true.
        limit.performClick();
        android.content.SharedPreferences other = app.getSharedPreferences("Other", 0);
        assertFalse(other.getBoolean("kill", true));
        assertFalse(other.getBoolean("off", true));
        assertTrue(other.getBoolean("limite", false));
    }

    private void setCanWrite(boolean allowed) {
        // MODE_ERRORED denies the write-settings app op and MODE_ALLOWED grants it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        // Both package names are set, so the package manager lists the app as installed with its
        // application info.
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String killed() {
        // The shadow records the last package passed to killBackgroundProcesses, and the tests
        // read that as the killed app.
        return shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage();
    }

    /** Idles the main looper until the condition holds, for up to 5 s. */
    static void waitFor(BooleanSupplier condition) {
        // Runs up to 100 rounds of 50 ms looper time plus 50 ms real sleep. The sleep lets the
        // screen's own threads progress, the idle runs what they post to the main thread, and the
        // loop stops as soon as the condition holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(condition.getAsBoolean());
    }
}
