/*
 * Robolectric tests for the TV main screen, TabsActivity_Tv. They cover its background scan of
 * installed apps, the running-app count in the settings footer, values stored from remote config
 * at start, the force-update check, drawer handling on Back and tab order in Farsi. The scan runs
 * on its own thread and fills static lists in AppState, setting appListsReady last. Tests
 * therefore poll that flag with real sleeps, then advance the paused main looper to run what the
 * scan posted. Fake packages are installed through the shadow package manager before start so that
 * the scan sees them. setUp resets static flags and the static SettingsScreen views, so nothing
 * from a previous test's activity is read.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.gardatix.tv.App;
import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MySplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TabsActivity_TvTest {

    private Context context;
    /**
     * Kept so that tests and tearDown can drive later lifecycle steps (pause, resume, destroy) of
     * the current screen.
     */
    private ActivityController<TabsActivity_Tv> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Static fields survive across tests in one JVM, so each one is reset. The SettingsScreen
        // views are nulled so a footer left by an earlier activity is never read.
        AppState.showAdOnResume = false;
        AppState.cacheRescanRequested = false;
        AppState.appListsReady = false;
        MySplash.autoLockTriggered = false;
        SettingsScreen.footerText = null;
        SettingsScreen.userAppsSwitch = null;
        SettingsScreen.systemAppsSwitch = null;
    }

    @After
    public void tearDown() {
        // Ends the screen's focus-watching thread.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The intent MySplash sends. */
    private TabsActivity_Tv start() {
        // setup() runs create, start, postCreate, resume and visible in turn.
        controller = Robolectric.buildActivity(TabsActivity_Tv.class, new Intent(context, TabsActivity_Tv.class)).setup();
        return controller.get();
    }

    /** Waits for the scan thread (it sets appListsReady last), then runs the footer's retries. */
    private void awaitScan() throws InterruptedException {
        awaitScanThread();
        // Seven seconds of looper time cover the footer's delayed retries without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    }

    private void awaitScanThread() throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds of real time. Idling in each round runs
        // anything the thread posted meanwhile.
        for (int i = 0; i < 100 && !AppState.appListsReady; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(AppState.appListsReady);
        // Runs the count the scan posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a package with the given label and flags. When launchable is true it also adds a
     * MAIN/LAUNCHER activity named pkg + ".Main". com.example.service is installed without one and
     * never appears in runningUserApps.
     */
    private void install(String pkg, String label, int flags, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Setting nonLocalizedLabel lets the label load without any resources.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * Collects the second element of each pair, which the assertions compare as the shown label.
     */
    private static List<String> labels(List<StringPair> items) {
        List<String> out = new ArrayList<>();
        for (StringPair p : items) out.add(p.getSecond());
        return out;
    }

    private String footer() {
        // Reads the static footer view; setUp nulls it, so this only works once the current screen
        // has set it.
        return SettingsScreen.footerText.getText().toString();
    }

    @Test
    public void startScanFillsTheListsAndTheFooterCountsRunningAppsOutsideTheWhitelist() throws Exception {
        // Seven packages cover each case: three plain launchable user apps, one stopped app, one
        // with no launcher entry, and two system apps. b is then whitelisted by storing its name
        // in myPrefsKeys.
        install("com.example.a", "Zeta", 0, true);
        install("com.example.b", "Mid", 0, true);
        install("com.example.c", "alpha", 0, true);
        install("com.example.stopped", "Stopped", ApplicationInfo.FLAG_STOPPED, true);
        install("com.example.service", "Service", 0, false);
        install("com.example.sysapp", "Sys", ApplicationInfo.FLAG_SYSTEM, true);
        install("com.example.timer", "A timer", ApplicationInfo.FLAG_SYSTEM, true);
        context.getSharedPreferences("myPrefsKeys", 0).edit().putString("com.example.b", "com.example.b").commit();

        TabsActivity_Tv main = start();
        awaitScan();

        // Running user apps leave out the FLAG_STOPPED package and the one without a launcher
        // entry.
        assertEquals(new HashSet<>(Arrays.asList("com.example.a", "com.example.b", "com.example.c")), new HashSet<>(AppState.runningUserApps));
        // User labels are sorted ignoring case (alpha, Mid, Stopped, Zeta), and the stopped app is
        // still listed.
        assertEquals(Arrays.asList("alpha", "Mid", "Stopped", "Zeta"), labels(AppState.userAppItems));
        assertEquals(Arrays.asList("A timer", "Sys"), labels(AppState.systemAppItems));
        // Both system apps are listed, but only sysapp, not timer, counts as running.
        assertTrue(AppState.runningSystemApps.contains("com.example.sysapp"));
        assertFalse(AppState.runningSystemApps.contains("com.example.timer"));

        // User apps only (the default switches): a and c; b is whitelisted.
        assertEquals(main.getString(R.string.running_apps) + "2", footer());
        // System apps too: the switch raises the notifier the screen counts on.
        SettingsScreen.systemAppsSwitch.setChecked(true);
        // Idle runs the recount that the switch triggers before the footer is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.running_apps) + "3", footer());
        // The count of 3 is a and c from the user apps plus sysapp from the system apps; b is
        // whitelisted and timer is not running.
        assertEquals(3, AppState.runningCount);
    }

    @Test
    public void resumeRescansTheInstalledApps() throws Exception {
        TabsActivity_Tv main = start();
        awaitScan();
        assertEquals(main.getString(R.string.running_apps) + "0", footer());

        install("com.example.late", "Late", 0, true);
        // The flag is cleared by hand so that awaitScan waits for the new scan instead of passing
        // on the old true.
        AppState.appListsReady = false;
        // Pausing and then resuming is what starts the rescan here.
        controller.pause().resume();
        awaitScan();

        assertTrue(AppState.runningUserApps.contains("com.example.late"));
        assertEquals(main.getString(R.string.running_apps) + "1", footer());
    }

    @Test
    public void startStoresTheRemoteConfigTheUsageDayAndTheOpenCount() throws Exception {
        // The counter starts at 2, so the open made by start() is the third.
        context.getSharedPreferences("App_Settings", 0).edit().putInt("conterAD_Open", 2).commit();
        start();
        awaitScan();

        // These are the values this environment's remote config yields. They are stored in
        // App.preferences and in several one-key preference files.
        assertEquals("AdMob", App.preferences.getString("Default_AdService", null));
        assertEquals("ca-app-pub-0000000000000000/0000000001", App.preferences.getString("BannerID", null));
        assertEquals(8, context.getSharedPreferences("MinVer", 0).getInt("MinVer", 0));
        assertEquals(6, context.getSharedPreferences("MinMinVer", 0).getInt("MinMinVer", 0));
        assertEquals(6, context.getSharedPreferences("ShareRate", 0).getInt("ShareRate", 0));
        assertTrue(context.getSharedPreferences("AdsActive", 0).getBoolean("AdsActive3", false));

        LocalDate today = LocalDate.now();
        // The stored day number is day + (month - 1) * 30 + (year % 100) * 365. For example, day
        // 10 of month 2 with year % 100 = 5 gives 10 + 30 + 1825 = 1865.
        assertEquals(today.getDayOfMonth() + (today.getMonthValue() - 1) * 30 + today.getYear() % 100 * 365,
                context.getSharedPreferences("current_day_of_Milad", 0).getInt("current_day_of_Milad", 0));
        // The third open (default limit 3) restarts the count and arms the auto-lock ad.
        assertEquals(0, App.preferences.getInt("conterAD_Open", -1));
        assertTrue(context.getSharedPreferences("ADS_AutoLock", 0).getBoolean("ADS_AutoLock", false));
    }

    @Test
    public void storedMinMinVerAboveTheVersionCodeOpensTheForceUpdateScreen() {
        // A stored MinMinVer of 9 is above the version code, so starting the screen opens the
        // force-update screen.
        context.getSharedPreferences("MinMinVer", 0).edit().putInt("MinMinVer", 9).commit();
        TabsActivity_Tv main = start();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Force_Update.class.getName(), next.getComponent().getClassName());
        Activity_Force_Update update = Robolectric.buildActivity(Activity_Force_Update.class, next).setup().get();
        // The update button opens this package's store page.
        update.findViewById(R.id.force_update_button).performClick();
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(update).getNextStartedActivity().getDataString());
    }

    @Test
    public void noForceUpdateAtTheDefaults() {
        TabsActivity_Tv main = start();
        // Every started intent is drained, and none may target Activity_Force_Update; intents
        // without a component compare as null.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            assertFalse(Activity_Force_Update.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
    }

    /** Opens the drawer on the given side, presses Back and lets the close animation run. */
    private void backClosesTheDrawer(TabsActivity_Tv main, int side) {
        // Passing false opens the drawer without animation, so it is already open after one idle.
        AppState.drawerLayout.openDrawer(side, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppState.drawerLayout.isDrawerOpen(side));
        main.onBackPressed();
        // Frames: the drawer's close animation advances as the window draws.
        View root = main.getWindow().getDecorView();
        // Drawing the decor view into an offscreen bitmap at each 16 ms step gives the close
        // animation its frames; 60 steps are about one second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        assertFalse(AppState.drawerLayout.isDrawerOpen(side));
        // Back only closed the drawer; the screen stays open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawerFirstThenLeaves() {
        TabsActivity_Tv main = start();
        backClosesTheDrawer(main, Gravity.LEFT);
        // With the drawer already closed, a second Back finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void inFarsiTheTabsAreReversedAndBackClosesTheRightDrawer() {
        context.getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString("language", "fa").commit();
        try {
            TabsActivity_Tv main = start();
            ViewPager pager = main.findViewById(R.id.ViewPagerId);
            // In Farsi the two tabs are reversed: Cleaner at 0 and Booster at 1, and Booster is
            // the selected tab.
            assertEquals(main.getString(R.string.cleaner), pager.getAdapter().getPageTitle(0));
            assertEquals(main.getString(R.string.BoosterLable), pager.getAdapter().getPageTitle(1));
            assertEquals(1, pager.getCurrentItem());
            // In right-to-left layout the drawer sits on the right side.
            backClosesTheDrawer(main, Gravity.RIGHT);
        } finally {
            // The finally block restores the static RTL flag and the locale even when an assertion
            // fails, so later tests run left-to-right.
            AppState.isRtl = false;
            Locale.setDefault(Locale.US);
        }
    }

    /** The Cleaner tab finds its views on a thread of its own; selecting it needs them. */
    private ViewPager startWithCleanerViews() throws InterruptedException {
        TabsActivity_Tv main = start();
        // Polls up to 100 times at 20 ms until the fragment's static scrollView is this activity's
        // view rather than one left by an earlier screen.
        for (int i = 0; i < 100 && CacheCleanerFragment.scrollView != main.findViewById(R.id.scrollView_cleaner); i++)
            Thread.sleep(20);
        return main.findViewById(R.id.ViewPagerId);
    }

    @Test
    public void theBoosterTabUnlocksTheDrawerAndTheCleanerTabIsTheLastInBothOrders() throws Exception {
        ViewPager pager = startWithCleanerViews();
        // In left-to-right order page 1 is Cleaner, the last tab, so selecting it sets
        // lastTabShown and clears isMainTabSelected.
        pager.setCurrentItem(1);
        assertTrue(AppState.lastTabShown);
        assertFalse(TabsActivity_Tv.isMainTabSelected);
        // The first screen is destroyed before the Farsi one is built, so only one screen is live
        // at a time.
        controller.pause().stop().destroy();
        context.getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString("language", "fa").commit();
        try {
            pager = startWithCleanerViews();
            // The Farsi screen opens on page 1, so moving to 0 and back is needed for a selection
            // change to reach Booster.
            pager.setCurrentItem(0);
            pager.setCurrentItem(1);
            assertTrue(TabsActivity_Tv.isMainTabSelected);
            assertFalse(AppState.lastTabShown);
            // Selecting Booster unlocks the right-side drawer used in right-to-left layout.
            assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, AppState.drawerLayout.getDrawerLockMode(Gravity.RIGHT));
        } finally {
            AppState.isRtl = false;
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void aRelaunchAfterBackShowsTheRunningCountAgain() throws Exception {
        install("com.example.a", "Zeta", 0, true);
        TabsActivity_Tv main = start();
        awaitScan();
        // Back followed by destroy plays a user leaving the screen before relaunching it.
        main.onBackPressed();
        controller.pause().stop().destroy();

        // The relaunch's scan ends before the new Booster tab has its views.
        AppState.appListsReady = false;
        // Splitting setup so that only create() runs before the scan wait forces the scan to
        // finish before start and resume build the tab views.
        controller = Robolectric.buildActivity(TabsActivity_Tv.class, new Intent(context, TabsActivity_Tv.class)).create();
        awaitScanThread();
        main = controller.start().postCreate(null).resume().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // After the delayed retries the footer still shows 1, so the count reaches the new
        // screen's views.
        assertEquals(main.getString(R.string.running_apps) + "1", footer());
    }
}
