/*
 * Runs an automated cleaning pass that opens each queued app's system details screen and answers
 * accessibility events by pressing its Force stop and OK controls or its Storage and Clear cache
 * controls. Intent action "1" in onStartCommand loads button labels from the Settings or TV
 * Settings package and posts MSG_START_CLEANING. The main-looper CleanHandler then calls
 * startCleaning, which fills the static pendingPackages queue through collectPackages.
 * processNextPackage takes one package at a time, starts a per-package timeout and launches the
 * details screen; the event handlers click matching nodes and post MSG_PROCESS_NEXT to advance,
 * and the timeout advances on its own if they don't. When the queue is empty, finishCleaning
 * updates counters in preferences, removes the overlay, and either locks the screen or opens a
 * follow-up activity, with static flags in AppState and CleanUiOverlay choosing the path at most
 * steps.
 */
package com.gardatix.tv.old;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityOptions;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Telephony;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import android.content.pm.IPackageStatsObserver;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.FlagNotifier;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MainActivitys.CacheCleanerFragment;
import com.gardatix.tv.Update_done.MainActivitys.SettingsScreen;
import com.gardatix.tv.Update_done.MainActivitys.TabsActivity;
import com.gardatix.tv.Update_done.MainActivitys.TabsActivity_Tv;
import com.gardatix.tv.Update_done.OnEndAds_Activity;
import com.gardatix.tv.Update_done.cache.CleanerItem;
import com.gardatix.tv.Update_done.forgrond.foregroundService_s;
import com.gardatix.tv.StringUtils;
import com.gardatix.tv.old.forr.PreStartACC_Forgrund;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CleanMasterAccessbilityService extends AccessibilityService {

    /**
     * Filled only in processNextPackage when first-run detection picks method 2: one t/f letter
     * for forceStopSeen, one for okSeen, then the Settings force-stop and OK texts and the build
     * brand, SDK level and model.
     */
    public static String deviceInfo = "";
    /**
     * Set to this service each time startCleaning runs.
     */
    public static Context appContext;
    /**
     * Reloaded from the "First_Time" preference (default true) at the start of every run. While
     * true, dispatchAccessibilityEvent records whether the Force stop and OK labels appear, and
     * processNextPackage or finishCleaning use that to choose method 1 or 2 and clear the flag.
     */
    public static Boolean firstTime = false;
    /**
     * Created in onCreate; its listener advances the run by calling finishStep.
     */
    public static FlagNotifier nextPackageNotifier;
    /**
     * Work queue shared by the whole run. collectPackages clears and refills it,
     * processNextPackage removes from index 0, and the queryCacheSize observer may append to it
     * from its callback.
     */
    public static List<String> pendingPackages = new ArrayList<>();
    /**
     * True from startCleaning until finishCleaning. While false, onAccessibilityEvent returns at
     * once and CleanHandler ignores advance messages, so late events and messages cannot start
     * another package.
     */
    private static boolean cleaningActive = false;
    PackageManager packageManager;
    SharedPreferences keyPrefs;
    /**
     * Opened as "white_list_cache" only on the cache scan path; addCacheHeavyPackage and
     * queryCacheSize test package names against its keys.
     */
    SharedPreferences whiteListPrefs;
    /**
     * "First_Time" store; its "First_Time" boolean is read in startCleaning and set false once
     * detection finishes.
     */
    SharedPreferences firstTimePrefs;
    /**
     * "Metode_MultiBooster" store; holds the method (1 or 2) chosen by first-run detection and
     * read back into method at each run start.
     */
    SharedPreferences methodPrefs;
    SharedPreferences systemAppsPrefs;
    /**
     * Created in onCreate; startCleaning shows it, processNextPackage reports each app name to it
     * and finishCleaning removes it.
     */
    private CleanUiOverlay overlay;
    /**
     * Bound to the main looper in the constructor, so every message it handles, and the
     * processNextPackage calls they make, run on the main thread whatever thread posted them.
     */
    private CleanMasterAccessbilityService.CleanHandler handler;
    CleanerItem currentAppItem;
    /**
     * Per-package timeout from startTimeout. Each advance cancels the previous one before a new
     * one is started.
     */
    CountDownTimer cleanTimer = null;
    /**
     * Recreated per run. Holds packages whose advance has already been triggered, so
     * clickDialogButtons and recordClickedPackage post the advance only once per package.
     */
    ArrayList<String> forceStoppedPackages;
    /**
     * Recreated per run; recordClickedPackage adds the current package on its first successful
     * OK-label click.
     */
    ArrayList<String> clickedPackages;
    final Boolean autoMode = true;
    /**
     * Gate checked by every delayed clickNodeFor/clickLabelFor method. handleSettingsEvent sets it
     * false on the cache sub-screen, and processNextPackage sets it true again on the cache or
     * checkAccess path.
     */
    Boolean clickEnabled = autoMode;
    /**
     * Cycles 1, 2, 3, 4, 1 on each advance in processNextPackage. A delayed click posted for one
     * package runs only if clickStage still holds the stage it was posted under, so clicks queued
     * for the previous package do nothing once the stage has moved on. For example, clicks posted
     * under stage 2 find clickStage at 3 after the next advance and return without clicking.
     */
    int clickStage = 1;
    /**
     * Milliseconds between staggered delayed clicks. Only the cache-mode branch of startCleaning
     * sets it (20 from API 26, 25 before); otherwise it stays 0 and every delayed click fires
     * after 10 ms.
     */
    int clickDelay;
    /**
     * Same rotation as clickStage, but for the OK-label click chains started by clickOkAtPoint.
     */
    int clickStageLabel = 1;
    /**
     * Number of force-stop or clear-cache point clicks posted for the current package, used to
     * space them out. With clickDelay 20, the third posted click waits 2 * 20 + 10 = 50 ms. Reset
     * to 0 on each advance on the cache or checkAccess path.
     */
    int nodeCounter = 0;
    /**
     * Same count for the OK-label click chain, kept apart so the two chains are spaced
     * independently.
     */
    int nodeCounterLabel = 0;
    /**
     * Queue size after filtering, set only in non-cache mode. The first-run checks compare it with
     * the current queue size to count processed packages.
     */
    int totalPackages = 0;
    /**
     * 1 routes events to handleForceStopSteps and 2 to handleFallbackEvent. Loaded from
     * preferences in startCleaning, and can switch to 2 in the middle of a run.
     */
    int method = 1;
    /**
     * Package whose details screen was launched last; read by the event handlers, by FLAG_STOPPED
     * checks and by recordClickedPackage.
     */
    String currentPackage = "";
    private CleanState state;
    /**
     * Counts OK clicks made by handleFallbackEvent for the current package; reset to 0 per package
     * on method 2.
     */
    private int retryCount;

    /**
     * Per-package progress flags for handleForceStopSteps, all reset to false in
     * processNextPackage.
     */
    Boolean forceStopClicked;
    Boolean okClicked;
    Boolean clearClicked;
    /**
     * Set during first-run detection when a Force stop node or a dialog with OK/Force stop text is
     * seen. They are never reset within a run, so one sighting in any package counts.
     */
    Boolean forceStopSeen;
    Boolean okSeen;

    /**
     * Read from the "SystemApps" preference (default false) and the "UserApps" preference (default
     * true) in collectPackages.
     */
    Boolean systemAppsEnabled;
    Boolean userAppsEnabled;

    /**
     * Filled by buildPackageLists for the foreground-start path.
     */
    List<String> userPackages;
    List<String> systemPackages;

    /**
     * Defaults that loadSettingsStrings or loadTvStrings replace when the Settings package has the
     * matching string. They are matched through findAccessibilityNodeInfosByText, which does
     * case-insensitive containment, so the short defaults also hit longer button texts.
     */
    String forceStopLabel;
    String okLabel;
    String storageLabel;
    String clearCacheLabel;

    /**
     * Next step of handleForceStopSteps for the current package: 0 to 3 click, 4 means done. Reset
     * to 0 on each advance.
     */
    int infoStep;
    int itemIndex;


    /**
     * Sets the per-run defaults before onCreate; the handler gets the main looper explicitly
     * because the service has no looper of its own at construction.
     */
    public CleanMasterAccessbilityService() {
        state = CleanState.INIT;
        forceStopClicked = false;
        okClicked = false;
        clearClicked = false;
        forceStopSeen = false;
        okSeen = false;
        systemAppsEnabled = false;
        userAppsEnabled = false;
        userPackages = new ArrayList<>();
        systemPackages = new ArrayList<>();
        forceStopLabel = "Stop";
        okLabel = "ok";
        storageLabel = "storage";
        clearCacheLabel = "cache";
        infoStep = 0;
        itemIndex = 0;
        handler = new CleanHandler(Looper.getMainLooper());
    }

    /**
     * Builds the queue in one of four ways. Cache mode with a foreground start scans installed
     * apps for ones with a large cache. Cache mode otherwise takes the items selected in
     * CacheCleanerFragment. Non-cache mode with a foreground start uses buildPackageLists.
     * Non-cache mode otherwise uses AppState's running-app lists. Only the non-cache paths apply
     * the "myPrefsKeys" exclusions and set totalPackages.
     */
    private void collectPackages() {

        // Clearing first keeps packages from an earlier run from being processed again.
        clearPackageList();
        systemAppsPrefs = getSharedPreferences("SystemApps", Context.MODE_PRIVATE);
        if (AppState.cacheMode) {

            if (foregroundService_s.startRequested) {
                whiteListPrefs = getSharedPreferences("white_list_cache", Context.MODE_PRIVATE);
                // From API 26 this fills the queue before returning. On older releases
                // queryCacheSize adds packages from its observer callback instead of inline.
                collectInstalledPackages();

            } else {
                // Only selected items are queued; no whitelist or exclusion filter applies on this
                // path.
                for (int i = 0; i <= CacheCleanerFragment.cacheItems.size() - 1; i++) {
                    currentAppItem = CacheCleanerFragment.cacheItems.get(i);
                    if (currentAppItem.getSelected()) {

                        pendingPackages.add(currentAppItem.getPackageName());
                    }
                }

            }

        } else {
            if (foregroundService_s.startRequested) {
                buildPackageLists();
                try {
                    systemAppsEnabled = systemAppsPrefs.getBoolean("SystemApps", false);
                    userAppsEnabled = systemAppsPrefs.getBoolean("UserApps", true);

                    // With both switches on, system packages go first and are processed first.
                    // With no stored values, the defaults (system false, user true) queue user
                    // packages only.
                    if (userAppsEnabled && systemAppsEnabled) {
                        pendingPackages.addAll(systemPackages);
                        pendingPackages.addAll(userPackages);
                    } else if (userAppsEnabled) {
                        pendingPackages.addAll(userPackages);
                    } else if (systemAppsEnabled) {
                        pendingPackages.addAll(systemPackages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // Same switch logic as above, but the source is AppState's running-app lists
                // rather than a fresh scan.
                try {
                    systemAppsEnabled = systemAppsPrefs.getBoolean("SystemApps", false);
                    userAppsEnabled = systemAppsPrefs.getBoolean("UserApps", true);

                    if (userAppsEnabled && systemAppsEnabled) {

                        pendingPackages.addAll(AppState.runningSystemApps);
                        pendingPackages.addAll(AppState.runningUserApps);
                    } else if (userAppsEnabled) {

                        pendingPackages.addAll(AppState.runningUserApps);
                    } else if (systemAppsEnabled) {
                        pendingPackages.addAll(AppState.runningSystemApps);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // removeAll drops every occurrence of each excluded name, and the names come from the
            // stored values, not the keys.
            pendingPackages.removeAll(loadExcludedPackages());
            // Taken after filtering, so processNextPackage's "totalPackages -
            // pendingPackages.size()" counts packages already taken off the queue.
            totalPackages = pendingPackages.size();

        }
        pendingPackages.size();
    }

    /**
     * Delayed target posted by clickNodeAtPointStage1 for a leaf node. It clicks only if stage 1
     * is still current, clicking is enabled and the run has not been stopped. A successful click
     * is only logged.
     */
    private void clickNodeForStage1(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStage == 1) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                }

            }
        }
    }

    /**
     * Target posted by clickNodeAtPointStage1 for a node that has children; same checks and effect
     * as clickNodeForStage1.
     */
    private void clickNodeForStage1Retry(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStage == 1) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                }

            }
        }
    }

    /**
     * Delayed target posted by clickLabelAtPointStage1 for a leaf. It checks clickStageLabel
     * rather than clickStage, and on a successful click on the checkAccess path it calls
     * recordClickedPackage, which can advance to the next package.
     */
    private void clickLabelForStage1(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStageLabel == 1) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                    recordClickedPackage(nodetoclick);
                }

            }
        }
    }

    /**
     * Non-leaf counterpart of clickLabelForStage1, with the same checks and the same
     * recordClickedPackage call.
     */
    private void clickLabelForStage1Retry(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStageLabel == 1) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                    recordClickedPackage(nodetoclick);
                }

            }
        }
    }

    /**
     * Stage 2 form of clickNodeForStage1; it runs only while clickStage is 2, that is, while the
     * package it was posted for is still current.
     */
    private void clickNodeForStage2(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStage == 2) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                }

            }
        }
    }

    /**
     * Stage 2 target for non-leaf nodes, with the same stage check.
     */
    private void clickNodeForStage2Retry(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStage == 2) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                }

            }
        }
    }

    /**
     * Stage 2 OK-label click; a success on the checkAccess path goes through recordClickedPackage.
     */
    private void clickLabelForStage2(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStageLabel == 2) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                    recordClickedPackage(nodetoclick);
                }

            }
        }
    }

    /**
     * Stage 2 OK-label target for non-leaf nodes.
     */
    private void clickLabelForStage2Retry(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStageLabel == 2) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                    recordClickedPackage(nodetoclick);
                }

            }
        }
    }

    /**
     * Stage 3 form of clickNodeForStage1, guarded by clickStage == 3.
     */
    private void clickNodeForStage3(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStage == 3) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                }

            }
        }
    }

    /**
     * Stage 3 target for non-leaf nodes.
     */
    private void clickNodeForStage3Retry(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStage == 3) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                }

            }
        }
    }

    /**
     * Stage 3 OK-label click, guarded by clickStageLabel == 3, and reporting success to
     * recordClickedPackage.
     */
    private void clickLabelForStage3(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStageLabel == 3) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                    recordClickedPackage(nodetoclick);
                }

            }
        }
    }

    /**
     * Stage 3 OK-label target for non-leaf nodes.
     */
    private void clickLabelForStage3Retry(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStageLabel == 3) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                    recordClickedPackage(nodetoclick);
                }

            }
        }
    }

    /**
     * Stage 4 form of clickNodeForStage1; after stage 4, processNextPackage wraps the stage back
     * to 1.
     */
    private void clickNodeForStage4(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStage == 4) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                }

            }
        }
    }

    /**
     * Stage 4 target for non-leaf nodes.
     */
    private void clickNodeForStage4Retry(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStage == 4) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                }

            }
        }
    }

    /**
     * Stage 4 OK-label click, guarded by clickStageLabel == 4.
     */
    private void clickLabelForStage4(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStageLabel == 4) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                    recordClickedPackage(nodetoclick);
                }

            }
        }
    }

    /**
     * Stage 4 OK-label target for non-leaf nodes.
     */
    private void clickLabelForStage4Retry(AccessibilityNodeInfo nodetoclick) {
        if ((clickEnabled) && (clickStageLabel == 4) && !AppState.cleaningStopped) {
            boolean nodeCliked1 = nodetoclick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (nodeCliked1) {
                System.out.println("sucuess click");
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    System.out.println("sucuess click : " + nodetoclick.toString());
                    recordClickedPackage(nodetoclick);
                }

            }
        }
    }

    /**
     * Listener target of nextPackageNotifier; it advances the queue and discards
     * processNextPackage's result.
     */
    private void finishStep() {

        processNextPackage();

    }

    /**
     * Runs 80 ms after recordClickedPackage and adds whatever package is current at that moment.
     */
    private void markForceStopped() {
        forceStoppedPackages.add(currentPackage);
    }

    /**
     * Ends a run. A second call after the run is already inactive only cancels the timer, so the
     * empty-queue path and an action "3" request can both call it. An active run gets the
     * first-run decision, the usage day, two counters, deactivation, overlay removal, and then the
     * lock-screen or follow-up activity path.
     */
    private void finishCleaning() {


        if (!cleaningActive) {
            try {
                cancelTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Setting cleaningStopped makes every clickNodeFor/clickLabelFor method ignore its pending
        // delayed clicks from here on. startCleaning resets it to false.
        AppState.cleaningStopped = true;


        try {
            cancelTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }


        System.out.println("Intelgence OnBeforeTest : first time :" + firstTime + " tafregh : " + (totalPackages - pendingPackages.size()) + " resultfregh : " + ((totalPackages - pendingPackages.size()) > 5));
        // In non-cache mode this decides method 1 only when both labels were seen. Otherwise
        // firstTime stays true and detection continues in the next run.
        if (firstTime) {
            if (!AppState.cacheMode) {
                if (forceStopSeen && okSeen) {
                    firstTime = false;
                    try {
                        CleanUiOverlay.firstSetupCardOut.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SharedPreferences.Editor editor = firstTimePrefs.edit();
                    SharedPreferences.Editor methodEditor = methodPrefs.edit();
                    editor.putBoolean("First_Time", false);
                    editor.apply();

                    System.out.println("Intelgence OnTest :boolean1 && boolean2 :" + forceStopSeen + " " + okSeen);
                    System.out.println("myToast Mode 1 selected");
                    methodEditor.putInt("Metode_MultiBooster", 1);
                    methodEditor.apply();

                }

            }
        }

        saveUsageDay();

        // "rateKey" counts completed runs; a stored 4 becomes 5 here.
        SharedPreferences sharedPreferencesRate = getSharedPreferences("sharePreferenceRate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorRate = sharedPreferencesRate.edit();

        int rate = sharedPreferencesRate.getInt("rateKey", 0);
        System.out.println("rate " + rate);
        editorRate.putInt("rateKey", rate + 1);
        editorRate.apply();

        SharedPreferences counterPrefs = getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorCounter = counterPrefs.edit();

        // "TotalCounter" is raised by one per completed run, the same as rateKey.
        int cntTotal = counterPrefs.getInt("TotalCounter", 0);
        editorCounter.putInt("TotalCounter", cntTotal + 1);
        editorCounter.apply();

        // Cleared before removing messages. CleanHandler checks this flag, so an advance message
        // that is already being delivered does nothing.
        cleaningActive = false;

        handler.removeMessages(MSG_PROCESS_NEXT);
        handler.removeMessages(MSG_BEGIN_PACKAGES);

        overlay.setOverlayShown(false);

        overlay.removeOverlay();
        // Empties the static queue so nothing carries into the next run.
        clearPackageList();
        // stopPressed set means the run was stopped from the overlay. In that case no lock screen or
        // follow-up activity is shown.
        if (!CleanUiOverlay.stopPressed) {


            // Auto-lock path: it records the ADS_AutoLock flag, clears autoLockEnabled so the next
            // run does not lock again, locks the device, and finishes whichever host activity
            // started this run.
            if (AppState.autoLockEnabled) {

                SharedPreferences.Editor editor = getSharedPreferences("ADS_AutoLock", Context.MODE_PRIVATE).edit();
                editor.putBoolean("ADS_AutoLock", true);
                editor.apply();

                ExitHelper.goHome(this);
                AppState.autoLockEnabled = false;
                performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);

                if (!foregroundService_s.startRequested) {
                    try {
                        AppState.hostActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        PreStartACC_Forgrund.currentActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } else {

                // Foreground-start path: it closes the host activity and opens OnEndAds_Activity
                // without animation. Otherwise it requests a cache rescan and reopens the tab
                // screen, choosing the TV variant when checkAccess holds.
                if (foregroundService_s.startRequested) {
                    try {
                        AppState.hostActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(CleanMasterAccessbilityService.this, OnEndAds_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(CleanMasterAccessbilityService.this, 0, 0);
                    startActivity(intent, activityOptions.toBundle());
                } else {
                    AppState.cacheRescanRequested = true;
                    if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                        Intent launch = new Intent(CleanMasterAccessbilityService.this, TabsActivity_Tv.class);
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launch);
                    } else {
                        Intent launch = new Intent(CleanMasterAccessbilityService.this, TabsActivity.class);
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launch);
                    }

                }
            }

        }
    }

    private void clearPackageList() {
        pendingPackages.clear();
    }

    /**
     * Advances the run. It applies the first-run decision, rotates click stages, resets
     * per-package flags and the timer, then either opens the next package's details screen or ends
     * the run when the queue is empty. Every path returns false. Failures (null entry, unknown
     * package, any throwable) post MSG_PROCESS_NEXT so the run skips that package instead of
     * stalling.
     */
    private boolean processNextPackage() {

        if (firstTime) {
            if (!AppState.cacheMode) {
                // Detection ends once more than 4 packages have been taken. With totalPackages 10
                // and 5 still queued, 5 > 4, so the method is chosen now.
                if ((totalPackages - pendingPackages.size()) > 4) {
                    try {
                        CleanUiOverlay.firstSetupCardOut.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    firstTime = false;
                    SharedPreferences.Editor editor = firstTimePrefs.edit();
                    SharedPreferences.Editor methodEditor = methodPrefs.edit();
                    editor.putBoolean("First_Time", false);
                    editor.apply();
                    System.out.println("Intelgence OnTest :boolean1 && boolean2 :" + forceStopSeen + " " + okSeen);
                    if (forceStopSeen && okSeen) {
                        System.out.println("myToast Mode 1 selected");
                        methodEditor.putInt("Metode_MultiBooster", 1);
                        methodEditor.apply();
                    } else {
                        // Method 2 takes effect right away for this run. Later events go to
                        // handleFallbackEvent instead of handleForceStopSteps.
                        method = 2;
                        String forceStopText = "NonForceStop";
                        String okText = "NonOk";

                        // resources stays null if Settings cannot be found. getIdentifier then
                        // throws, the outer catch swallows it, and both texts keep their
                        // "NonForceStop" and "NonOk" defaults.
                        Resources resources = null;

                        try {
                            try {
                                resources = getApplicationContext().getPackageManager().getResourcesForApplication("com.android.settings");
                            } catch (PackageManager.NameNotFoundException e) {
                            }

                            // These names are looked up in the phone Settings package only; a zero
                            // id leaves the default text in deviceInfo.
                            int forceStopResId = resources.getIdentifier("force_stop", "string", "com.android.settings");
                            int okResId = resources.getIdentifier("okay", "string", "com.android.settings");

                            if (forceStopResId > 0)
                                forceStopText = resources.getString(forceStopResId);
                            if (okResId > 0)
                                okText = resources.getString(okResId);
                        } catch (Exception ignored) {
                        }
                        try {
                            if (forceStopSeen) {
                                deviceInfo = "t";
                            } else {
                                deviceInfo = "f";
                            }

                            if (okSeen) {
                                deviceInfo = deviceInfo + "t";
                            } else {

                                deviceInfo = deviceInfo + "f";
                            }

                            deviceInfo = deviceInfo + " " + forceStopText + " " + okText + Build.BRAND + Build.VERSION.SDK_INT + Build.MODEL;

                            AppState.mode2Needed = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        methodEditor.putInt("Metode_MultiBooster", 2);
                        methodEditor.apply();
                    }
                }
            }
        }

        // Each package's details screen starts handleForceStopSteps again from step 0.
        infoStep = 0;

        // Stage rotation runs only on the cache or checkAccess paths, which are the ones that use
        // staged point clicks. Example: clickStage 4 becomes 1 and 2 becomes 3, and both click
        // counters restart at 0.
        if (AppState.cacheMode || AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
            nodeCounter = 0;
            nodeCounterLabel = 0;
            if (clickStage == 4) {
                clickStage = 1;
            } else {
                clickStage = clickStage + 1;
            }
            if (clickStageLabel == 4) {
                clickStageLabel = 1;
            } else {
                clickStageLabel = clickStageLabel + 1;
            }
            clickEnabled = true;
        }

        forceStopClicked = false;
        okClicked = false;
        clearClicked = false;

        // The previous package's timeout must not fire while the new package is running;
        // startTimeout below creates the next one.
        cancelTimer();

        itemIndex = 0;

        if (pendingPackages.size() > 0) {

            // Head of the queue; currentPackage is set before removal so event handlers see the
            // package being launched.
            currentPackage = pendingPackages.get(0);
            String pkg = pendingPackages.remove(0);

            // A null entry is skipped by posting an advance rather than launching anything.
            if (pkg == null) {
                handler.removeMessages(MSG_PROCESS_NEXT);
                handler.sendEmptyMessage(MSG_PROCESS_NEXT);
                return false;

            }

            try {
                // Method 2 gives each package its own retry budget in handleFallbackEvent.
                if (method == 2) {
                    retryCount = 0;
                    state = CleanState.INIT;
                }

                PackageManager manager = getApplicationContext().getPackageManager();

                // Throws NameNotFoundException for a package that is no longer installed. The
                // catch below then posts an advance, so that package is skipped.
                ApplicationInfo applicationInformation = manager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                final String appName = (String) manager.getApplicationLabel(applicationInformation);
                overlay.updateProgress(appName);
                // The timeout starts before the launch, so a screen that never produces a matching
                // event still moves on after 4 s, or 6.5 s in cache mode.
                startTimeout();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);


                // NEW_TASK is required to start an activity from a service context. NO_HISTORY
                // keeps each details screen off the back stack, and NO_ANIMATION together with the
                // zero custom animations avoids transitions between packages.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);

                Uri uri = Uri.fromParts("package", pkg, null);
                intent.setData(uri);

                ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(CleanMasterAccessbilityService.this, 0, 0);
                // CleanUiOverlay.stopPressed set means stop: the queue is emptied and the next
                // advance reaches finishCleaning.
                if (!CleanUiOverlay.stopPressed) {
                    startActivity(intent, activityOptions.toBundle());
                } else {
                    pendingPackages.clear();
                    handler.removeMessages(MSG_PROCESS_NEXT);
                    handler.sendEmptyMessage(MSG_PROCESS_NEXT);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                handler.removeMessages(MSG_PROCESS_NEXT);
                handler.sendEmptyMessage(MSG_PROCESS_NEXT);
                return false;
            }
        } else {
            // An empty queue ends the run here, both at the start when nothing was collected and
            // after the last package.
            finishCleaning();
            handler.sendEmptyMessage(MSG_FINISH);
        }

        return false;
    }

    /**
     * Depth-first search for the first node whose text contains okLabel or forceStopLabel
     * (ignoring case) and that is both clickable and enabled. It clicks that one node and returns
     * true, ending the search. A clickable but disabled match is not clicked, and the search
     * carries on into its children.
     */
    private boolean findAndClickForceStop(AccessibilityNodeInfo root) {
        if (root == null) {
            return false;
        }
        int count = root.getChildCount();

        if (root.getText() != null) {

            String text = root.getText().toString();
            if (StringUtils.containsIgnoreCase(text, okLabel) || StringUtils.containsIgnoreCase(text, forceStopLabel)) {
                if (root.isClickable()) {

                    if (root.isEnabled()) {
                        root.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        return true;
                    }
                    state.ordinal();
                    CleanState.FOUND.ordinal();
                }
            }
        }

        for (int i = 0; i < count; i++) {
            if (findAndClickForceStop(root.getChild(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same depth-first search with fixed texts. It clicks the first clickable, enabled node whose
     * text contains "ok" in any case, or the other literal in exact case. Containment means a text
     * such as "Book" also matches "ok".
     */
    private boolean findAndClickOk(AccessibilityNodeInfo root) {
        if (root == null) {
            return false;
        }
        int count = root.getChildCount();
        if (root.getText() != null) {
            String text = root.getText().toString();
            if (StringUtils.contains(text, "hihi") || StringUtils.containsIgnoreCase(text, "ok")) {
                if (root.isClickable() && root.isEnabled()) {
                    root.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    return true;
                }
            }
        }

        for (int i = 0; i < count; i++) {
            if (findAndClickOk(root.getChild(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the force-stop, storage, OK and clear-cache texts from the TV Settings package. If
     * that package is missing, resourcesTV stays null, each lookup throws inside its own try, and
     * the field keeps its default. A found string longer than 30 characters is stripped of
     * non-ASCII characters, and if that leaves fewer than 2 characters the full string is
     * restored.
     */
    void loadTvStrings() {


        Resources resourcesTV = null;

        try {
            resourcesTV = getApplicationContext().getPackageManager().getResourcesForApplication("com.android.tv.settings");
        } catch (PackageManager.NameNotFoundException e) {
        }


        try {

            int resId = resourcesTV.getIdentifier("device_apps_app_management_force_stop", "string", "com.android.tv.settings");

            if (resId > 0) {
                forceStopLabel = resourcesTV.getString(resId);
                System.out.println("MyDebug  findStringsTV Before clean ForceStop : " + forceStopLabel);

                // Example: a 35-character label written only in a non-Latin script is reduced to
                // an empty string, fails the length-2 check and is read again unchanged.
                if (forceStopLabel.length() > 30) {
                    forceStopLabel = forceStopLabel.replaceAll("[^\\p{ASCII}]", "");
                }
                if (forceStopLabel.length() < 2) {
                    forceStopLabel = resourcesTV.getString(resId);
                }
                System.out.println("MyDebug  findStringsTV after clean ForceStop : " + forceStopLabel);
            } else {
                System.out.println("findStringsTV ForceStop = Not Found !");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The same cleanup rule applies to the storage label.
            int resId = resourcesTV.getIdentifier("device_storage", "string", "com.android.tv.settings");
            if (resId > 0) {
                storageLabel = resourcesTV.getString(resId);
                System.out.println("MyDebug  findStringsTV before clean Storage : " + storageLabel);

                if (storageLabel.length() > 30) {
                    storageLabel = storageLabel.replaceAll("[^\\p{ASCII}]", "");
                }
                if (storageLabel.length() < 2) {
                    storageLabel = resourcesTV.getString(resId);
                }


                System.out.println("MyDebug  findStringsTV after clean Storage : " + storageLabel);
            } else {
                System.out.println("findStringsTV Storage = Not Found !");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The same cleanup rule applies to the OK label.
            int okResId = resourcesTV.getIdentifier("settings_ok", "string", "com.android.tv.settings");
            if (okResId > 0) {
                okLabel = resourcesTV.getString(okResId);
                System.out.println("MyDebug  findStringsTV before clean OK : " + okLabel);

                if (okLabel.length() > 30) {
                    okLabel = okLabel.replaceAll("[^\\p{ASCII}]", "");
                }
                if (okLabel.length() < 2) {
                    okLabel = resourcesTV.getString(okResId);
                }

                System.out.println("MyDebug  findStringsTV after clean OK : " + okLabel);
            } else {
                System.out.println("findStringsTV okay = Not Found !");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {


            // The same cleanup rule applies to the clear-cache label.
            int resIdData = resourcesTV.getIdentifier("device_apps_app_management_clear_cache", "string", "com.android.tv.settings");
            if (resIdData > 0) {

                clearCacheLabel = resourcesTV.getString(resIdData);

                System.out.println("MyDebug  findStringsTV after clean ClearCache : " + clearCacheLabel);

                if (clearCacheLabel.length() > 30) {
                    clearCacheLabel = clearCacheLabel.replaceAll("[^\\p{ASCII}]", "");
                }
                if (clearCacheLabel.length() < 2) {
                    clearCacheLabel = resourcesTV.getString(resIdData);
                }
                System.out.println("MyDebug  findStringsTV after clean ClearCache : " + clearCacheLabel);

            } else {
                System.out.println("findStringsTV clear cache Not found");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache-mode event handler. On the checkAccess path it hands every event to clickDialogButtons
     * in booster mode (Clear cache plus OK). Otherwise it reacts only to window-state changes. On
     * the app details screen it taps each node whose text contains the storage label at its screen
     * center. On the SubSettings screen it clicks every clear-cache node directly and schedules
     * the next package.
     */
    void handleSettingsEvent(AccessibilityNodeInfo rootNode, int eventType, AccessibilityEvent event) {
        if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {

            clickDialogButtons(rootNode, eventType, event, true);

        } else if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {

            final AccessibilityNodeInfo rootInActiveWindow = getRootInActiveWindow();
            System.out.println("turbo6 accReceved  act : " + infoStep);
            if (rootInActiveWindow != null) {
                System.out.println("turbo6 : " + event.getClassName());
                if (event.getClassName().equals("com.android.settings.applications.InstalledAppDetailsTop")) {
                    System.out.println("iam run");

                    rootNode.findAccessibilityNodeInfosByText("STORAGE").isEmpty();
                    // Taps go through clickAtPoint, which queues delayed clicks on every node
                    // under the center point for the current stage.
                    List<AccessibilityNodeInfo> list = rootNode.findAccessibilityNodeInfosByText(storageLabel);
                    for (AccessibilityNodeInfo infoCClear : list) {
                        Rect itemRect = new Rect();
                        infoCClear.getBoundsInScreen(itemRect);
                        System.out.println("turbo6 Storage location: " + itemRect);
                        System.out.println("turbo6 Storage location2: " + itemRect.exactCenterY());
                        itemRect.exactCenterY();
                        clickAtPoint((int) itemRect.exactCenterX(), (int) itemRect.exactCenterY());
                    }
                } else if (event.getClassName().equals("com.android.settings.SubSettings")) {
                    // Turns off the staged point clicks still queued from the details screen, so
                    // they cannot click on the sub-screen; processNextPackage turns them on again.
                    clickEnabled = false;
                    List<AccessibilityNodeInfo> list = rootNode.findAccessibilityNodeInfosByText(clearCacheLabel);
                    for (AccessibilityNodeInfo infoCClear : list) {
                        infoCClear.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }
                    handler.removeMessages(MSG_PROCESS_NEXT);
                    // The 200 ms delay gives the clear-cache click time to take effect before the
                    // next details screen is launched.
                    handler.sendEmptyMessageDelayed(MSG_PROCESS_NEXT, 200);
                }
            }
        }
    }

    /**
     * Stores a day number for the last completed run as yy * 365 + (MM - 1) * 30 + dd under
     * "current_day_of_Milad". For month 3, day 10, the month and day part is 2 * 30 + 10 = 70,
     * added to the year term. Any exception leaves the stored value unchanged.
     */
    void saveUsageDay() {
        try {
            int intDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
            int intMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
            // 2021 is used only if parsing the year fails. Normally "yy" yields two digits, so
            // 2021 and the parsed value are on different scales.
            int intYear = 2021;
            try {
                intYear = Integer.parseInt(new SimpleDateFormat("yy").format(new Date()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Counts whole months passed, so the current month is not included
            System.out.println("turbo10 last usage Day: " + intDay + " Month :" + intMonth + "current_day_of_Milad" + ((intYear * 365) + ((intMonth - 1) * 30) + intDay));
            SharedPreferences sharedPreferences = getSharedPreferences("current_day_of_Milad", Context.MODE_PRIVATE);
            SharedPreferences.Editor statusEditor = sharedPreferences.edit();
            statusEditor.putInt("current_day_of_Milad", ((intYear * 365) + ((intMonth - 1) * 30) + intDay));
            statusEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles content and state changes from the listed window classes. booster true searches for
     * the clear-cache and OK labels, false for the force-stop and OK labels. Each match is tapped
     * at its screen center through the staged point-click chains. In force-stop mode, the
     * package's FLAG_STOPPED bit then confirms that the force stop took effect and triggers a
     * single advance for it.
     */
    void clickDialogButtons(AccessibilityNodeInfo rootNode, int eventType, AccessibilityEvent event, boolean booster) {
        if (eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED ||
                eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            final AccessibilityNodeInfo rootInActiveWindow = getRootInActiveWindow();
            if (rootInActiveWindow != null) {
                System.out.println("class name :" + event.getClassName());
                if (event.getClassName().equals("android.widget.FrameLayout")
                        || event.getClassName().equals("com.android.settings.applications.InstalledAppDetailsTop")
                        || event.getClassName().equals("com.android.tv.settings.device.apps.AppManagementActivity")
                        || event.getClassName().equals("android.app.AlertDialog")
                        || event.getClassName().equals("androidx.appcompat.app.AlertDialog")) {
                    List<AccessibilityNodeInfo> listAC = new ArrayList<>();
                    List<AccessibilityNodeInfo> okListAC = new ArrayList<>();

                    if (booster) {
                        listAC = rootNode.findAccessibilityNodeInfosByText(clearCacheLabel);
                        okListAC = rootNode.findAccessibilityNodeInfosByText(okLabel);
                    } else {
                        listAC = rootNode.findAccessibilityNodeInfosByText(forceStopLabel);
                        okListAC = rootNode.findAccessibilityNodeInfosByText(okLabel);
                    }


                    // clickAtPoint uses clickStage and nodeCounter, so repeated events for the
                    // same package add further clicks, spaced out by the growing counter.
                    for (int i = 0; i < listAC.size(); i++) {
                        AccessibilityNodeInfo infoCClear = listAC.get(i);

                        Rect itemRect = new Rect();
                        infoCClear.getBoundsInScreen(itemRect);

                        clickAtPoint((int) itemRect.exactCenterX(), (int) itemRect.exactCenterY());

                        System.out.println("forceStop location x: " + itemRect.exactCenterX());
                        System.out.println("forceStop location Y: " + itemRect.exactCenterY());

                    }

                    // OK taps use the separate label chain, whose successful clicks go to
                    // recordClickedPackage.
                    for (int i = 0; i < okListAC.size(); i++) {
                        AccessibilityNodeInfo infoCClear = okListAC.get(i);

                        Rect itemRect = new Rect();
                        infoCClear.getBoundsInScreen(itemRect);

                        System.out.println("Ok location x: " + itemRect.exactCenterX());
                        System.out.println("Ok location y: " + itemRect.exactCenterY());
                        System.out.println("Ok eventType " + eventType);

                        clickOkAtPoint((int) itemRect.exactCenterX(), (int) itemRect.exactCenterY());
                    }

                    try {
                        ApplicationInfo info = getPackageManager().getApplicationInfo(currentPackage, 0);
                        // Both operands of the non-short-circuit & are evaluated. An advance
                        // happens only for a force-stop pass whose package is now marked stopped
                        // by the system.
                        if ((info.flags & ApplicationInfo.FLAG_STOPPED) > 0 & !booster) {
                            // Events keep arriving after the advance is posted; this membership
                            // check keeps the same package from being advanced twice.
                            if (!forceStoppedPackages.contains(currentPackage)) {
                                forceStoppedPackages.add(currentPackage);
                                System.out.println("FLAG_STOPPED " + info.name);
                                handler.removeMessages(MSG_PROCESS_NEXT);
                                handler.sendEmptyMessage(MSG_PROCESS_NEXT);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Method 1 handler. It reacts only to window-state changes from the listed screens, stepping
     * through infoStep 0 to 3 on successive events. Step 0 clicks Force stop. Steps 1 to 3 click
     * every Force stop and OK node again, and the advance is posted once enough flags are set.
     * From step 4 on, events do nothing until processNextPackage resets infoStep.
     */
    void handleForceStopSteps(AccessibilityNodeInfo rootNode, int eventType, AccessibilityEvent event) {
        if (autoMode && eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            final AccessibilityNodeInfo rootInActiveWindow = getRootInActiveWindow();

            System.out.println("debug5+  act : " + infoStep);
            if (rootInActiveWindow != null) {
                System.out.println("class name :" + event.getClassName());
                System.out.println("turbo6 boolean : " + event.getClassName().equals("com.android.settings.applications.InstalledAppDetailsTop"));
                if (event.getClassName().equals("com.android.settings.applications.InstalledAppDetailsTop")
                        || event.getClassName().equals("com.android.tv.settings.device.apps.AppManagementActivity")
                        || event.getClassName().equals("android.app.AlertDialog")
                        || event.getClassName().equals("androidx.appcompat.app.AlertDialog")) {
                    if (infoStep == 0) {
                        List<AccessibilityNodeInfo> listAC = new ArrayList<>();
                        listAC = rootNode.findAccessibilityNodeInfosByText(forceStopLabel);
                        for (AccessibilityNodeInfo infoCClear : listAC) {
                            Rect itemRect = new Rect();

                            // The flag is set whenever a node matches, whether or not the click
                            // succeeds. If no node matches, it stays false and step 1 cannot
                            // advance.
                            forceStopClicked = true;
                            infoCClear.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            infoCClear.getBoundsInScreen(itemRect);
                        }
                        infoStep = 1;
                    } else if (infoStep == 1) {
                        List<AccessibilityNodeInfo> list = rootNode.findAccessibilityNodeInfosByText(okLabel);
                        System.out.println("turbo6 list.size : " + list.size());
                        List<AccessibilityNodeInfo> listAC = new ArrayList<>();
                        listAC = rootNode.findAccessibilityNodeInfosByText(forceStopLabel);
                        for (AccessibilityNodeInfo infoCClear : listAC) {
                            Rect itemRect = new Rect();
                            if (!CleanUiOverlay.stopPressed) {
                                infoCClear.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            }
                            infoCClear.getBoundsInScreen(itemRect);
                            System.out.println("debug5+ acc location x: " + itemRect.exactCenterX());
                            // okClicked is set by a Force stop match as well, so either list being
                            // non-empty counts.
                            okClicked = true;
                        }
                        for (AccessibilityNodeInfo infoCClear : list) {
                            if (!CleanUiOverlay.stopPressed) {
                                infoCClear.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            }
                            okClicked = true;
                        }
                        infoStep = 2;
                        // Any pending advance is dropped first so at most one advance is queued.
                        // If the flags are not both set, nothing is re-posted and step 2 or the
                        // timeout must advance instead.
                        handler.removeMessages(MSG_PROCESS_NEXT);
                        System.out.println("debug5+ " + okClicked + forceStopClicked);
                        if (okClicked && forceStopClicked) {
                            handler.sendEmptyMessageDelayed(MSG_PROCESS_NEXT, 200);
                        }

                    } else if (infoStep == 2) {
                        handler.removeMessages(MSG_PROCESS_NEXT);
                        List<AccessibilityNodeInfo> list = rootNode.findAccessibilityNodeInfosByText(okLabel);
                        for (AccessibilityNodeInfo infoCClear : list) {
                            if (!CleanUiOverlay.stopPressed) {
                                infoCClear.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            }
                            // clearClicked here records that a button matched at step 2; any two
                            // of the three flags are enough to post the advance.
                            clearClicked = true;
                        }
                        List<AccessibilityNodeInfo> listCC = new ArrayList<>();
                        listCC = rootNode.findAccessibilityNodeInfosByText(forceStopLabel);
                        for (AccessibilityNodeInfo infoCClear : listCC) {
                            if (!CleanUiOverlay.stopPressed) {
                                infoCClear.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            }
                            clearClicked = true;
                        }

                        infoStep = 3;

                        // Example: Force stop was missing at step 0 but OK and Force stop nodes
                        // matched at steps 1 and 2, so okClicked and clearClicked are true and the
                        // advance is posted.
                        if ((forceStopClicked && okClicked) || (okClicked && clearClicked) || (forceStopClicked && clearClicked)) {
                            handler.sendEmptyMessageDelayed(MSG_PROCESS_NEXT, 200);
                        }
                    } else if (infoStep == 3) {
                        handler.removeMessages(MSG_PROCESS_NEXT);
                        List<AccessibilityNodeInfo> list = rootNode.findAccessibilityNodeInfosByText(okLabel);
                        for (AccessibilityNodeInfo infoCClear : list) {
                            if (!CleanUiOverlay.stopPressed) {
                                infoCClear.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            }
                        }
                        List<AccessibilityNodeInfo> listCC = new ArrayList<>();
                        listCC = rootNode.findAccessibilityNodeInfosByText(forceStopLabel);
                        for (AccessibilityNodeInfo infoCClear : listCC) {
                            if (!CleanUiOverlay.stopPressed) {
                                infoCClear.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            }
                        }

                        // Step 3 always posts the advance, so a package does not wait longer than
                        // the fourth matching window event.
                        infoStep = 4;
                        handler.sendEmptyMessageDelayed(MSG_PROCESS_NEXT, 200);

                    }
                }
            }
        }
    }

    /**
     * Non-cache event router. During first-run detection it records whether the Force stop label
     * appears on the details screen and whether OK or Force stop text appears in a dialog. It then
     * sends the event to clickDialogButtons on the checkAccess path (unless AppState.freeFlag is
     * set), to handleForceStopSteps for method 1, or to handleFallbackEvent otherwise.
     */
    void dispatchAccessibilityEvent(AccessibilityNodeInfo rootNode, int eventType, AccessibilityEvent event) {
        System.out.println("Intelgence OnMultiBoosterMetodes :metode " + method);

        if (firstTime) {

            if (autoMode && event.getClassName().equals("com.android.settings.applications.InstalledAppDetailsTop")) {
                List<AccessibilityNodeInfo> listAC = new ArrayList<>();
                listAC = rootNode.findAccessibilityNodeInfosByText(forceStopLabel);
                // The loop only tests for a non-empty result; one match sets the flag.
                for (AccessibilityNodeInfo infoCClear : listAC) {
                    forceStopSeen = true;
                }

            } else if (event.getClassName().equals("android.app.AlertDialog")
                    || event.getClassName().equals("androidx.appcompat.app.AlertDialog")) {

                List<AccessibilityNodeInfo> list = rootNode.findAccessibilityNodeInfosByText(okLabel);
                System.out.println("turbo6 list.size : " + list.size());
                List<AccessibilityNodeInfo> listAC = new ArrayList<>();
                listAC = rootNode.findAccessibilityNodeInfosByText(forceStopLabel);
                // okSeen becomes true if either the Force stop list or the OK list is non-empty.
                for (AccessibilityNodeInfo infoCClear : listAC) {
                    okSeen = true;
                }
                for (AccessibilityNodeInfo infoCClear : list) {
                    okSeen = true;

                }
            }

        }

        if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
            if (!AppState.freeFlag) {
                clickDialogButtons(rootNode, eventType, event, false);
            }
        } else if (method == 1) {
            handleForceStopSteps(rootNode, eventType, event);
        } else {
            handleFallbackEvent(rootNode, eventType, event);
        }
    }

    /**
     * API 26+ path. It reads the package's cache size on the default internal volume for the
     * current user and queues the package if more than 860 bytes are cached, skipping this app and
     * any package that is a key in the cache whitelist. A failed query skips the package.
     */
    void addCacheHeavyPackage(String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            StorageStatsManager stats = (StorageStatsManager) getSystemService(STORAGE_STATS_SERVICE);
            UserHandle user = android.os.Process.myUserHandle();
            UUID internal = StorageManager.UUID_DEFAULT;

            try {
                long cachesize = stats.queryStatsForPackage(internal, packageName, user).getCacheBytes();
                if (cachesize > 860) {
                    if (packageName.equals(getPackageName())) {
                        return;
                    }
                    // The whitelist is matched by key, unlike loadExcludedPackages, which reads
                    // values.
                    if (whiteListPrefs.contains(packageName)) {
                        return;
                    }
                    pendingPackages.add(packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Scans installed apps that have a launch intent, skipping system apps unless
     * CacheCleanerFragment.includeSystemApps is set. Each remaining app's cache size is checked,
     * with the query chosen by API level.
     */
    public void collectInstalledPackages() {
        packageManager = getPackageManager();

        List<ApplicationInfo> installedApplication = packageManager.getInstalledApplications(0);
        for (ApplicationInfo appInfo : installedApplication) {
            Intent launch = packageManager.getLaunchIntentForPackage(appInfo.packageName);
            if (launch != null) {
                int isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM);
                // ApplicationInfo.FLAG_SYSTEM has the value 1, so the masked value is either 0 or
                // 1.
                if (isSystemApp == 1) {
                    if (!CacheCleanerFragment.includeSystemApps)
                        continue;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        addCacheHeavyPackage(appInfo.packageName);
                    } else
                        queryCacheSize(appInfo.packageName);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        addCacheHeavyPackage(appInfo.packageName);
                    } else
                        queryCacheSize(appInfo.packageName);
                }
            }
        }
    }

    /**
     * Splits launchable, not-stopped apps into userPackages and systemPackages. A system app whose
     * package name contains any of the listed fragments is dropped, so for example
     * "com.example.clock" is left out because it contains "clock". Afterwards this app is removed
     * from the user list, and the default SMS app and a fixed set of package names are removed
     * from the system list.
     */
    public void buildPackageLists() {
        List<String> androidList = new ArrayList<>();
        androidList.clear();
        androidList.add("input");
        androidList.add("time");
        androidList.add("clock");
        androidList.add("provider");
        androidList.add("system");
        androidList.add("launcher");
        androidList.add("package");


        userPackages.clear();
        systemPackages.clear();
        String packName = getPackageName();
        PackageManager manager = getPackageManager();
        List<ApplicationInfo> applicationList = manager.getInstalledApplications(0);
        for (ApplicationInfo app : applicationList) {
            if (manager.getLaunchIntentForPackage(app.packageName) != null)
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    // A set FLAG_STOPPED bit means the app is already in the stopped state, so it
                    // is not queued again.
                    if ((app.flags & ApplicationInfo.FLAG_STOPPED) <= 0) {
                        systemPackages.add(app.packageName);
                        for (String fragment : androidList) {
                            if (app.packageName.contains(fragment)) {
                                systemPackages.remove(app.packageName);
                                break;
                            }
                        }
                    }
                } else {
                    if ((app.flags & ApplicationInfo.FLAG_STOPPED) <= 0) {
                        userPackages.add(app.packageName);
                    }
                }
        }

        userPackages.remove(packName);
        // getDefaultSmsPackage can return null; removing null from the list then changes nothing.
        systemPackages.remove(Telephony.Sms.getDefaultSmsPackage(this));
        systemPackages.remove("com.android.chrome");
        systemPackages.remove("com.android.settings");
        systemPackages.remove("com.samsung.android.calendar");
        systemPackages.remove("com.samsung.android.app.reminder");
        systemPackages.remove("com.samsung.android.email.provider");
        systemPackages.remove("com.samsung.android.messaging");
        systemPackages.remove("com.google.android.gm");
        systemPackages.remove("com.google.android.calendar");
        systemPackages.remove("com.google.android.apps.messaging");
        systemPackages.remove("com.google.android.deskclock");
        systemPackages.remove("com.samsung.android.gearoplugin");
        systemPackages.remove("com.samsung.accessory");
        systemPackages.remove("com.samsung.accessibility");
        systemPackages.remove("com.google.android.googlequicksearchbox");

    }

    /**
     * Pre-API-26 path. It calls the hidden getPackageSizeInfo through reflection and queues the
     * package from the observer callback when its cache exceeds 860 bytes, using the same self and
     * whitelist skips as addCacheHeavyPackage. If the method cannot be found or invoked, the
     * exception is logged and the package is not queued.
     */
    void queryCacheSize(final String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // Hidden PackageManager API, reached through reflection
            Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded) {
                    Log.i("my_caches", "codeSize: " + pStats.cacheSize);
                    Log.i("my_caches", "codeSize: " + pStats.packageName);
                    if (pStats.cacheSize > 860) {
                        if (packageName.equals(getPackageName())) {
                            return;
                        }
                        if (whiteListPrefs.contains(packageName)) {
                            return;
                        }
                        pendingPackages.add(packageName);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method 2 handler for content and state changes. If a Force stop or OK-label node is clicked,
     * or more than 3 retries have been used, it schedules an advance in 700 ms. Otherwise it tries
     * the fixed OK search: each OK click uses one retry and schedules an advance in 500 ms, and
     * the click that takes retryCount past 3 advances at once. When nothing matches, nothing is
     * scheduled and the timeout moves on.
     */
    void handleFallbackEvent(AccessibilityNodeInfo rootNode, int eventType, AccessibilityEvent event) {
        if (eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED ||
                eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Because of the short-circuit, once retryCount exceeds 3 the tree is no longer
            // searched and every matching event only reschedules the 700 ms advance.
            if (retryCount <= 3 && !findAndClickForceStop(rootNode)) {
                if (findAndClickOk(rootNode)) {
                    retryCount++;
                    // Example: retryCount 3 before this click becomes 4 > 3, so processNextPackage
                    // runs directly instead of through the handler.
                    if (retryCount > 3) {
                        processNextPackage();
                    } else {
                        handler.removeMessages(MSG_PROCESS_NEXT);
                        handler.sendEmptyMessageDelayed(MSG_PROCESS_NEXT, 500);
                    }
                }
            } else {
                handler.removeMessages(MSG_PROCESS_NEXT);
                handler.sendEmptyMessageDelayed(MSG_PROCESS_NEXT, 700);
            }
        }
    }

    /**
     * Does nothing before the first startTimeout, when no timer exists yet.
     */
    void cancelTimer() {
        System.out.println("debug Timer cancelled");
        if (cleanTimer != null) {
            cleanTimer.cancel();
        }
    }

    /**
     * Returns the stored values of every "myPrefsKeys" entry as strings; the keys themselves are
     * ignored. An empty store gives an empty list, so nothing is excluded.
     */
    public List<String> loadExcludedPackages() {
        keyPrefs = getSharedPreferences("myPrefsKeys",
                Context.MODE_PRIVATE);

        List<String> listKeys = new ArrayList<>();


        Map<String, ?> keys = keyPrefs.getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            listKeys.add(entry.getValue().toString());
        }
        return listKeys;
    }

    /**
     * AppState.serviceAlive is set on every event, even between runs, before the cleaningActive
     * check. Events without a source node are dropped, and the rest go to the cache-mode or
     * force-stop handlers according to AppState.cacheMode.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        System.out.println("ACC Is On");

        try {
            AppState.serviceAlive = true;
        } catch (Exception e) {
        }
        if (!cleaningActive) return;

        System.out.println("turbo10" + " n" + nodeCounter);
        System.out.println("turbo10" + " n" + nodeCounterLabel);

        final AccessibilityNodeInfo source = event.getSource();
        if (source == null) {
            return;
        }
        int eventType = event.getEventType();
        System.out.println("turbo6 even type :" + eventType);
        // These event types are only logged; routing below does not depend on them.
        if (eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            System.out.println("turbo10");
        }
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            System.out.println("turbo10");
        }
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            System.out.println("turbo6 even type content change");
        }
        if (eventType == AccessibilityEvent.TYPE_VIEW_CONTEXT_CLICKED) {
            System.out.println("turbo6 even type content change");
        }
        if (eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
            System.out.println("turbo6 even type content change");
        }

        if (AppState.cacheMode) {
            handleSettingsEvent(source, eventType, event);
        } else {
            dispatchAccessibilityEvent(source, eventType, event);
        }
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * Preferences and the overlay are created here, so startCleaning and finishCleaning depend on
     * onCreate having run first.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        firstTimePrefs = getSharedPreferences("First_Time", Context.MODE_PRIVATE);
        methodPrefs = getSharedPreferences("Metode_MultiBooster", Context.MODE_PRIVATE);

        overlay = new CleanUiOverlay(this);
        nextPackageNotifier = new FlagNotifier();
        nextPackageNotifier.setListener(() -> finishStep());

    }

    /**
     * Handles keys only while a run is active on the checkAccess path. Back stops the cleaner
     * through AccessibilityLauncher. DPAD down/up toggle the hide-process switch. Any key not
     * handled here goes to the default handling.
     */
    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        if (cleaningActive && AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {

            System.out.println("onKeyEvent " + event.getKeyCode());

            // Returning true consumes the key. If the call throws, the key falls through to the
            // checks below and finally to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    Log.e("TAG", "Back");
                    AccessibilityLauncher.stopCleaner(this);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                try {
                    Log.e("TAG", "KEYCODE_DPAD_Down");
                    CleanUiOverlay.hideProcessSwitch.setChecked(true);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                try {
                    Log.e("TAG", "KEYCODE_DPAD_UP");
                    CleanUiOverlay.hideProcessSwitch.setChecked(false);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        return super.onKeyEvent(event);
    }

    /**
     * If the accessibility settings screen had been opened, it sets false on the foreground
     * helper's notifier when a foreground start was requested, and on SettingsScreen's notifier
     * otherwise.
     */
    @Override
    protected void onServiceConnected() {
        System.out.println("ComeBackToMainT5 " + SettingsScreen.accessibilitySettingsOpened);
        try {
            if (SettingsScreen.accessibilitySettingsOpened) {
                (foregroundService_s.startRequested ? PreStartACC_Forgrund.accessHelper : SettingsScreen.serviceConnectedNotifier).setFlag(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Action "1" loads the labels for the current device type and then posts MSG_START_CLEANING,
     * so startCleaning runs on the main looper after the labels are in place. Action "3" ends the
     * run. Other actions and a null intent only reach the default handling.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("onStartCommend");
        if (intent != null) {
            if ("1".equals(intent.getAction())) {
                if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
                    loadTvStrings();
                } else {
                    loadSettingsStrings();
                }
                handler.sendEmptyMessage(MSG_START_CLEANING);

            } else if ("3".equals(intent.getAction())) {
                finishCleaning();
                handler.sendEmptyMessage(MSG_FINISH);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends a tap point to the tree walk for the current clickStage, starting from the active
     * window's root. clickStage 0, which startCleaning sets in cache mode, matches no branch; by
     * the first event the first advance has already raised it to 1.
     */
    public void clickAtPoint(int x, int y) {

        if (clickStage == 1) {
            clickNodeAtPointStage1(x, y, getRootInActiveWindow());
            System.out.println("turbo10 block1");
        }
        if (clickStage == 2) {
            clickNodeAtPointStage2(x, y, getRootInActiveWindow());
            System.out.println("turbo10 block2");
        }
        if (clickStage == 3) {
            clickNodeAtPointStage3(x, y, getRootInActiveWindow());
            System.out.println("turbo10 block3");
        }
        if (clickStage == 4) {
            clickNodeAtPointStage4(x, y, getRootInActiveWindow());
            System.out.println("turbo10 block4");
        }

    }

    /**
     * Pre-order walk from the given node. Every node whose screen bounds contain (x, y), leaf or
     * not, gets a delayed stage-1 click, so parents are queued before their children. Example with
     * clickDelay 20: a matching root fires at 10 ms and its matching child at 30 ms. Leaves use
     * clickNodeForStage1 and parents the Retry variant, and a null node ends that branch.
     */
    void clickNodeAtPointStage1(int x, int y, AccessibilityNodeInfo nodeInfo) {

        if (nodeInfo == null) {
            return;
        }
        if (nodeInfo.getChildCount() == 0) {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {

                // new Handler() binds to the calling thread's looper; nodeCounter is read before
                // it is incremented, so the first match waits 10 ms.
                new Handler().postDelayed(() -> clickNodeForStage1(nodeInfo), (nodeCounter * clickDelay) + 10);
                nodeCounter = nodeCounter + 1;

                System.out.println("1º - Node Information: " + nodeInfo.toString());
            }
        } else {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {
                new Handler().postDelayed(() -> clickNodeForStage1Retry(nodeInfo), (nodeCounter * clickDelay) + 10);
                nodeCounter = nodeCounter + 1;

                System.out.println("2º - Node Information: " + nodeInfo.toString());
            }
            for (int i = 0; i < nodeInfo.getChildCount(); i++)
                clickNodeAtPointStage1(x, y, nodeInfo.getChild(i));
        }
    }

    /**
     * Same walk as clickNodeAtPointStage1 for OK taps. It uses nodeCounterLabel for spacing and
     * the stage-1 label targets, which report successes to recordClickedPackage.
     */
    void clickLabelAtPointStage1(int x, int y, AccessibilityNodeInfo nodeInfo) {

        if (nodeInfo == null) {
            return;
        }
        if (nodeInfo.getChildCount() == 0) {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {

                new Handler().postDelayed(() -> clickLabelForStage1(nodeInfo), (nodeCounterLabel * clickDelay) + 10);
                nodeCounterLabel = nodeCounterLabel + 1;

                System.out.println("1º - Node Information: " + nodeInfo.toString());
            }
        } else {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {
                new Handler().postDelayed(() -> clickLabelForStage1Retry(nodeInfo), (nodeCounterLabel * clickDelay) + 10);
                nodeCounterLabel = nodeCounterLabel + 1;

                System.out.println("2º - Node Information: " + nodeInfo.toString());
            }
            for (int i = 0; i < nodeInfo.getChildCount(); i++)
                clickLabelAtPointStage1(x, y, nodeInfo.getChild(i));
        }
    }

    /**
     * Starts a run. It clears the stop flag, recreates the per-run lists, reloads firstTime and
     * method, sets overlay texts from the "language" preference ("fa", "de", "ru", otherwise the
     * default strings), marks the run active and shows the overlay before collecting packages.
     * Cache mode also sets clickDelay and sets both click stages to 0, so the first advance raises
     * them to 1.
     */
    public void startCleaning() {
        AppState.cleaningStopped = false;

        forceStoppedPackages = new ArrayList<>();
        clickedPackages = new ArrayList<>();

        firstTime = firstTimePrefs.getBoolean("First_Time", true);
        method = methodPrefs.getInt("Metode_MultiBooster", 1);
        System.out.println("Intelgence startClean: first time :" + firstTime + " intMetod : " + method);
        if (AppState.cacheMode) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                clickDelay = 20;
            } else {
                clickDelay = 25;
            }
            String language = "en";
            SharedPreferences sharedPreferences = getSharedPreferences("language", Context.MODE_PRIVATE);
            language = sharedPreferences.getString("language", "en");

            if (language.equals("fa")) {

                CleanUiOverlay.runningText.setText(R.string.cache_cleaner_is_runing_fa);
            } else if (language.equals("de")) {

                CleanUiOverlay.runningText.setText(R.string.cache_cleaner_is_runing_de);
            } else if (language.equals("ru")) {

                CleanUiOverlay.runningText.setText(R.string.cache_cleaner_is_runing_ru);
            } else {

                CleanUiOverlay.runningText.setText(R.string.cache_cleaner_is_runing);
            }

            clickStage = 0;
            clickStageLabel = 0;
        } else {


            String language = "en";
            SharedPreferences sharedPreferences = getSharedPreferences("language", Context.MODE_PRIVATE);
            language = sharedPreferences.getString("language", "en");

            if (language.equals("fa")) {
                CleanUiOverlay.hideProcessSwitch.setText(R.string.hide_process_fa);
                CleanUiOverlay.autoLockSwitch.setText(R.string.automatic_exit_and_lock_fa);
                CleanUiOverlay.appNameText.setText(R.string.starting_fa);
                CleanUiOverlay.runningText.setText(R.string.multibooster_is_running_fa);
            } else if (language.equals("de")) {
                CleanUiOverlay.hideProcessSwitch.setText(R.string.hide_process_de);
                CleanUiOverlay.autoLockSwitch.setText(R.string.automatic_exit_and_lock_de);
                CleanUiOverlay.appNameText.setText(R.string.starting_de);
                CleanUiOverlay.runningText.setText(R.string.multibooster_is_running_de);
            } else if (language.equals("ru")) {
                CleanUiOverlay.hideProcessSwitch.setText(R.string.hide_process_ru);
                CleanUiOverlay.autoLockSwitch.setText(R.string.automatic_exit_and_lock_ru);
                CleanUiOverlay.appNameText.setText(R.string.starting_ru);
                CleanUiOverlay.runningText.setText(R.string.multibooster_is_running_ru);
            } else {
                CleanUiOverlay.hideProcessSwitch.setText(R.string.hide_process);
                CleanUiOverlay.autoLockSwitch.setText(R.string.automatic_exit_and_lock);
                CleanUiOverlay.appNameText.setText(R.string.starting);
                CleanUiOverlay.runningText.setText(R.string.multibooster_is_running);
            }


        }

        cleaningActive = true;
        appContext = CleanMasterAccessbilityService.this;
        overlay.setOverlayShown(true);

        // Foreground-start path: it waits 300 ms, collects, then waits 2500 ms in cache mode or 10
        // ms otherwise before checking the queue. With an empty cache queue the overlay shows
        // 100%, the helper flag is set after 1500 ms, and finishCleaning runs 2000 ms later, for a
        // total of 300 + 2500 + 1500 + 2000 = 6300 ms.
        if (foregroundService_s.startRequested) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    collectPackages();
                    int startDelay = 10;
                    if (AppState.cacheMode) {
                        startDelay = 2500;
                    } else {
                        startDelay = 10;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingPackages.size() == 0) {
                                try {
                                    CleanUiOverlay.donutProgress.setProgress(100.0f);
                                    CleanUiOverlay.percentText.setText("100%");
                                    CleanUiOverlay.appNameText.setText(R.string.complated);

                                    new Handler().postDelayed(() -> {
                                        try {
                                            PreStartACC_Forgrund.overlayHelper.setFlag(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishCleaning();
                                            }
                                        }, 2000);
                                    }, 1500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A non-empty queue sets the overlay total, starts processing and
                                // then sets the helper flag.
                                overlay.setTotalCount(pendingPackages.size());
                                handler.sendEmptyMessage(MSG_BEGIN_PACKAGES);
                                try {
                                    PreStartACC_Forgrund.overlayHelper.setFlag(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, startDelay);
                }
            }, 300);
        } else {
            // Direct path: it collects without delay and begins at once, so packages added later
            // by observer callbacks are not part of the overlay total.
            collectPackages();
            overlay.setTotalCount(pendingPackages.size());
            handler.sendEmptyMessage(MSG_BEGIN_PACKAGES);
        }
    }

    /**
     * Stage 2 point walk; same traversal and spacing as stage 1 with the stage-2 click targets.
     */
    void clickNodeAtPointStage2(int x, int y, AccessibilityNodeInfo nodeInfo) {

        if (nodeInfo == null) {
            return;
        }
        if (nodeInfo.getChildCount() == 0) {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {
                new Handler().postDelayed(() -> clickNodeForStage2(nodeInfo), (nodeCounter * clickDelay) + 10);
                nodeCounter = nodeCounter + 1;

                System.out.println("1º - Node Information: " + nodeInfo.toString());
            }
        } else {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {
                new Handler().postDelayed(() -> clickNodeForStage2Retry(nodeInfo), (nodeCounter * clickDelay) + 10);
                nodeCounter = nodeCounter + 1;

                System.out.println("2º - Node Information: " + nodeInfo.toString());
            }
            for (int i = 0; i < nodeInfo.getChildCount(); i++)
                clickNodeAtPointStage2(x, y, nodeInfo.getChild(i));
        }
    }

    /**
     * Creates the per-package timeout of 6500 ms in cache mode and 4000 ms otherwise. Ticks do
     * nothing. On finish it drops any queued advance and calls processNextPackage directly, unless
     * stop was pressed. Because every advance cancels the timer first, it fires only for a package
     * that produced no advance in time.
     */
    void startTimeout() {
        int countDown = 4000;

        if (AppState.cacheMode) {
            countDown = 6500;
        } else {
            countDown = 4000;
        }

        cleanTimer = new CountDownTimer(countDown, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                System.out.println("debug end_tiiiimeend");
                handler.removeMessages(MSG_PROCESS_NEXT);
                if (!CleanUiOverlay.stopPressed) {
                    processNextPackage();
                }
            }
        }.start();
    }

    /**
     * Stage 2 OK-label walk, spaced by nodeCounterLabel.
     */
    void clickLabelAtPointStage2(int x, int y, AccessibilityNodeInfo nodeInfo) {

        if (nodeInfo == null) {
            return;
        }
        if (nodeInfo.getChildCount() == 0) {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {

                new Handler().postDelayed(() -> clickLabelForStage2(nodeInfo), (nodeCounterLabel * clickDelay) + 10);
                nodeCounterLabel = nodeCounterLabel + 1;

                System.out.println("1º - Node Information: " + nodeInfo.toString());
            }
        } else {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {
                new Handler().postDelayed(() -> clickLabelForStage2Retry(nodeInfo), (nodeCounterLabel * clickDelay) + 10);
                nodeCounterLabel = nodeCounterLabel + 1;

                System.out.println("2º - Node Information: " + nodeInfo.toString());
            }
            for (int i = 0; i < nodeInfo.getChildCount(); i++)
                clickLabelAtPointStage2(x, y, nodeInfo.getChild(i));
        }
    }

    /**
     * Called after a successful OK-label click on the checkAccess path. On the first such click
     * for the current package, it records the package, adds it to forceStoppedPackages after 80 ms
     * and replaces any queued advance with one in 100 ms. Later clicks for the same package, or
     * for one already advanced by the FLAG_STOPPED check, change nothing.
     */
    void recordClickedPackage(AccessibilityNodeInfo nodetoclick) {
        System.out.println("sucuess click 2: " + nodetoclick.toString());
        System.out.println("sucuess click Ok");

        if (!clickedPackages.contains(currentPackage) && !forceStoppedPackages.contains(currentPackage)) {
            clickedPackages.add(currentPackage);
            new Handler().postDelayed(() -> markForceStopped(), 80);
            handler.removeMessages(MSG_PROCESS_NEXT);
            handler.sendEmptyMessageDelayed(MSG_PROCESS_NEXT, 100);
        }

    }

    /**
     * Stage 3 point walk, matching the stage 1 and 2 walks.
     */
    void clickNodeAtPointStage3(int x, int y, AccessibilityNodeInfo nodeInfo) {

        if (nodeInfo == null) {
            return;
        }
        if (nodeInfo.getChildCount() == 0) {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {
                new Handler().postDelayed(() -> clickNodeForStage3(nodeInfo), (nodeCounter * clickDelay) + 10);
                nodeCounter = nodeCounter + 1;

                System.out.println("1º - Node Information: " + nodeInfo.toString());
            }
        } else {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {
                new Handler().postDelayed(() -> clickNodeForStage3Retry(nodeInfo), (nodeCounter * clickDelay) + 10);
                nodeCounter = nodeCounter + 1;

                System.out.println("2º - Node Information: " + nodeInfo.toString());
            }
            for (int i = 0; i < nodeInfo.getChildCount(); i++)
                clickNodeAtPointStage3(x, y, nodeInfo.getChild(i));
        }
    }

    /**
     * Stage 3 OK-label walk.
     */
    void clickLabelAtPointStage3(int x, int y, AccessibilityNodeInfo nodeInfo) {

        if (nodeInfo == null) {
            return;
        }
        if (nodeInfo.getChildCount() == 0) {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {

                new Handler().postDelayed(() -> clickLabelForStage3(nodeInfo), (nodeCounterLabel * clickDelay) + 10);
                nodeCounterLabel = nodeCounterLabel + 1;

                System.out.println("1º - Node Information: " + nodeInfo.toString());
            }
        } else {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {
                new Handler().postDelayed(() -> clickLabelForStage3Retry(nodeInfo), (nodeCounterLabel * clickDelay) + 10);
                nodeCounterLabel = nodeCounterLabel + 1;

                System.out.println("2º - Node Information: " + nodeInfo.toString());
            }
            for (int i = 0; i < nodeInfo.getChildCount(); i++)
                clickLabelAtPointStage3(x, y, nodeInfo.getChild(i));
        }
    }

    /**
     * Stage 4 point walk; after this stage the rotation in processNextPackage returns to stage 1.
     */
    void clickNodeAtPointStage4(int x, int y, AccessibilityNodeInfo nodeInfo) {

        if (nodeInfo == null) {
            return;
        }
        if (nodeInfo.getChildCount() == 0) {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {
                new Handler().postDelayed(() -> clickNodeForStage4(nodeInfo), (nodeCounter * clickDelay) + 10);
                nodeCounter = nodeCounter + 1;

                System.out.println("1º - Node Information: " + nodeInfo.toString());
            }
        } else {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {
                new Handler().postDelayed(() -> clickNodeForStage4Retry(nodeInfo), (nodeCounter * clickDelay) + 10);
                nodeCounter = nodeCounter + 1;

                System.out.println("2º - Node Information: " + nodeInfo.toString());
            }
            for (int i = 0; i < nodeInfo.getChildCount(); i++)
                clickNodeAtPointStage4(x, y, nodeInfo.getChild(i));
        }
    }

    /**
     * Stage 4 OK-label walk.
     */
    void clickLabelAtPointStage4(int x, int y, AccessibilityNodeInfo nodeInfo) {

        if (nodeInfo == null) {
            return;
        }
        if (nodeInfo.getChildCount() == 0) {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {

                new Handler().postDelayed(() -> clickLabelForStage4(nodeInfo), (nodeCounterLabel * clickDelay) + 10);
                nodeCounterLabel = nodeCounterLabel + 1;

                System.out.println("1º - Node Information: " + nodeInfo.toString());
            }
        } else {
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);

            if (bounds.contains(x, y)) {
                new Handler().postDelayed(() -> clickLabelForStage4Retry(nodeInfo), (nodeCounterLabel * clickDelay) + 10);
                nodeCounterLabel = nodeCounterLabel + 1;

                System.out.println("2º - Node Information: " + nodeInfo.toString());
            }
            for (int i = 0; i < nodeInfo.getChildCount(); i++)
                clickLabelAtPointStage4(x, y, nodeInfo.getChild(i));
        }
    }

    /**
     * Sends an OK tap point to the label walk for the current clickStageLabel. As with
     * clickAtPoint, 0 matches no branch.
     */
    public void clickOkAtPoint(int x, int y) {

        if (clickStageLabel == 1) {
            clickLabelAtPointStage1(x, y, getRootInActiveWindow());
            System.out.println("turbo10 block1_OK");
        }
        if (clickStageLabel == 2) {
            clickLabelAtPointStage2(x, y, getRootInActiveWindow());
            System.out.println("turbo10 block2_OK");
        }
        if (clickStageLabel == 3) {
            clickLabelAtPointStage3(x, y, getRootInActiveWindow());
            System.out.println("turbo10 block3_OK");
        }
        if (clickStageLabel == 4) {
            clickLabelAtPointStage4(x, y, getRootInActiveWindow());
            System.out.println("turbo10 block4_OK");
        }

    }

    /**
     * Loads the force-stop, storage, OK and clear-cache texts from the phone Settings package, or
     * from TV Settings when checkAccess holds. A missing package leaves resources null, so each
     * lookup throws inside its own try and keeps its default. A missing force-stop, OK or
     * clear-cache string is reported to Crashlytics; a missing storage string is only logged.
     */
    void loadSettingsStrings() {
        Resources resources = null;
        String packageName = "com.android.settings";

        if (AppState.checkAccess(CleanMasterAccessbilityService.this, null)) {
            packageName = "com.android.tv.settings";

        }
        try {
            resources = getApplicationContext().getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        try {

            int resId = resources.getIdentifier("force_stop", "string", packageName);
            if (resId > 0) {
                forceStopLabel = resources.getString(resId);
                System.out.println("nora find string = " + resources.getString(resId));
            } else {
                // Deliberately throws so the missing string gets reported to Crashlytics
                try {
                    TextView tv = null;
                    tv.setText("asasa");
                } catch (Exception npe) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(npe);
                    } catch (Exception ignored) {
                    }
                }
                System.out.println("Turbo6 NotFound force_stop");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // Unlike the other three lookups, a missing storage string is not reported.
            int resId = resources.getIdentifier("storage_label", "string", packageName);
            if (resId > 0) {
                storageLabel = resources.getString(resId);
                System.out.println("nora find string = " + resources.getString(resId));
            } else {
                System.out.println("Turbo6 NotFound Storage");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int okResId = resources.getIdentifier("okay", "string", packageName);
            if (okResId > 0) {
                okLabel = resources.getString(okResId);
                System.out.println("nora find string = " + resources.getString(okResId));
            } else {
                // Same Crashlytics reporting as for the force-stop string.
                try {
                    TextView tv = null;
                    tv.setText("asasa");
                } catch (Exception npe) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(npe);
                    } catch (Exception ignored) {
                    }
                }
                System.out.println("Turbo6 NotFound OK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {


            int resIdData = resources.getIdentifier("clear_cache_btn_text", "string", packageName);
            if (resIdData > 0) {

                clearCacheLabel = resources.getString(resIdData);
                System.out.println("nora find string = " + resources.getString(resIdData));
            } else {
                // Same Crashlytics reporting, here for the clear-cache string.
                try {
                    TextView tv = null;
                    tv.setText("asasa");
                } catch (Exception npe) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(npe);
                    } catch (Exception ignored) {
                    }
                }

                System.out.println("Turbo6 Clear catch NOT FOUND!" + clearCacheLabel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler message codes. MSG_BEGIN_PACKAGES and MSG_PROCESS_NEXT take the same path in
     * CleanHandler; removeMessages calls target them separately.
     */
    private static final int MSG_BEGIN_PACKAGES = 0;
    private static final int MSG_PROCESS_NEXT = 2;

    private static final int MSG_START_CLEANING = 1;
    private static final int MSG_FINISH = 3;
    /**
     * Per-package state for method 2: INIT is set in the constructor and again for each package in
     * processNextPackage.
     */
    public enum CleanState {
        INIT, FOUND
    }

    /**
     * Main-looper dispatcher. Start requests run startCleaning, and both advance codes run
     * processNextPackage only while cleaningActive, so advances still queued after finishCleaning
     * are ignored.
     */
    private class CleanHandler extends Handler {

        public CleanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_START_CLEANING:
                    startCleaning();
                    break;
                case MSG_BEGIN_PACKAGES:
                case MSG_PROCESS_NEXT:
                    if (cleaningActive) processNextPackage();
                    break;
            }
        }
    }


}
