/*
 * Tests the Cleaner tab, CacheCleanerFragment, inside TabsActivity_Tv with three launchable
 * packages. Their cache sizes are fed to the activity's StorageStatsManager between create and
 * start, so the fragment's first scan sees them. setUp resets the static AppState flags and the
 * fragment's static cacheItems and selectedCacheMb, and registers the storage figures.
 * startMainScreen then waits until the clean button has a listener, taking that as the sign the
 * scan is bound. The tests cover the list's filter and order, the selection totals and the
 * whitelist file, each of the clean button's three outcomes, and how rescans are threaded and
 * triggered.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.tv.AdsManager;
import com.gardatix.tv.R;
import com.gardatix.tv.old.CleanMasterAccessbilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerFragmentTest {

    private Application app;
    private TabsActivity_Tv main;
    private CacheCleanerFragment cleaner;
    private ActivityController<TabsActivity_Tv> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.isRtl = false;
        AppState.serviceAlive = false;
        AppState.cacheMode = false;
        AppState.cacheRescanRequested = false;
        // cacheItems and selectedCacheMb are static, so a previous test's rows and total would
        // otherwise carry over.
        CacheCleanerFragment.cacheItems.clear();
        CacheCleanerFragment.selectedCacheMb = 0;
        // 4096-byte blocks: 62500 MB total, 15625 MB free, so 75 % used.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16_000_000, 4_000_000, 4_000_000);
        // The three packages differ only in the cache size that startMainScreen later gives each
        // of them.
        for (String pkg : new String[]{"com.example.small", "com.example.big", "com.example.tiny"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // substring(12) drops "com.example.", so the labels are small, big and tiny, the names
            // the row assertions expect.
            info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable());
            ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        }
    }

    /**
     * Sets the usage-stats app-op for this app's own uid, which decides whether the clean button
     * reaches the service check or asks for usage access.
     */
    private void setUsageAccess(int mode) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /**
     * Only cacheBytes is set in the stats. It must be called once main exists, because the stats
     * are registered on main's own manager.
     */
    private void setCache(String pkg, long cacheBytes) {
        StorageStats stats = new StorageStats();
        stats.cacheBytes = cacheBytes;
        // The fragment asks the activity's own StorageStatsManager.
        shadowOf((StorageStatsManager) main.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /** Opens the main screen with the splash's intent and waits until the Cleaner tab's scan is bound. */
    private void startMainScreen() throws InterruptedException {
        // Built directly from an intent for TabsActivity_Tv, skipping the splash, and only created
        // at first so the cache stats can be registered.
        controller =
                Robolectric.buildActivity(TabsActivity_Tv.class, new Intent(app, TabsActivity_Tv.class)).create();
        main = controller.get();
        // 20 MB for small and 50 MB for big. The 500 bytes for tiny fall below the listing
        // threshold, so tiny is left out of the first scan.
        setCache("com.example.small", 20_000_000L);
        setCache("com.example.big", 50_000_000L);
        setCache("com.example.tiny", 500L);
        controller.start().postCreate(null).resume().visible();
        // The Cleaner fragment is found among the fragments the activity attached, whichever
        // position it holds.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof CacheCleanerFragment) cleaner = (CacheCleanerFragment) f;
        Button clean = cleaner.getView().findViewById(R.id.cleaner_btn);
        await(clean::hasOnClickListeners);
    }

    /**
     * Passes at most 300 times, each one idling the looper and then sleeping 20 ms, so a
     * background scan has about six seconds. A final 100 ms of looper time runs work posted just
     * after the condition turned true. await never fails by itself; callers assert after it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String text(int id) {
        return ((TextView) cleaner.getView().findViewById(id)).getText().toString();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * measure(0, 0) passes an unspecified size, and the 1000×1000 layout makes the holders for the
     * first positions exist. A position that was not laid out comes back as null.
     */
    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = cleaner.getView().findViewById(R.id.recycleView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void scanListsAppsAboveThresholdLargestFirstWithStorageBar() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        startMainScreen();

        RecyclerView.ViewHolder first = row(0), second = row(1);
        // Two rows, because tiny's 500 bytes are left out.
        assertEquals(2, ((RecyclerView) cleaner.getView().findViewById(R.id.recycleView)).getAdapter().getItemCount());
        // Rows are ordered largest first: big with 50 MB, then small.
        assertEquals("big", ((TextView) first.itemView.findViewById(R.id.Apk_Name)).getText().toString());
        assertEquals("50 MB", ((TextView) first.itemView.findViewById(R.id.size_cache)).getText().toString());
        assertEquals("small", ((TextView) second.itemView.findViewById(R.id.Apk_Name)).getText().toString());
        assertTrue(((CheckBox) second.itemView.findViewById(R.id.appSelect_booster_main)).isChecked());
        // All rows start ticked, so the button shows 50 + 20 = 70 MB.
        assertEquals(app.getString(R.string.caleancache2) + "70 MB)", text(R.id.cleaner_btn));

        // Six seconds of looper time let the storage bar fill in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // 15625 MB free of 62500 MB is 25 % free, so 75 % used. The free and total sizes show
        // below as 15.6 GB / 62.5 GB.
        assertEquals("75% ", text(R.id.textProgerss));
        assertEquals(app.getString(R.string.freeSpace) + "15.6 GB / 62.5 GB", text(R.id.txtStorage));
    }

    @Test
    public void rowsAndSelectAllKeepTotalLabelAndWhitelistInStep() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        startMainScreen();

        SharedPreferences whiteList = app.getSharedPreferences("white_list_cache", Context.MODE_PRIVATE);
        // Row 1 is small; unticking it leaves only big's 50 MB selected and adds small to the
        // whitelist file.
        row(1).itemView.findViewById(R.id.appSelect_booster_main).performClick();

        assertEquals(50f, CacheCleanerFragment.selectedCacheMb, 0f);
        assertEquals(app.getString(R.string.caleancache2) + "50 MB)", text(R.id.cleaner_btn));
        assertTrue(whiteList.contains("com.example.small"));
        // Select-all unticks itself as soon as a single row is unticked.
        assertFalse(CacheCleanerFragment.selectAllCheckBox.isChecked());

        CacheCleanerFragment.selectAllCheckBox.performClick();
        // Select-all ticks every row, bringing the total back to 70 MB and emptying the whitelist.
        assertEquals(app.getString(R.string.caleancache2) + "70 MB)", text(R.id.cleaner_btn));
        assertEquals(0, whiteList.getAll().size());
        CacheCleanerFragment.selectAllCheckBox.performClick();
        // A second press unticks every row, giving 0 MB and putting both listed packages on the
        // whitelist.
        assertEquals(app.getString(R.string.caleancache2) + "0 MB)", text(R.id.cleaner_btn));
        assertEquals(2, whiteList.getAll().size());
    }

    @Test
    public void cleanStartsTheServiceInCacheModeOnlyWhenItRuns() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        startMainScreen();
        while (shadowOf(app).getNextStartedService() != null) ;
        Button clean = cleaner.getView().findViewById(R.id.cleaner_btn);

        clean.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog accessibility = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(accessibility.isShowing());
        // With the service not running, the button asks for accessibility instead of starting
        // anything.
        assertEquals(app.getString(R.string.AccDialog_message), message(accessibility));
        assertEquals(null, shadowOf(app).getNextStartedService());
        accessibility.dismiss();

        // Six seconds of looper time pass before the second press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppState.serviceAlive = true;
        clean.performClick();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CleanMasterAccessbilityService.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getAction());
        // The clean run sets cacheMode, which a boost leaves false, and keeps both listed rows as
        // the items to clean.
        assertTrue(AppState.cacheMode);
        assertEquals(2, CacheCleanerFragment.cacheItems.size());

        // Back on the main screen after the run, the preloaded interstitial is shown.
        assertTrue(AdsManager.isAnyAdReady());
        // Pausing and resuming stands in for coming back from the cleaning run, which shows the ad
        // and leaves none ready.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdsManager.isAnyAdReady());
    }

    @Test
    public void withoutUsageAccessThePermissionDialogOpensUsageAccessSettings() throws Exception {
        // MODE_IGNORED denies usage-stats access, so the button stops at the permission dialog.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        startMainScreen();

        while (shadowOf(app).getNextStartedService() != null) ;
        cleaner.getView().findViewById(R.id.cleaner_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dialog), message(dialog));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The dialog's neutral button opens the usage-access settings, and no service is started.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next.getAction());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void aRescanLeavesTheShownRowsAloneUntilItRebindsOnTheUiThread() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        startMainScreen();
        RecyclerView list = cleaner.getView().findViewById(R.id.recycleView);
        // Raising tiny to 9 MB puts it above the threshold for the rescan.
        setCache("com.example.tiny", 9_000_000L);
        Thread scan = new Thread(cleaner::loadCacheList);
        scan.start();
        // Scanning on a separate thread and joining it shows that the scan itself does not touch
        // the adapter.
        scan.join();
        assertEquals(2, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Only after the main looper runs does the posted rebind apply, taking the list from 2
        // rows to 3.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void theRescanAfterThePermissionScreenRunsOffTheMainThread() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        startMainScreen();
        setCache("com.example.tiny", 9_000_000L);
        List<Thread> scanThreads = new CopyOnWriteArrayList<>();
        // The wrapper records every thread that asks for the storage-stats service, which is
        // exactly where the scan reads cache sizes.
        cleaner.context = new ContextWrapper(main) {
            @Override
            public Object getSystemService(String name) {
                if (Context.STORAGE_STATS_SERVICE.equals(name)) scanThreads.add(Thread.currentThread());
                return super.getSystemService(name);
            }
        };
        cleaner.needsRefresh = true;
        // With needsRefresh set, pausing and resuming stands in for returning from the permission
        // screen and starts a rescan.
        controller.pause().resume();
        await(() -> text(R.id.AllcacheSize).contains("79"));

        // 50 + 20 + 9 = 79 MB once tiny's 9 MB is counted.
        assertEquals(app.getString(R.string.cachSize) + "79 MB", text(R.id.AllcacheSize));
        // The scan must have run at least once and never on the main thread.
        assertFalse(scanThreads.isEmpty() || scanThreads.contains(Looper.getMainLooper().getThread()));
    }

    @Test
    public void raisingTheRescanNotifierScansAgainAndListsWhitelistedAppsUnticked() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        startMainScreen();
        setCache("com.example.tiny", 9_000_000L);
        // Whitelisting tiny before the rescan means it is listed but starts unticked.
        app.getSharedPreferences("white_list_cache", Context.MODE_PRIVATE).edit().putString("com.example.tiny", "").commit();

        // Raising the static notifier's flag is enough to make the fragment scan again.
        AppState.cacheRescanNotifier.setFlag(true);
        await(() -> CacheCleanerFragment.cacheItems.size() == 3 && text(R.id.AllcacheSize).contains("79"));

        assertEquals(app.getString(R.string.cachSize) + "79 MB", text(R.id.AllcacheSize));
        // The total counts all three rows, but the button counts only the ticked ones, so tiny's 9
        // MB is left out of the 70 MB.
        assertEquals(app.getString(R.string.caleancache2) + "70 MB)", text(R.id.cleaner_btn));
        RecyclerView.ViewHolder last = row(2);
        assertEquals("tiny", ((TextView) last.itemView.findViewById(R.id.Apk_Name)).getText().toString());
        // Tiny, the smallest, comes last and is unticked because it is on the whitelist.
        assertFalse(((CheckBox) last.itemView.findViewById(R.id.appSelect_booster_main)).isChecked());
    }
}
