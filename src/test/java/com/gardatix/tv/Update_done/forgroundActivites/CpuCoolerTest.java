/*
 * Checks the CpuCooler screen: the core count it shows, that it kills an installed app and closes
 * itself after a fixed delay, and that a late run stored for the same day of month does not stop
 * it from cooling. Both tests clean up by pausing, stopping and destroying the controller.
 */
package com.gardatix.tv.Update_done.forgroundActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.gardatix.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {

    @Test
    public void showsCoresCoolsKillsInstalledAppsAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Other", 0).edit().clear().commit();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.user";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // One installed package gives the cooler an app to kill.
        shadowOf(app.getPackageManager()).installPackage(info);

        // The intent the notification's cooler button sends.
        ActivityController<CpuCooler> controller = Robolectric.buildActivity(CpuCooler.class,
                new Intent(app, CpuCooler.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        CpuCooler screen = controller.get();
        // The text is the cores label followed by the processor count of the JVM running the test.
        assertEquals(app.getString(R.string.coress) + Runtime.getRuntime().availableProcessors(),
                ((TextView) screen.findViewById(R.id.cores)).getText().toString());

        // Reuses the BatterySaverTest polling helper and waits until the shadow ActivityManager
        // records the kill of the installed app.
        BatterySaverTest.waitFor(() -> "com.example.user".equals(
                shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage()));
        // The screen is not finished after 17 more seconds of looper time but is finished within
        // 19, so its close falls between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aLateRunOnThisDayOfAnEarlierMonthDoesNotBlockTheCooling() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Other", 0).edit().putInt("CpuCoolerDay", Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                .putInt("CpuCoolerTime", 23 * 60 + 50 + 40).commit();
        ActivityController<CpuCooler> controller = Robolectric.buildActivity(CpuCooler.class).setup();
        // 300 ms of looper time lets updates posted during setup run before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(app.getString(R.string.CpuCoolerStarting),
                ((TextView) controller.get().findViewById(R.id.cpu_cooler)).getText().toString());
        controller.pause().stop().destroy();
    }
}
