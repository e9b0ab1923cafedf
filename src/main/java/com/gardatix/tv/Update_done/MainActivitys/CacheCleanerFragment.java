/*
 * Scans installed apps that have a launch intent for cached data, lists them with checkboxes,
 * shows total and selected cache sizes and the device storage used, and hands the cleaning to an
 * accessibility service. onCreateView finds views and reads state on a worker thread.
 * loadCacheList then fills the shared static cacheItems list through addCacheInfoApi26 on API 26
 * and above, or through the reflective addCacheInfoLegacy callback below that, sorts it and
 * rebuilds the adapter on the UI thread. Packages saved in the white_list_cache preferences start
 * unchecked and are left out of selectedCacheMb. startCleaning checks overlay permission, usage
 * access, a live service and a non-zero selection in that order, and shows a dialog or toast at
 * the first check that fails.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.moos.library.HorizontalProgressView;
import com.gardatix.tv.App;
import com.gardatix.tv.AdsManager;
import com.gardatix.tv.R;
import com.gardatix.tv.TutorialS;
import com.gardatix.tv.Update_done.FlagNotifier;
import com.gardatix.tv.Update_done.forgrond.foregroundService_s;
import com.gardatix.tv.Update_done.cache.CleanerAdapter;
import com.gardatix.tv.Update_done.cache.CleanerItem;
import com.gardatix.tv.old.CleanMasterAccessbilityService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Also serves as the progress listener for progressView: refreshStorageInfo registers this
 * fragment, and only the i callback has a body.
 */
public class CacheCleanerFragment extends Fragment implements HorizontalProgressView.c_2 {

    /**
     * Always true, so scanInstalledApps treats system apps that have a launch intent the same as
     * user apps.
     */
    public static final Boolean includeSystemApps = true;
    /**
     * Whole-MB sum of the checked items. The scan and the select-all checkbox keep it current, it
     * drives the clean button label, and startCleaning only starts the service when it is above
     * zero.
     */
    public static float selectedCacheMb;
    /**
     * Shared with the adapter. loadCacheList swaps in a new list and the adapter is rebuilt on it.
     * Select-all and the rescan listener change the same list in place and then call
     * notifyDataSetChanged.
     */
    public static List<CleanerItem> cacheItems = new ArrayList<>();
    /**
     * Assigned in findViews only when checkAccess is true, and showAccessibilityDialog only
     * scrolls it under the same condition.
     */
    public static ScrollView scrollView;
    public static RelativeLayout lockFocusLayout;
    public static Button cleanButton;

    int progressHeight;
    Drawable appIcon;

    TextView hintText, cacheSizeText, percentText, storageText;

    public static AppCompatCheckBox selectAllCheckBox;

    LinearLayout.LayoutParams progressLayoutParams;
    Context context;
    Activity activity;

    /**
     * scanning is the flag for the pre-API-26 wait loop in loadCacheList. notInWhiteList is
     * scratch space for one item at a time. hasUsageAccess caches hasUsageStatsPermission and is
     * refreshed in onResume.
     */
    Boolean scanning, notInWhiteList, hasUsageAccess;
    float totalCacheMb;
    private RecyclerView recyclerView;
    HorizontalProgressView progressView;
    CleanerAdapter adapter;
    PackageManager packageManager;
    /**
     * A package counts as whitelisted when its name is a key here. The stored value is an empty
     * string and is never read.
     */
    SharedPreferences whiteListPrefs;
    SharedPreferences.Editor whiteListEditor;
    CardView card6, card5;
    View rootView;
    /**
     * Debounce flag for the clean button. onCleanClick clears it, and it is set again about five
     * seconds later or on the next onResume.
     */
    Boolean canClean = true;
    /**
     * Snapshot of cacheItems taken by the select-all listener before it rebuilds the list with a
     * new checked state.
     */
    List<CleanerItem> selectedItems = new ArrayList<>();
    /**
     * Starts true and is set to false by the scan whenever a whitelisted package is found;
     * restoreCheckBox copies it into the select-all checkbox.
     */
    Boolean checkedByDefault = true;
    /**
     * Set by showPermissionDialog so that onResume checks usage access again and rescans after the
     * user returns from settings.
     */
    Boolean needsRefresh = false;


    /**
     * Builds a new adapter on whatever list cacheItems points to now. It touches views, so
     * loadCacheList calls it through runOnUiThread after sorting.
     */
    private void setupRecyclerView() {


        System.out.println("turbo10 cacheSize 3 ");
        try {
            System.out.println("turbo10 cacheSize 4 ");


            adapter = new CleanerAdapter(cacheItems, context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);

            System.out.println("turbo10 cacheSize 5");


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void bindUsageAccessButton(AlertDialog dialog, DialogInterface di) {
        // The button depends on isRtl, positive when it is set and neutral otherwise.
        // This matches the slot that showPermissionDialog and startCleaning set.
        Button positiveButton = (AppState.isRtl) ? dialog.getButton(DialogInterface.BUTTON_POSITIVE) : dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // Tries the usage-access screen scoped to this package, then the unscoped screen, and
        // then, only when checkAccess passes, the general settings screen after three long toasts.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {


                    // Open Usage Access Settings directly for this app
                    Intent intent;

                    intent = new Intent(
                            Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    // Scoping the intent to this package can fail to resolve on some devices. The
                    // exception falls through to the unscoped intent below.
                    intent.setData(
                            Uri.fromParts("package", getContext().getPackageName(), null));

                    startActivity(intent);


                } catch (Exception e) {

                    try {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);


                    } catch (Exception ex) {
                        // Last resort. When checkAccess fails, nothing is opened and the exception
                        // is only printed.
                        if (AppState.checkAccess(getContext(), null) && AppState.checkAccess(context, null)) {
                            String message = getString(R.string.dialog_tv);
                            int duration = Toast.LENGTH_LONG;


                            Toast.makeText(getContext(), message, duration).show();
                            Toast.makeText(getContext(), message, duration).show();
                            Toast.makeText(getContext(), message, duration).show();
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                        ex.printStackTrace();
                    }
                }
                // Runs after every branch, so the dialog closes even when no settings screen could
                // be opened.
                dialog.dismiss();
            }
        });

    }

    /**
     * Makes the hint text near-white while it has focus and grey otherwise. findViews attaches
     * this only when checkAccess passes.
     */
    private void updateHintColor(View view, boolean hasFocus) {
        if (hasFocus) {
            hintText.setTextColor(Color.parseColor("#fafafa"));
        } else {
            hintText.setTextColor(Color.parseColor("#7c7b8d"));
        }

    }

    private boolean hasUsageStatsPermission() {
        try {
            // Below API 26 the scan reads sizes through addCacheInfoLegacy, so no usage-stats
            // check is made and access is treated as granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){

                return true;
            }else {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                // Only MODE_ALLOWED counts. MODE_DEFAULT or MODE_IGNORED return false, and so does
                // a package-lookup failure in the catch below.
                return (mode == AppOpsManager.MODE_ALLOWED);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }


    }


    /**
     * Opens the overlay-permission screen for this package from whichever button slot
     * startCleaning filled for the current isRtl value.
     */
    private void bindOverlayButton(AlertDialog dialog, DialogInterface di) {
        Button positiveButton = (AppState.isRtl) ? dialog.getButton(DialogInterface.BUTTON_POSITIVE) : dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getContext().getPackageName()));
                startActivityForResult(intent, 1001);
                dialog.dismiss();
            }
        });
    }
    

    /**
     * Reads the "language" key, defaulting to "en", and pushes it into the resources
     * configuration. showAccessibilityDialog calls it just before showing its dialog.
     */
    void applyLanguage() {
        try {
            SharedPreferences prefs = getContext().getSharedPreferences("language", Context.MODE_PRIVATE);
            String language = prefs.getString("language", "en");

            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            configuration.setLocale(Locale.forLanguageTag(language));
            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void setupListeners() {

        // Rescan trigger. It empties the visible list, leaves cache mode, zeroes both totals and
        // refreshes storage, then scans again on a worker thread and updates the texts on the UI
        // thread.
        AppState.cacheRescanNotifier.setListener(new FlagNotifier.OnFlagChangedListener() {
            @Override
            public void onFlagChanged() {

                try {
                    cacheItems.clear();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppState.cacheMode = false;

                totalCacheMb = 0;
                selectedCacheMb = 0;
                refreshStorageInfo();
                // Both branches scan the same way. On API 26 and above a failed scan is caught and
                // the texts still update; below that, an exception ends the thread before the UI
                // update is posted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {


                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("RecyclerViewSetup4");
                            loadCacheList();

                            try {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            updateCacheTexts();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }).start();
                } else {

                    new Thread(() -> {


                        System.out.println("RecyclerViewSetup3");
                        try {
                            loadCacheList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        activity.runOnUiThread(() -> {

                            try {
                                updateCacheTexts();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        });


                    }).start();
                }


            }
        });


        // Tapping the hint runs the same permission and cleaning chain as the clean button, but
        // without its debounce or ad handling.
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCleaning();
            }
        });

        // Rebuilds every item with the checkbox's new state. The whitelist is cleared first, so
        // checking leaves nothing whitelisted, while unchecking whitelists every listed package.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedItems.clear();
                selectedItems.addAll(cacheItems);
                cacheItems.clear();

                whiteListEditor.clear();
                whiteListEditor.apply();
                if (selectAllCheckBox.isChecked()) {
                    selectedCacheMb = totalCacheMb;

                    if (AppState.isRtl) {
                        // Example for RTL: with 2500.7 MB the cast applies before the division, so
                        // the label shows 2. The non-RTL branch shows 2.5007 instead.
                        if (selectedCacheMb > 1000) {

                            cleanButton.setText(getString(R.string.caleancache2) + "(GB) " + (int) selectedCacheMb / 1000 + "+ )");
                        } else {

                            cleanButton.setText(getString(R.string.caleancache2) + "(MB) " + (int) selectedCacheMb + "+ )");
                        }
                    } else {
                        if (selectedCacheMb > 1000) {

                            cleanButton.setText(getString(R.string.caleancache2) + selectedCacheMb / 1000 + " GB)");
                        } else {

                            cleanButton.setText(getString(R.string.caleancache2) + (int) selectedCacheMb + " MB)");
                        }
                    }


                    // New CleanerItem objects replace the old ones, keeping size, name, icon and
                    // package but forcing checked to true.
                    for (int i = 0; i <= selectedItems.size() - 1; i++) {


                        CleanerItem item = selectedItems.get(i);
                        cacheItems.add(new CleanerItem(item.getSize(), item.getName(), item.getIcon(), item.getPackageName(), true));

                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // With nothing selected the value is 0, so only the MB branches below can run
                    // here.
                    selectedCacheMb = 0;


                    if (AppState.isRtl) {
                        if (selectedCacheMb > 1000) {

                            cleanButton.setText(getString(R.string.caleancache2) + "(GB) " + (int) selectedCacheMb / 1000 + "+ )");
                        } else {

                            cleanButton.setText(getString(R.string.caleancache2) + "(MB) " + (int) selectedCacheMb + "+ )");
                        }
                    } else {
                        if (selectedCacheMb > 1000) {

                            cleanButton.setText(getString(R.string.caleancache2) + selectedCacheMb / 1000 + " GB)");
                        } else {

                            cleanButton.setText(getString(R.string.caleancache2) + (int) selectedCacheMb + " MB)");
                        }
                    }


                    for (int i = 0; i <= selectedItems.size() - 1; i++) {

                        CleanerItem item = selectedItems.get(i);
                        cacheItems.add(new CleanerItem(item.getSize(), item.getName(), item.getIcon(), item.getPackageName(), false));
                        // Unchecking everything saves each package as whitelisted, so the next
                        // scan lists them unchecked and leaves them out of selectedCacheMb.
                        whiteListEditor.putString(item.getPackageName(), "");
                        whiteListEditor.apply();
                    }


                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }

            }
        });


    }

    void restoreCheckBox() {

        try {
            selectAllCheckBox.setChecked(checkedByDefault);
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    void refreshStorageInfo() {
        // Measures the external storage volume. The sizes are computed on the calling thread, and
        // the view updates are posted to the UI thread.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        long freeBytes = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        long totalBytes = statFs.getBlockSizeLong() * statFs.getBlockCountLong();


        long freeMb = freeBytes / (1024 * 1024);
        long totalMb = totalBytes / (1024 * 1024);
        // Percentage used, by integer math. With 32000 MB total and 8000 MB free it is 100 -
        // 800000/32000 = 75.
        int percentage = (int) (100 - ((freeMb * 100) / totalMb));

        //Progress values
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    progressView.setProgressViewUpdateListener(CacheCleanerFragment.this);
                    progressHeight = getResources().getDimensionPixelSize(R.dimen._22sdp);
                    progressLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, progressHeight);
                    // Example: if progressHeight is 80 px, the margins are 10 left, -30 top, 10
                    // right and 10 bottom, which pulls the bar up by three-eighths of its height.
                    progressLayoutParams.setMargins(progressHeight / 8, (-progressHeight / 2) + progressHeight / 8, progressHeight / 8, progressHeight / 8);
                    progressView.setStartProgress(0);
                    progressView.setEndProgress(percentage);
                    progressView.setProgressDuration(5000);

                    if (AppState.isRtl) {

                        // Mirrors the bar horizontally when isRtl is true, and the text below
                        // also puts the units first.
                        progressView.setScaleX(-1);
                    }

                    if (AppState.isRtl) {


                        // Rounding to one decimal, with 1000 MB per GB: 8456 MB gives 8.456, then
                        // 84.56 rounds to 85, and 85 / 10 gives 8.5.
                        storageText.setText(getString(R.string.freeSpace) + " (GB) " + Math.round((totalMb / 1000.0) * (Math.pow(10, 1))) / Math.pow(10, 1) + " (GB) / " + Math.round((freeMb / 1000.0) * (Math.pow(10, 1))) / Math.pow(10, 1));

                    } else {

                        storageText.setText(getString(R.string.freeSpace) + Math.round((freeMb / 1000.0) * (Math.pow(10, 1))) / Math.pow(10, 1) + " GB / " + Math.round((totalMb / 1000.0) * (Math.pow(10, 1))) / Math.pow(10, 1) + " GB");

                    }


                    progressView.g();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Formats both totals the same way the select-all listener and onResume do: GB above 1000 MB,
     * with the units placed first when isRtl is true.
     */
    void updateCacheTexts() {


        try {

            if (AppState.isRtl) {
                if (totalCacheMb > 1000) {
                    cacheSizeText.setText(getString(R.string.cachSize) + "(GB) " + totalCacheMb / 1000);

                } else {
                    cacheSizeText.setText(getString(R.string.cachSize) + "(MB) " + (int) totalCacheMb);

                }

            } else {
                if (totalCacheMb > 1000) {
                    cacheSizeText.setText(getString(R.string.cachSize) + totalCacheMb / 1000 + " GB");

                } else {
                    cacheSizeText.setText(getString(R.string.cachSize) + (int) totalCacheMb + " MB");

                }
            }

            if (AppState.isRtl) {

                if (selectedCacheMb > 1000) {
                    cleanButton.setText(getString(R.string.caleancache2) + "(GB) " + (int) selectedCacheMb / 1000 + "+ )");

                } else {
                    cleanButton.setText(getString(R.string.caleancache2) + "(MB) " + (int) selectedCacheMb + "+ )");

                }
            } else {
                if (selectedCacheMb > 1000) {

                    cleanButton.setText(getString(R.string.caleancache2) + selectedCacheMb / 1000 + " GB)");
                } else {

                    cleanButton.setText(getString(R.string.caleancache2) + (int) selectedCacheMb + " MB)");
                }
            }


            if (hasUsageAccess) {
                // Exact float comparison. It holds when no package was listed, or when every
                // listed cache was under 1,000,000 bytes and so added 0 MB.
                if (totalCacheMb == 0) {
                    selectAllCheckBox.setNextFocusDownId(R.id.text_hint_cleaner);
                    hintText.setText(R.string.All_cache_cleard);
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run before the scan: addCacheInfoApi26 needs hasUsageAccess and packageManager, and
     * both add methods read whiteListPrefs.
     */
    void initPrefsAndState() {
        whiteListPrefs = context.getSharedPreferences("white_list_cache", Context.MODE_PRIVATE);
        whiteListEditor = whiteListPrefs.edit();
        packageManager = context.getPackageManager();
        hasUsageAccess = hasUsageStatsPermission();

        totalCacheMb = 0;
        selectedCacheMb = 0;
    }


    @Override
    public void i(View view, float progress) {

        // Shows the progress value, truncated to a whole number, followed by a percent sign.
        percentText.setText((int) progress + "% ");
    }

    @Override
    public void l(View view) {

    }

    @Override
    public void g(View view) {

    }


    void startCleaning() {
        // First check: on API 23 to 28, when checkAccess fails and overlay permission is missing,
        // only the overlay dialog is shown, and nothing else happens until it is granted.
        if (!AppState.checkAccess(getContext(), null)) {
            if (android.os.Build.VERSION_CODES.Q > Build.VERSION.SDK_INT && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.need_permsion);
                builder.setMessage(R.string.message_permission_overlay);

                if (AppState.isRtl) {
                    builder.setPositiveButton(R.string.ok, null);
                } else {
                    builder.setNeutralButton(R.string.ok, null);

                }
                builder.setCancelable(false);

                AlertDialog dialog = builder.create();
                dialog.setOnShowListener((di) -> {
                    bindOverlayButton(dialog, di);
                });
                dialog.show();
                return;
            }
        }


        if (hasUsageAccess) {


            // Cleaning through the service starts only when serviceAlive is true. Otherwise the
            // accessibility dialog is shown. If nothing is selected, only a toast appears.
            if (AppState.serviceAlive) {

                // selectedCacheMb is a whole-MB sum, so a selection made only of caches under 1 MB
                // counts as zero and shows the all-cleared toast.
                if (selectedCacheMb > 0) {

                    Intent startServiceIntent = new Intent(context, CleanMasterAccessbilityService.class); // สร้าง Intent เพิ่มเพื่อสั่งเริ่มต้น Service
                    startServiceIntent.setAction("1");

                    // Both flags are set before startService. startRequested is cleared here and
                    // in onCleanClick.
                    AppState.cacheMode = true;
                    foregroundService_s.startRequested = false;

                    context.startService(startServiceIntent);// สั่งเริ่ม Service ส่ง Intent เพิ่มเข้าไปด้วยเพื่อส่ง Action เข้าไป
                } else {
                    Toast.makeText(getContext(), R.string.All_cache_cleard, Toast.LENGTH_LONG).show();

                }

            } else {
                showAccessibilityDialog();


            }


        } else {
            showPermissionDialog();
        }


    }

    void setCleanClickListener() {
        cleanButton.setOnClickListener((view) -> {

            onCleanClick(view);
        });
    }

    /**
     * Resets the ad retry counters, requests an ad if none is ready, and greys out the button and
     * cards. After that it runs the same chain as the hint text.
     */
    private void onCleanClick(View view) {

        AdsManager.adMobRetryCount = 0;
        AdsManager.nativeAdRetryCount = 0;

        try {
            if (canClean) {
                if (!AdsManager.isAnyAdReady()) {
                    AdsManager.requestAd(getContext(), App.preferences.getString("InterstitialEnd", getString(R.string.Ads_end)), "NormalBooster", getActivity(), "No");
                }
                AppState.showAdOnResume = true;
                AppState.activityResumed = false;
                // Blocks further clicks. The restore runnable below brings back the visuals after
                // 2000 ms and re-enables clicks 3000 ms later, about 5 seconds in total.
                canClean = false;
                foregroundService_s.startRequested = false;
                AppState.cacheMode = true;

                cleanButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
                card5.setCardBackgroundColor(Color.TRANSPARENT);
                card6.setCardBackgroundColor(Color.TRANSPARENT);
                card5.setCardElevation(0);
                card6.setCardElevation(0);

                startCleaning();

                try {
                    // The card6 background after the restore depends on checkAccess: the tab
                    // colour when it passes, otherwise a fully transparent red.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                cleanButton.setBackgroundResource(R.drawable.mybtn);
                                card5.setCardBackgroundColor(getResources().getColor(R.color.background_tabs));
                                if (AppState.checkAccess(getContext(), null)) {
                                    card6.setCardBackgroundColor(getResources().getColor(R.color.background_tabs));
                                } else {
                                    card6.setCardBackgroundColor(Color.parseColor("#00FF1616"));
                                }

                                card5.setCardElevation(1);
                                card6.setCardElevation(1);
                                new Handler().postDelayed(() -> {
                                    resetCanClean();
                                }, 3000);

                            } catch (Exception e) {

                                e.printStackTrace();

                            }
                        }

                        private void resetCanClean() {
                            canClean = true;

                        }
                    }, 2000);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh list, rescans, sorts, and then rebuilds the adapter on it. The list the view
     * shows is left as it is until then. Callers set totalCacheMb and selectedCacheMb back to 0
     * before calling, because the scan only ever adds to them.
     */
    void loadCacheList() {

        // A new list rather than clear(), so the adapter keeps drawing the old list until
        // setupRecyclerView replaces it.
        cacheItems = new ArrayList<>();

        System.out.println("turbo10 cacheSize 1 ");
        scanInstalledApps();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            System.out.println("turbo10 on loop-1");

            // Below API 26, size results arrive through callbacks that set scanning back to true.
            // The loop sleeps one second at a time and ends after the first one-second window with
            // no callback.
            scanning = true;
            while (scanning) {

                System.out.println("turbo10 on loop");
                scanning = false;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
        }
        System.out.println("turbo10 on After loop");
        System.out.println("turbo10 after-1 Collections " + cacheItems.size());

        // Sorts largest first by size cast to int. Collections.sort is stable, so items with equal
        // truncated sizes keep the order in which they were scanned.
        Collections.sort(cacheItems, (b1, b2) -> Integer.valueOf((int) b2.getSize()).compareTo(Integer.valueOf((int) b1.getSize())));

        System.out.println("turbo10 cacheSize 2 ");
        activity.runOnUiThread(() -> {

            setupRecyclerView();

        });


    }

    /**
     * Inflates one of two layouts depending on checkAccess. The view is returned at once, and
     * views, state and the list are filled in asynchronously.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        //Xml view here
        if (AppState.checkAccess(getContext(), null)) {
            rootView = inflater.inflate(R.layout.fragment_cleanner_tv, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_cleanner, container, false);
        }


        context = getContext();
        activity = getActivity();


        // findViews runs first because refreshStorageInfo's posted runnable uses progressView, and
        // the nested scan and UI runnables use the other views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    findViews();
                    initPrefsAndState();
                    refreshStorageInfo();

                    // The scan runs on its own thread. The clean click, the texts, the checkbox
                    // and the listeners are wired only after the first list is loaded, so clicks
                    // before that do nothing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                System.out.println("RecyclerViewSetup6");
                                loadCacheList();


                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            setCleanClickListener();
                                            updateCacheTexts();
                                            restoreCheckBox();
                                            setupListeners();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }).start();

                    // This is posted after refreshStorageInfo's runnable from the same thread, so
                    // progressLayoutParams is already set when it runs.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                progressView.setLayoutParams(progressLayoutParams);

                                if (!hasUsageAccess) {
                                    cleanButton.setText(R.string.caleancache2);
                                    hintText.setVisibility(View.VISIBLE);
                                    selectAllCheckBox.setNextFocusDownId(R.id.text_hint_cleaner);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }).start();


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the clean button whenever the fragment resumes, even if the onCleanClick
        // timer has not finished.
        canClean = true;
        // re-check usage access after returning from the permission screen
        if (needsRefresh) {
            needsRefresh = false;
            // Access may have been granted in the settings screen, so the cached flag is read
            // again before the rescan uses it.
            hasUsageAccess = hasUsageStatsPermission();
            if (hasUsageAccess) {
                hintText.setVisibility(View.GONE);
            }

            System.out.println("onResume");


            totalCacheMb = 0;
            selectedCacheMb = 0;
            // The scan runs on its own thread on every API level, and the texts are set on the UI
            // thread once it ends.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {


                        System.out.println("RecyclerViewSetup2");
                        // Runs on API levels below 26 too. In that case loadCacheList blocks this
                        // thread in its wait loop until callbacks stop arriving.
                        loadCacheList();
                        refreshStorageInfo();
                        try {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Repeats the formatting in updateCacheTexts but leaves
                                        // out the hint-visibility step.
                                        if (AppState.isRtl) {
                                            if (totalCacheMb > 1000) {
                                                cacheSizeText.setText(getString(R.string.cachSize) + "(GB) " + totalCacheMb / 1000);

                                            } else {
                                                cacheSizeText.setText(getString(R.string.cachSize) + "(MB) " + (int) totalCacheMb);

                                            }

                                        } else {
                                            if (totalCacheMb > 1000) {
                                                cacheSizeText.setText(getString(R.string.cachSize) + totalCacheMb / 1000 + " GB");

                                            } else {
                                                cacheSizeText.setText(getString(R.string.cachSize) + (int) totalCacheMb + " MB");

                                            }
                                        }

                                        if (AppState.isRtl) {

                                            if (selectedCacheMb > 1000) {
                                                cleanButton.setText(getString(R.string.caleancache2) + "(GB) " + (int) selectedCacheMb / 1000 + "+ )");

                                            } else {
                                                cleanButton.setText(getString(R.string.caleancache2) + "(MB) " + (int) selectedCacheMb + "+ )");

                                            }
                                        } else {
                                            if (selectedCacheMb > 1000) {

                                                cleanButton.setText(getString(R.string.caleancache2) + selectedCacheMb / 1000 + " GB)");
                                            } else {

                                                cleanButton.setText(getString(R.string.caleancache2) + (int) selectedCacheMb + " MB)");
                                            }
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }).start();

        }


    }


    public void showAccessibilityDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // The title is the same on all levels. The message differs for API 31 and above, for API
        // 30 exactly, and for everything below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setTitle(R.string.AccDialogTitel2);


            builder.setMessage(R.string.AccDialog_message);


        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            builder.setTitle(R.string.AccDialogTitel2);
            //Turn ON Accessibility services
            builder.setMessage(R.string.AccDialog_message_Tv_API30);


        } else {
            builder.setTitle(R.string.AccDialogTitel2);
            //Turn ON Accessibility services
            builder.setMessage(R.string.AccDialog_message_Tv);

        }


        // The ok and more-help labels swap slots with isRtl, and the onShow code below maps them
        // back by slot.
        if (AppState.isRtl) {
            builder.setPositiveButton(R.string.ok, null);
            builder.setNeutralButton(R.string.more_help, null);

        } else {
            builder.setNeutralButton(R.string.ok, null);
            builder.setPositiveButton(R.string.more_help, null);

        }
        // The dialog can be dismissed only when checkAccess passes.
        builder.setCancelable(AppState.checkAccess(getContext(), null));

        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button positiveButton, neutralButton;


                if (AppState.isRtl) {
                    positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

                } else {
                    // When isRtl is false, the button roles are swapped to match the builder
                    // above. In that case the "more help" label is on the positive slot and "ok"
                    // is on the neutral slot.
                    neutralButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);


                }


                // On API 30 and above the more-help button is hidden, so only ok remains.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {


                    neutralButton.setVisibility(View.GONE);


                }


                if (AppState.checkAccess(getContext(), null)) {


                    positiveButton.setBackgroundResource(R.drawable.android_tv_foucus3_for_some_btn);
                    neutralButton.setBackgroundResource(R.drawable.android_tv_foucus3_for_some_btn);
                    positiveButton.requestFocus();

                }


                // More help opens the tutorial with useFirstVideo set to true. The permission
                // dialog below API 29 sets it to false.
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        TutorialS.useFirstVideo = true;
                        startActivity(new Intent(getContext(), TutorialS.class));


                    }
                });


                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A fresh notifier replaces any earlier one on SettingsScreen. When its
                        // flag changes, this listener clears accessibilitySettingsOpened and
                        // starts the service with action "1".
                        AppState.adsEnabled = false;
                        SettingsScreen.serviceConnectedNotifier = new FlagNotifier();

                        SettingsScreen.serviceConnectedNotifier.setListener(new FlagNotifier.OnFlagChangedListener() {
                            @Override
                            public void onFlagChanged() {
                                SettingsScreen.accessibilitySettingsOpened = false;

                                Intent startServiceIntent = new Intent(context, CleanMasterAccessbilityService.class); // สร้าง Intent เพิ่มเพื่อสั่งเริ่มต้น Service
                                startServiceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startServiceIntent.setAction("1");
                                context.startService(startServiceIntent);
                                System.out.println("bv2Test :" + SettingsScreen.serviceConnectedNotifier.getFlag());
                            }
                        });


                        dialog.dismiss();

                        // Set before any settings screen opens, so the flag is already true when
                        // the user leaves for settings.
                        SettingsScreen.accessibilitySettingsOpened = true;


                        // below API 31 on TV the general settings screen is opened, otherwise the accessibility list
                        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S
                                && AppState.checkAccess(getContext(), getActivity())) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        } else {
                            try {
                                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);

                            } catch (Exception ex) {
                                try {
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                });

                // Picks the same ok button as positiveButton above, then makes it focusable and
                // focuses it when checkAccess passes.
                Button focusButton;
                if (AppState.isRtl) {
                    focusButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);


                } else {
                    focusButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);


                }

                if (AppState.checkAccess(getContext(), null)) {

                    focusButton.setFocusable(true);
                    focusButton.setFocusableInTouchMode(true);
                    focusButton.requestFocus();
                    scrollView.smoothScrollTo(0, 0);
                }


            }
        });

        applyLanguage();
        dialog.show();
    }


    /**
     * Only runs on API 26 and above with usage access. It queries the default volume for the
     * current user and adds the package when its cache is over 860 bytes.
     */
    void addCacheInfoApi26(String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasUsageAccess) {

            StorageStatsManager sm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            UserHandle user = android.os.Process.myUserHandle();
            UUID uuid = StorageManager.UUID_DEFAULT;
            try {
                StorageStats stats = sm.queryStatsForPackage(uuid, packageName, user);

                // The app's own package is skipped. Label or icon lookups that throw end up in the
                // catch before the totals change, so a failed package adds nothing.
                if (stats.getCacheBytes() > 860) {

                    if (packageName.equals(context.getPackageName()))
                        return;
                    String appName = packageManager.getApplicationLabel(
                            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();

                    appIcon = packageManager.getApplicationIcon(packageName);
                    notInWhiteList = !whiteListPrefs.contains(packageName);


                    // Integer division of bytes: 2,500,000 bytes adds 2 MB, and anything under
                    // 1,000,000 bytes adds 0 but is still listed.
                    totalCacheMb = totalCacheMb + (stats.getCacheBytes() / 1000000);

                    if (notInWhiteList) {
                        selectedCacheMb = selectedCacheMb + (stats.getCacheBytes() / 1000000);
                    }
                    cacheItems.add(new CleanerItem(stats.getCacheBytes() / 1000000, appName, appIcon, packageName, notInWhiteList));

                    // Any whitelisted package means not everything is checked, so restoreCheckBox
                    // leaves select-all unchecked.
                    if (whiteListPrefs.contains(packageName)) {

                        checkedByDefault = false;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }


    public void scanInstalledApps() {

        // This runs on a worker thread and fills the shared static cacheItems list and the totals.
        // loadCacheList puts a fresh list there before this call.
        List<ApplicationInfo> list = packageManager.getInstalledApplications(0);
        for (ApplicationInfo app : list) {
            // Only packages with a launch intent are considered.
            if (packageManager.getLaunchIntentForPackage(app.packageName) != null) {

                // Masking with FLAG_SYSTEM gives 0 or 1. Since includeSystemApps is true, both
                // branches end in the same API-level dispatch.
                if (((app.flags & ApplicationInfo.FLAG_SYSTEM) == 1)) {
                    if (includeSystemApps) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            addCacheInfoApi26(app.packageName);
                        } else {
                            addCacheInfoLegacy(app.packageName);
                        }
                    }
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        addCacheInfoApi26(app.packageName);
                    } else {
                        addCacheInfoLegacy(app.packageName);
                    }
                }

            }


        }
        System.out.println("turbo10 cache list finish");

    }

    void addCacheInfoLegacy(String pkg) {
        PackageManager pm = getContext().getPackageManager();
        try {
            Method getPackageSizeInfo = pm.getClass().getMethod(
                    "getPackageSizeInfo", String.class,
                    android.content.pm.IPackageStatsObserver.class);
            // The hidden method is called through reflection, and results arrive later through
            // this observer instead of as a return value. That is why loadCacheList waits.
            getPackageSizeInfo.invoke(pm, pkg, new android.content.pm.IPackageStatsObserver.Stub() {

                @Override
                public void onGetStatsCompleted(final PackageStats pStats,
                              boolean succeeded) {
                    Log.i("my_caches", "codeSize: " + pStats.cacheSize);
                    Log.i("my_caches", "codeSize: " + pStats.packageName);

                    if (pStats.cacheSize > 860) {

                        // Returning here skips the scanning update below, so this app's own result
                        // does not extend the wait loop.
                        if (pStats.packageName.equals(context.getPackageName()))
                            return;
                        Log.i("my_caches_after", "codeSize: " + pStats.packageName);
                        String appName = null;
                        try {


                            // If the label lookup fails, appName stays null and the item is still
                            // added with a null name.
                            appName = packageManager.getApplicationLabel(
                                    packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA)).toString();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            appIcon = packageManager.getApplicationIcon(pStats.packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        notInWhiteList = !whiteListPrefs.contains(pStats.packageName);


                        totalCacheMb = totalCacheMb + (pStats.cacheSize / 1000000);

                        if (notInWhiteList) {
                            selectedCacheMb = selectedCacheMb + (pStats.cacheSize / 1000000);
                        }
                        cacheItems.add(new CleanerItem(pStats.cacheSize / 1000000, appName, appIcon, pStats.packageName, notInWhiteList));
                        System.out.println("turbo10 movies.added " + cacheItems.get(cacheItems.size() - 1).getPackageName());

                        if (whiteListPrefs.contains(pStats.packageName)) {

                            checkedByDefault = false;
                        }

                    }
                    // Set for every result that is not this app's own, whatever its size. This
                    // keeps loadCacheList's loop going while results keep arriving.
                    scanning = true;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void showPermissionDialog() {
        // Makes onResume re-check access and rescan. Cache mode is turned off because cleaning
        // cannot start without access.
        needsRefresh = true;
        System.out.println("turbo10 CacheCleanner=false");
        AppState.cacheMode = false;

        // On API 29 and above, one dialog with a single ok button hands the work to
        // bindUsageAccessButton. Below that, the settings screen may open first and a dialog
        // follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.need_permsion);
            if (AppState.checkAccess(getContext(), null)) {
                builder.setMessage(getString(R.string.dialog));
            } else {
                builder.setMessage(R.string.message_permission_overlay);

            }
            if (AppState.isRtl) {
                builder.setPositiveButton(R.string.ok, null);
            } else {
                builder.setNeutralButton(R.string.ok, null);

            }
            builder.setCancelable(false);

            AlertDialog dialog = builder.create();
            dialog.setOnShowListener((di) -> {
                bindUsageAccessButton(dialog, di);
            });
            dialog.show();

        } else {

            // When checkAccess fails, the usage-access screen opens straight away, and the dialog
            // below is posted 700 ms later.
            if (!AppState.checkAccess(getContext(), null)) {
                // Open Usage Access Settings
                Intent intent;

                intent = new Intent(
                        Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }


            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    AlertDialog.Builder builder;
                    if (AppState.checkAccess(getContext(), null)) {
                        builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.dialog_tv);
                    } else {
                        builder = new AlertDialog.Builder(context, R.style.CustomDialog);
                        builder.setMessage(R.string.dialog);
                    }
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.setNeutralButton(R.string.more_help, null);
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {

                            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                            if (AppState.checkAccess(getContext(), null)) {

                                positive.setBackgroundResource(R.drawable.android_tv_foucus3_for_some_btn);
                                neutralButton.setBackgroundResource(R.drawable.android_tv_foucus3_for_some_btn);
                                positive.requestFocus();

                            }

                            // Ok opens the general settings screen only when checkAccess passes.
                            // Otherwise it just closes the dialog, since that screen was already
                            // opened above.
                            positive.setOnClickListener(v -> {


                                if (AppState.checkAccess(getContext(), null)) {

                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                    dialog.dismiss();


                                } else {
                                    dialog.dismiss();


                                }
                            });


                            neutralButton.setOnClickListener(v -> {

                                dialog.dismiss();
                                TutorialS.useFirstVideo = false;
                                startActivity(new Intent(getContext(), TutorialS.class));

                            });
                        }
                    });


                    // Window types by level when checkAccess fails: TYPE_PHONE on 25,
                    // TYPE_APPLICATION_OVERLAY on 26 to 28, and TYPE_TOAST below 25. When
                    // checkAccess passes, the dialog keeps its normal window.
                    if (Build.VERSION.SDK_INT == 25 && !AppState.checkAccess(getContext(), null)) {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
                    } else if (android.os.Build.VERSION_CODES.Q > Build.VERSION.SDK_INT && Build.VERSION.SDK_INT > 25 && !AppState.checkAccess(getContext(), null)) {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                        if (!AppState.checkAccess(getContext(), null)) {
                            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                        }

                    }
                    // This branch only runs below API 29, so this guard always passes here. A
                    // failed show, for example from the window type, is caught and only printed.
                    if (android.os.Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, 700);


        }


    }


    void findViews() {


        LinearLayout mainLinear = rootView.findViewById(R.id.linear_main_cleaner);
        selectAllCheckBox = rootView.findViewById(R.id.checkBox_cleaner);
        lockFocusLayout = rootView.findViewById(R.id.cleaner_lockFocuse);
        hintText = rootView.findViewById(R.id.text_hint_cleaner);
        cacheSizeText = rootView.findViewById(R.id.AllcacheSize);
        recyclerView = rootView.findViewById(R.id.recycleView);
        cleanButton = rootView.findViewById(R.id.cleaner_btn);
        card5 = rootView.findViewById(R.id.cardView5);
        card6 = rootView.findViewById(R.id.cardView6);

        progressView = rootView.findViewById(R.id.progressView_horizontal);
        storageText = rootView.findViewById(R.id.txtStorage);
        percentText = rootView.findViewById(R.id.textProgerss);

        // The focus handling below is installed only when checkAccess passes. It sets scrollView,
        // so all later uses of scrollView are guarded by the same check.
        if (AppState.checkAccess(getContext(), null)) {

            selectAllCheckBox.setOnFocusChangeListener((view, hasFocus) -> {
                selectAllCheckBox.setNextFocusDownId(R.id.text_hint_cleaner);
            });
            scrollView = rootView.findViewById(R.id.scrollView_cleaner);
            cleanButton.setOnFocusChangeListener((view, hasFocus) -> {

                scrollView.smoothScrollTo(0, 0);

            });

            // When the scroll view itself takes focus, focus moves to the clean button, and that
            // in turn scrolls the view back to the top through its own listener.
            scrollView.setOnFocusChangeListener((view, hasFocus) -> {
                cleanButton.setFocusableInTouchMode(true);
                cleanButton.requestFocus();
            });
            hintText.setOnFocusChangeListener((view, hasFocus) -> {
                updateHintColor(view, hasFocus);

            });
        }


    }
}
