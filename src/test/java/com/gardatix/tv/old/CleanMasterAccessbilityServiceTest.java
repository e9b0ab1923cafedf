/*
 * Drives CleanMasterAccessbilityService through whole runs under Robolectric and checks which
 * buttons it presses, which screens and services it starts and what it stores. Each test seeds
 * static state (AppState lists and flags, CacheCleanerFragment.cacheItems,
 * foregroundService_s.startRequested), starts the service with an intent whose action is "1", and
 * answers each App-info intent by putting a fake Settings window on screen and sending a
 * window-state event. Button clicks land in one shared list, so the order of presses can be
 * asserted. Because the state is static and outlives a test, setUp resets it all and creates a
 * fresh service controller, which later start commands reuse.
 */
package com.gardatix.tv.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gardatix.tv.AdsManager;
import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.OnEndAds_Activity;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MainActivitys.CacheCleanerFragment;
import com.gardatix.tv.Update_done.MainActivitys.SettingsScreen;
import com.gardatix.tv.Update_done.MainActivitys.TabsActivity_Tv;
import com.gardatix.tv.Update_done.cache.CleanerItem;
import com.gardatix.tv.Update_done.forgrond.foregroundService_s;
import com.gardatix.tv.old.forr.PreStartACC_Forgrund;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs CleanMasterAccessbilityService over packages installed here. The TV Settings package is not
 * installed under Robolectric, so the service keeps its default labels ("Stop", "ok", "cache").
 * Each App-info page is a window of real views, queried by the service through
 * AccessibilityNodeInfo from this process.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanMasterAccessbilityServiceTest {

    /**
     * Class name carried by every faked window event, standing for the App-info page of the TV
     * Settings package.
     */
    private static final String TV_APP_PAGE = "com.android.tv.settings.device.apps.AppManagementActivity";

    /**
     * Its shadow queues started activities and services; getNextStartedActivity and
     * getNextStartedService each pop the oldest one, so repeated calls walk the starts in order
     * and give null once the queue is empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Texts of fake buttons in click order, across every window a test shows.
     */
    private final List<String> clicks = new ArrayList<>();
    private ServiceController<CleanMasterAccessbilityService> controller;

    @Before
    public void setUp() {
        // Static fields keep their values between tests in one process, so each is reset here; a
        // cacheMode left true, for example, would send the next boost test down the cache path.
        AppState.cacheMode = false;
        AppState.autoLockEnabled = false;
        AppState.runningUserApps = new ArrayList<>();
        AppState.runningSystemApps = new ArrayList<>();
        CacheCleanerFragment.cacheItems = new ArrayList<>();
        foregroundService_s.startRequested = false;
        CleanUiOverlay.stopPressed = false;
        AppState.serviceAlive = false;
        SettingsScreen.accessibilitySettingsOpened = false;
        // Clears ads left loaded by an earlier test, so isAnyAdReady starts false until a test
        // initializes ads itself.
        AdsManager.destroyAds();
        AdsManager.clearAdMobInterstitial();
        AdsManager.clearNativeAd();
        AdsManager.unityLoadTime = 0;
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        // Only created here; each test then sends its own start intent, using start id 1 for a run
        // and 2 for the stop intent.
        controller = Robolectric.buildService(CleanMasterAccessbilityService.class).create();
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel is returned by loadLabel directly, so the label needs no string
        // resource.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Gives pkg a launcher activity, as the notification's booster run only takes launchable apps. */
    private void makeLaunchable(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // Both the activity and a MAIN/LAUNCHER intent filter are registered, since a launcher
        // query matches on the filter.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The screen the notification's boost button opens, as foregroundService_s opens it. */
    private PreStartACC_Forgrund openFromNotificationBoost() {
        foregroundService_s.startRequested = true;
        // cacheMode is cleared here too, so the helper gives a boost run whatever the caller set
        // earlier.
        AppState.cacheMode = false;
        Intent intent = new Intent(app, PreStartACC_Forgrund.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create, start and resume, so the screen's startup code has run before it is
        // returned.
        return Robolectric.buildActivity(PreStartACC_Forgrund.class, intent).setup().get();
    }

    /** Starts the service as the tabs do and runs it up to the first App-info page. */
    private void startRun() {
        // idle() runs only tasks already due; work the service posts with a delay needs idle(ms)
        // afterwards.
        controller.withIntent(new Intent(app, CleanMasterAccessbilityService.class).setAction("1")).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idle(long ms) {
        // Moves the looper clock forward by ms and runs every task that falls due, e.g. idle(200)
        // lets the service's delayed clicks after a window event happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next screen the app opened: checks it is the App-info page of pkg. */
    private void assertAppInfoOpened(String pkg) {
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The App-info intent carries a package: URI, whose scheme-specific part is the bare
        // package name.
        assertEquals(pkg, details.getData().getSchemeSpecificPart());
    }

    /**
     * Puts a Settings window with the given texts on screen (a leading text view, then buttons
     * that record their clicks) and sends the service its window event.
     */
    private void showSettingsWindow(String className, String title, String... buttons) {
        LinearLayout root = new LinearLayout(app);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(app);
        titleView.setText(title);
        root.addView(titleView);
        for (String text : buttons) {
            Button button = new Button(app);
            button.setText(text);
            button.setOnClickListener(v -> clicks.add(text));
            root.addView(button);
        }
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // An overlay window type needs no activity token, so the application context can add it.
        windowManager.addView(root, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        shadowOf(Looper.getMainLooper()).idle();
        // Marks the window visible; the idle calls around it let the posted attach and layout work
        // run before the node is taken.
        root.getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();

        AccessibilityNodeInfo node = root.createAccessibilityNodeInfo();
        node.setQueryFromAppProcessEnabled(root, true);
        // Sealing is needed before a reader may fetch the node's children; with app-process
        // queries on, those lookups walk the views of root.
        node.setSealed(true);
        // The same node is both the active-window root and the event source, so the service finds
        // the buttons whichever it reads.
        shadowOf((AccessibilityService) controller.get()).setRootInActiveWindow(node);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(className);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(node);
        controller.get().onAccessibilityEvent(event);
    }

    private int totalCounter() {
        // Gives 0 when nothing was stored; the tests expect one increment per finished run, so two
        // apps force-stopped in one run still give 1.
        return app.getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE).getInt("TotalCounter", 0);
    }

    @Test
    public void boosterRunForceStopsEachAppAndOpensTheMainScreen() {
        AppState.runningUserApps.add("com.example.alpha");
        AppState.runningUserApps.add("com.example.beta");
        startRun();
        // The running text stays attached to its overlay window for the length of the run.
        assertTrue(CleanUiOverlay.runningText.isAttachedToWindow());

        for (String pkg : new String[]{"com.example.alpha", "com.example.beta"}) {
            assertAppInfoOpened(pkg);
            // The page title also holds the label; the button after it is the one to press.
            showSettingsWindow(TV_APP_PAGE, "Force stop?", "Force stop", "OK");
            // Gives the service time for its delayed presses on this page before the next App-info
            // intent is checked.
            idle(200);
        }

        // Two presses per app, in window order, and no more: the service pressed both buttons on
        // each page.
        assertEquals(List.of("Force stop", "OK", "Force stop", "OK"), clicks);
        assertEquals(1, totalCounter());
        assertFalse(CleanUiOverlay.runningText.isAttachedToWindow());
        // With startRequested false, the run ends by opening the tabs screen rather than the end
        // screen.
        assertEquals(TabsActivity_Tv.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cacheRunClearsTheCacheOfTheTickedAppsOnly() {
        AppState.cacheMode = true;
        CacheCleanerFragment.cacheItems.add(new CleanerItem(5, "Alpha", null, "com.example.alpha", true));
        // The last argument ticks an item; Beta is unticked, so only Alpha's page is expected.
        CacheCleanerFragment.cacheItems.add(new CleanerItem(3, "Beta", null, "com.example.beta", false));
        startRun();

        assertAppInfoOpened("com.example.alpha");
        showSettingsWindow(TV_APP_PAGE, "", "Clear cache", "OK");
        idle(300);

        assertEquals(List.of("Clear cache", "OK"), clicks);
        assertEquals(1, totalCounter());
        // The next start after Alpha is already the tabs screen, which shows no App-info page was
        // opened for Beta.
        assertEquals(TabsActivity_Tv.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopControlEndsTheRunWithoutOpeningAScreen() {
        AppState.runningUserApps.add("com.example.alpha");
        AppState.runningUserApps.add("com.example.beta");
        startRun();
        assertAppInfoOpened("com.example.alpha");

        // The root of the running text is the overlay window, which also holds the stop button.
        View overlay = CleanUiOverlay.runningText.getRootView();
        overlay.findViewById(R.id.overlay_stop_button).performClick();
        // The stop button does not end the run itself; it starts the service with action "3",
        // which is fed back here with start id 2.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("3", stop.getAction());
        controller.withIntent(stop).startCommand(0, 2);
        // Long enough for any delayed step to run; Beta's page still never opens and no end screen
        // appears.
        idle(5000);

        assertFalse(CleanUiOverlay.runningText.isAttachedToWindow());
        assertTrue(CleanMasterAccessbilityService.pendingPackages.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backKeyStopsARunAndIsLeftAloneOutsideOne() {
        AppState.runningUserApps.add("com.example.alpha");
        startRun();
        assertAppInfoOpened("com.example.alpha");

        // True means the back key was consumed while a run is going; the handler also starts the
        // service with a stop intent.
        assertTrue(controller.get().onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

        assertFalse(CleanUiOverlay.runningText.isAttachedToWindow());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once the run is over the key is not consumed, so it reaches the system.
        assertFalse(controller.get().onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void autoLockSwitchLocksTheScreenAndLeavesTheAppAtTheEnd() {
        AppState.runningUserApps.add("com.example.alpha");
        startRun();
        assertAppInfoOpened("com.example.alpha");
        // Ticking the overlay switch during the run asks for the screen to be locked at its end.
        CleanUiOverlay.autoLockSwitch.setChecked(true);

        showSettingsWindow(TV_APP_PAGE, "", "Force stop", "OK");
        idle(200);

        // Exactly one global action, the screen lock, was performed.
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
                shadowOf((AccessibilityService) controller.get()).getGlobalActionsPerformed());
        assertTrue(app.getSharedPreferences("ADS_AutoLock", Context.MODE_PRIVATE).getBoolean("ADS_AutoLock", false));
        // The run ends on the home screen, and the following null shows no other screen was opened
        // after it.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(AppState.autoLockEnabled);
    }

    /** The notification's boost over alpha, from its screen to the end screen the service opens. */
    private OnEndAds_Activity runNotificationBoost(PreStartACC_Forgrund screen) {
        // The boost screen registers itself as the current activity when created.
        assertEquals(screen, PreStartACC_Forgrund.currentActivity);
        // With serviceAlive true, opening the screen already requested a run with action "1"; it
        // is fed to the service here.
        Intent run = shadowOf(app).getNextStartedService();
        assertEquals("1", run.getAction());
        controller.withIntent(run).startCommand(0, 1);
        idle(400);

        assertAppInfoOpened("com.example.alpha");
        // The screen's progress view is hidden once the first App-info page has been opened.
        assertEquals(View.GONE, screen.findViewById(R.id.pre_start_progress).getVisibility());
        showSettingsWindow(TV_APP_PAGE, "", "Force stop", "OK");
        idle(200);

        Intent end = shadowOf(app).getNextStartedActivity();
        assertEquals(OnEndAds_Activity.class.getName(), end.getComponent().getClassName());
        // Built from the started intent, so the end screen's own startup logic runs on what the
        // service passed.
        return Robolectric.buildActivity(OnEndAds_Activity.class, end).setup().get();
    }

    @Test
    public void notificationBoostWithAdsOffEndsOnTheEndScreenWhichClosesBothScreens() {
        makeLaunchable("com.example.alpha");
        AppState.serviceAlive = true;
        // Storing false under AdsActive2 turns ads off for this run.
        app.getSharedPreferences("AdsActive2", Context.MODE_PRIVATE).edit().putBoolean("AdsActive2", false).commit();
        PreStartACC_Forgrund screen = openFromNotificationBoost();
        OnEndAds_Activity endScreen = runNotificationBoost(screen);

        // The boost screen is told to skip its next resume, and both screens are closing.
        assertTrue(PreStartACC_Forgrund.skipResume);
        assertTrue(endScreen.isFinishing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationBoostLoadsTheEndAdWhichTheEndScreenShowsAndItsDismissalClosesBothScreens() {
        makeLaunchable("com.example.alpha");
        AppState.serviceAlive = true;
        // The main screen started the ad networks earlier in the process.
        AdsManager.initializeAds(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        PreStartACC_Forgrund screen = openFromNotificationBoost();
        // An ad is already loaded before the run begins.
        assertTrue(AdsManager.isAnyAdReady());
        OnEndAds_Activity endScreen = runNotificationBoost(screen);

        // Shown (the stored ad is used) and dismissed.
        assertFalse(AdsManager.isAnyAdReady());
        assertTrue(endScreen.isFinishing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationCleanTakesEveryAppWithCacheButTheWhitelistedOnes() {
        StorageStatsManager stats = (StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE);
        for (String pkg : new String[]{"com.example.alpha", "com.example.beta"}) {
            makeLaunchable(pkg);
            StorageStats cache = new StorageStats();
            // Both apps report 5000 cache bytes, so each has cache to clean.
            cache.cacheBytes = 5000;
            shadowOf(stats).addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), cache);
        }
        // Beta is whitelisted by the presence of its key; the value is not used.
        app.getSharedPreferences("white_list_cache", Context.MODE_PRIVATE).edit().putString("com.example.beta", "").commit();
        foregroundService_s.startRequested = true;
        AppState.cacheMode = true;
        startRun();
        // Gives the service time to scan installed apps for cache before the first page opens.
        idle(3000);

        assertAppInfoOpened("com.example.alpha");
        showSettingsWindow(TV_APP_PAGE, "", "Clear cache", "OK");
        idle(300);

        assertEquals(List.of("Clear cache", "OK"), clicks);
        // Only Alpha was cleaned, and because startRequested is true the run ends on the end
        // screen.
        assertEquals(OnEndAds_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationBoostWithTheServiceOffAsksForItAndStartsOnceItConnects() {
        PreStartACC_Forgrund screen = openFromNotificationBoost();
        // serviceAlive is false from setUp, so no run is requested; a dialog asks for the service
        // instead.
        assertNull(shadowOf(app).getNextStartedService());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the Accessibility settings from the boost screen.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        controller.get().onServiceConnected();
        // Connecting the service is enough to start the waiting run with action "1".
        assertEquals("1", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void endScreenClosesTheAppAtOnceWhenNoTabIsSet() {
        AppState.serviceAlive = true;
        PreStartACC_Forgrund screen = openFromNotificationBoost();
        // With no_tab stored as true, the end screen closes the app as soon as it starts.
        app.getSharedPreferences("kha", Context.MODE_PRIVATE).edit().putBoolean("no_tab", true).commit();

        OnEndAds_Activity endScreen = Robolectric.buildActivity(OnEndAds_Activity.class).setup().get();

        assertTrue(endScreen.isFinishing());
        assertTrue(screen.isFinishing());
    }
}
