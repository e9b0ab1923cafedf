/*
 * Tests the Booster side of TabsActivity_Tv, reached the way the launcher reaches it through
 * MySplash, against apps installed into Robolectric's package manager. resetState clears
 * AppState's static flags and SettingsScreen's static view references before each test.
 * closeMainScreen tears the activity down afterwards, because those statics outlive a single test.
 * The public static helpers installApp, waitFor, openMainScreen and rowNames are also used by
 * ScreensTest, which imports installApp. The tests cover the memory gauge, the whitelist card, the
 * app-type switches with the running count, the boost button with and without the service, the
 * drawer and the notification item.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MySplash;
import com.gardatix.tv.Update_done.forgrond.foregroundService_s;
import com.gardatix.tv.old.CleanMasterAccessbilityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The Booster tab of the main screen, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class BoosterFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only through the private openMainScreen, so that closeMainScreen can end the activity's
     * lifecycle.
     */
    private ActivityController<TabsActivity_Tv> controller;
    private TabsActivity_Tv main;

    @Before
    public void resetState() {
        // Left true from an earlier test, this flag would let waitFor in openMainScreen pass
        // before this screen's own scan has finished.
        AppState.appListsReady = false;
        AppState.runningAppsReady = false;
        AppState.serviceAlive = false;
        AppState.isRtl = false;
        AppState.runningCount = 0;
        // Views of an earlier test's screen would take the first count instead of this screen's.
        SettingsScreen.userAppsSwitch = SettingsScreen.systemAppsSwitch = null;
        SettingsScreen.footerText = null;
    }

    @After
    public void closeMainScreen() {
        // Null when a test never opened the screen or failed while opening it; in that case there
        // is nothing to tear down.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Adds a package with the given label and system flag, a gray icon, and an activity matching
     * MAIN/LAUNCHER. Queries for launchable apps therefore find it, and its icon loads without a
     * resource.
     */
    public static void installApp(Context context, String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable(Color.GRAY));
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Polls for up to 5 s of wall-clock time. Each pass sleeps 10 ms and then drains the main
     * looper, so that both background threads and work they post to the main thread can progress.
     * met holds the last evaluation, so the assertion reflects the final check.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(met);
    }

    /**
     * Launcher → splash → main screen, then waits for the app scan the screen starts. Callers
     * reset AppState.appListsReady and SettingsScreen's views first.
     */
    public static ActivityController<TabsActivity_Tv> openMainScreen(Context context) throws InterruptedException {
        // Starts from the package's launcher intent, so the path matches a real launch instead of
        // addressing TabsActivity_Tv directly.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MySplash splash = Robolectric.buildActivity(MySplash.class, launch).setup().get();
        // Gives the splash 300 ms of looper time to start the main screen before its intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ActivityController<TabsActivity_Tv> controller =
                Robolectric.buildActivity(TabsActivity_Tv.class, shadowOf(splash).getNextStartedActivity()).setup();
        waitFor(() -> AppState.appListsReady);
        // The screen's first count runs before the tabs have views and is retried 2.5 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller;
    }

    private void openMainScreen() throws InterruptedException {
        controller = openMainScreen(context);
        main = controller.get();
    }

    /** The app names in a list's shown rows. */
    public static List<String> rowNames(RecyclerView list) {
        // Idles first so pending adapter changes are applied. Only attached children are read,
        // which means the shown rows in layout order.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.Apk_Name)).getText().toString());
        }
        return names;
    }

    /**
     * Drains Robolectric's queue of started services, discarding intents for other classes until
     * the first one for the given class turns up. It returns null once the queue is empty, so each
     * call consumes what it has read.
     */
    private Intent nextServiceOf(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        return null;
    }

    @Test
    public void gaugeShowsUsedPercentAndTotalAndAvailableInTheirOwnViews() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 3072L * 1048576L;
        memory.totalMem = 8192L * 1048576L;
        // Gauge inputs: 5120 MiB used of 8192 MiB is 62.5 %, which the assertion below expects as
        // 63.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        openMainScreen();
        // Five more seconds of looper time let the gauge's delayed updates reach its views before
        // they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The 8192 MiB total appears as 8.2 GB, and the 3072 MiB available below appears as 3.1
        // GB.
        assertEquals("Total memory: 8.2 GB", ((TextView) main.findViewById(R.id.TotalRam)).getText().toString());
        assertEquals("Available memory: 3.1 GB", ((TextView) main.findViewById(R.id.AvalibleRam)).getText().toString());
        // The arc view's progress is read from its private field by reflection.
        assertEquals(63, (int) ReflectionHelpers.getField(main.findViewById(R.id.arc_progress), "progress"));
    }

    @Test
    public void whitelistCardListsSavedAppsAndRemovingOneDropsItAndRecounts() throws Exception {
        installApp(context, "com.example.camera", "Camera", false);
        installApp(context, "com.example.notes", "Notes", false);
        // The whitelist file stores each package under its own name as both key and value.
        context.getSharedPreferences("myPrefsKeys", 0).edit()
                .putString("com.example.camera", "com.example.camera")
                .putString("com.example.notes", "com.example.notes").commit();
        openMainScreen();
        // Both installed apps are whitelisted, so neither one counts as running.
        assertEquals("Running apps: 0", SettingsScreen.footerText.getText().toString());

        RecyclerView list = main.findViewById(R.id.recycleView);
        List<String> shown = rowNames(list);
        // Sorted, because only the set of shown rows is checked here and not their order.
        assertEquals(List.of("Camera", "Notes"), shown.stream().sorted().collect(Collectors.toList()));

        // Clicks the checkbox in whichever row shows Camera, since the rows' order is not fixed.
        list.getChildAt(shown.indexOf("Camera")).findViewById(R.id.appSelect_booster_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences saved = context.getSharedPreferences("myPrefsKeys", 0);
        assertFalse(saved.contains("com.example.camera"));
        assertTrue(saved.contains("com.example.notes"));
        assertEquals(List.of("Notes"), rowNames(list));
        // With Camera off the whitelist, it now counts, raising the footer from 0 to 1.
        assertEquals("Running apps: 1", SettingsScreen.footerText.getText().toString());
    }

    @Test
    public void appSwitchesStoreTheirChoiceAndRecount() throws Exception {
        installApp(context, "com.example.camera", "Camera", false);
        // Weather is installed as a system app, so it is only counted once the system switch is
        // on.
        installApp(context, "com.example.weather", "Weather", true);
        openMainScreen();
        // With default settings only the user app Camera is counted.
        assertEquals("Running apps: 1", SettingsScreen.footerText.getText().toString());

        SettingsScreen.systemAppsSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The system switch adds Weather, giving 2.
        assertEquals("Running apps: 2", SettingsScreen.footerText.getText().toString());
        SettingsScreen.userAppsSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Turning user apps off drops Camera, leaving Weather alone.
        assertEquals("Running apps: 1", SettingsScreen.footerText.getText().toString());

        SharedPreferences saved = context.getSharedPreferences("SystemApps", 0);
        // Both fallbacks are the opposite of the expected values, so these assertions prove the
        // switches wrote their choices to the SystemApps file.
        assertTrue(saved.getBoolean("SystemApps", false));
        assertFalse(saved.getBoolean("UserApps", true));
    }

    @Test
    public void boostStartsTheServiceWhenItRunsAndOtherwiseAsksToTurnItOn() throws Exception {
        installApp(context, "com.example.camera", "Camera", false);
        openMainScreen();
        // With the service flagged alive, boosting should start CleanMasterAccessbilityService
        // directly instead of showing a dialog.
        AppState.serviceAlive = true;
        BoosterFragment.boosterButton.performClick();
        waitFor(() -> {
            Intent started = nextServiceOf(CleanMasterAccessbilityService.class);
            return started != null && "1".equals(started.getAction());
        });
        // The flag stays false for a boost and is set to true only by the Cleaner's clean button.
        assertFalse(AppState.cacheMode);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // With the service flagged dead, the same press shows a dialog instead of starting the
        // service.
        AppState.serviceAlive = false;
        BoosterFragment.boosterButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        // The dialog's neutral button opens the system Settings screen, and no service start is
        // queued.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(null, nextServiceOf(CleanMasterAccessbilityService.class));
    }

    @Test
    public void navigationIconOpensTheDrawerAndLanguageItemOpensLanguageScreen() throws Exception {
        openMainScreen();
        SettingsScreen.logoView.performClick();
        // Nothing draws under Robolectric, so the drawer's slide is stepped as frames would.
        for (int frame = 0; frame < 60 && !AppState.drawerLayout.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            AppState.drawerLayout.computeScroll();
        }
        assertTrue(AppState.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Opening the drawer does not add any fragment tagged "Tag".
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("Tag"));

        // Triggers the drawer's Language item the way a tap would, which starts language_Activity.
        AppState.navigationView.getMenu().performIdentifierAction(R.id.Language, 0);
        assertEquals(language_Activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationServiceStartsByDefaultAndTheItemTurnsItOffAndOn() throws Exception {
        openMainScreen();
        // With no choice stored in NotificationFile, opening the screen starts the foreground
        // service.
        assertNotNull(nextServiceOf(foregroundService_s.class));
        SharedPreferences saved = context.getSharedPreferences("NotificationFile", 0);

        // The first tap stops the service and stores false under key_notification.
        AppState.navigationView.getMenu().performIdentifierAction(R.id.Notification, 0);
        assertEquals(foregroundService_s.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(saved.getBoolean("key_notification", true));

        // The second tap starts the service again with its start-foreground action and stores
        // true.
        AppState.navigationView.getMenu().performIdentifierAction(R.id.Notification, 0);
        assertEquals("com.tv.tv.action.startforeground", nextServiceOf(foregroundService_s.class).getAction());
        assertTrue(saved.getBoolean("key_notification", false));
    }
}
