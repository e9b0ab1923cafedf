/*
 * Fakes a device's state before starting anything: memory, external storage figures, usage-stats
 * access and three launchable apps with cache. It then runs the launcher intent through MySplash
 * into TabsActivity_Tv with native graphics and calls shot after each step. The main activity is
 * only created before the cache stats are registered, because those stats go to that activity's
 * own StorageStatsManager; the rest of its lifecycle runs afterwards. shot renders the decor view
 * into a bitmap and saves it. It fails if every sampled pixel equals the top-left one.
 */
package com.gardatix.tv;

import static com.gardatix.tv.Update_done.MainActivitys.BoosterFragmentTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;

import com.gardatix.tv.Update_done.MySplash;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MainActivitys.TabsActivity_Tv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app from its launcher intent on a TV-sized screen and writes PNG screenshots of the
 * splash and of the main screen with each tab selected to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ScreensTest {

    @Test
    public void screenshotsOfTheSplashAndBothTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // What a device has: memory, storage, usage access, and three apps with launchers (one
        // running) that hold cache.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3072 MiB available out of 8192 MiB, the same figures BoosterFragmentTest checks on the
        // gauge.
        memory.availMem = 3072L * 1048576L;
        memory.totalMem = 8192L * 1048576L;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The same storage figures as the Cleaner tests: 16,000,000 blocks, with 4,000,000 free
        // and 4,000,000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16_000_000, 4_000_000, 4_000_000);
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        String[] apps = {"Browser", "Music", "Weather"};
        for (String app : apps) {
            // Installed as user apps with a launcher activity, so the app scan lists them.
            installApp(context, "com.example." + app.toLowerCase(), app, false);
            // Only Music keeps its flags; Browser and Weather get FLAG_STOPPED, leaving Music as
            // the one running app.
            if (!app.equals("Music"))
                shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("com.example." + app.toLowerCase())
                        .applicationInfo.flags |= ApplicationInfo.FLAG_STOPPED;
        }
        // The app's own launcher intent, so the splash starts exactly as the home screen would
        // start it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MySplash splash = Robolectric.buildActivity(MySplash.class, launch).setup().get();
        shot(splash, "splash");

        // 300 ms of looper time lets the splash post its start of the next activity, which is then
        // read back as an intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Only create runs here, so the activity's StorageStatsManager exists before its tabs
        // start scanning.
        ActivityController<TabsActivity_Tv> controller = Robolectric.buildActivity(TabsActivity_Tv.class, next).create();
        TabsActivity_Tv main = controller.get();
        // The Cleaner asks the activity's own StorageStatsManager.
        for (int i = 0; i < apps.length; i++) {
            StorageStats stats = new StorageStats();
            // Browser gets 30 MB of cache, Music 60 MB and Weather 90 MB, since (i + 1) ×
            // 30,000,000 bytes.
            stats.cacheBytes = (i + 1) * 30_000_000L;
            shadowOf((StorageStatsManager) main.getSystemService(Context.STORAGE_STATS_SERVICE)).addStorageStats(
                    StorageManager.UUID_DEFAULT, "com.example." + apps[i].toLowerCase(), Process.myUserHandle(), stats);
        }
        // The remaining lifecycle steps run only now, after the stats are in place, so the
        // Cleaner's first scan sees them.
        controller.start().postCreate(null).resume().visible();
        // The app scan and the running-apps footer's retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Two passes: tab 0 and tab 1, each selected through the static AppState.tabLayout and
        // then shot.
        for (int tab = 0; tab < 2; tab++) {
            AppState.tabLayout.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(tab, AppState.tabLayout.getSelectedTabPosition());
            // The file name comes from the tab's own label, lowercased, after checking the
            // selection took effect.
            shot(main, "main-" + AppState.tabLayout.getTabAt(tab).getText().toString().toLowerCase());
        }
    }

    /** Draws the activity's window into target/screens/NAME.png; a one-colour picture fails. */
    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a size from setup, because createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists, which is fine here, so its result
        // is ignored.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Samples every fourth pixel in both directions and stops at the first one that differs
        // from the top-left pixel. One differing sample is enough to count the picture as drawn.
        boolean drawn = false;
        for (int x = 0; x < bitmap.getWidth() && !drawn; x += 4)
            for (int y = 0; y < bitmap.getHeight() && !drawn; y += 4)
                drawn = bitmap.getPixel(x, y) != bitmap.getPixel(0, 0);
        assertTrue(name + " is blank", drawn);
    }
}
