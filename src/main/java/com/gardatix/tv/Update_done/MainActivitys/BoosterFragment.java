/*
 * Shows device RAM figures with an animated arc, a whitelist of chosen apps and a boost button,
 * and handles the side navigation drawer. onCreateView inflates an LTR or RTL layout, then binds
 * views into static SettingsScreen fields, wires listeners and notifiers, fills the whitelist from
 * preferences and animates the used-RAM arc; the order matters because later steps read fields
 * that earlier ones set. An accepted boost press locks the button for about 5 s and then asks for
 * the overlay or accessibility permission, or waits for the running-apps count and starts the
 * accessibility service with action "1". State is shared with other screens through static fields
 * on AppState and SettingsScreen and through FlagNotifier listeners, which refresh the RAM
 * figures, the whitelist and menu items when their flags change. When freeFlag is set, a separate
 * path opens stopped apps one by one at 2 s intervals.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Telephony;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.material.navigation.NavigationView;
import com.gardatix.tv.AdsManager;
import com.gardatix.tv.R;
import com.gardatix.tv.TutorialS;
import com.gardatix.tv.Update_done.FlagNotifier;
import com.gardatix.tv.Update_done.booster.BoosterAdapter;
import com.gardatix.tv.Update_done.booster.BoosterItem;
import com.gardatix.tv.Update_done.forgrond.foregroundService_s;
import com.gardatix.tv.Update_done.puruches.InAppBilling;
import com.gardatix.tv.Update_done.puruches.pruches_tester;
import com.gardatix.tv.Update_done.whitelist.tabs.WhitelistFragment;
import com.gardatix.tv.old.CleanMasterAccessbilityService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BoosterFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Snapshot of availableGb taken on each boost press. updateMemoryInfo shows this value and
     * lastKnownPercent instead of any fresh reading that is lower, so the figure never drops below
     * the one captured at the last press. It starts at 0.0, which leaves readings untouched until
     * the first press.
     */
    Double lastKnownGb = 0.0;
    /**
     * Used-RAM percentage from the latest updateMemoryInfo. It is animated onto the arc and copied
     * into lastKnownPercent on a boost press.
     */
    int percent;
    SharedPreferences.Editor prefsEditor;
    Drawable lastIcon;
    Boolean systemAppsEnabled;
    Boolean userAppsEnabled;
    /**
     * Gate for the boost button. A press clears it and the chained handlers set it again 5 s
     * later, or onResume sets it at once; presses in between do nothing.
     */
    Boolean boosterReady = true;
    /**
     * Available RAM in units of 1000 MiB, rounded to one decimal place.
     */
    double availableGb;
    /**
     * Percent shown together with lastKnownGb. It stays at 100 until the first boost press, but is
     * only used when lastKnownGb is above a fresh reading.
     */
    int lastKnownPercent = 100;
    TextView appOpener;
    MenuItem noAdsMenuItem;
    private RecyclerView appsRecycler;
    View rootView;
    /**
     * Preference file "SystemApps" that holds both switch states, under the keys "SystemApps" and
     * "UserApps". setupSwitches sets it, and the toggle handlers depend on that having run.
     */
    SharedPreferences systemAppsPrefs;
    /**
     * Whitelist file "myPrefsKeys". Only its values are read, each as a package name.
     */
    SharedPreferences selectedAppsPrefs;
    SharedPreferences notificationPrefs;
    /**
     * Cards whose background and elevation are cleared during a boost and restored 2 s later.
     */
    CardView firstCard;
    CardView secondCard;
    /**
     * Public static, so it holds the button from the most recent bindViews and is shared by every
     * instance.
     */
    public static Button boosterButton;
    public static ScrollView scrollView;
    public static RelativeLayout lockFocusLayout;
    TextView availableRamText;
    TextView totalRamText;
    BoosterAdapter appsAdapter;
    ArcProgress arcProgress;
    RelativeLayout whitelistLayout;

    /**
     * Both switch flags start false. setupSwitches later loads the stored values, which default to
     * false for system apps and true for user apps.
     */
    public BoosterFragment() {
        userAppsEnabled = systemAppsEnabled = false;
    }

    /**
     * Stores the user-apps switch state, then reloads both flags from the same file so the fields
     * match what was saved. When runningAppsReady is set, it raises runningAppsNotifier's flag so
     * whatever listener is attached can react to the new setting.
     */
    private void onUserAppsToggled(CompoundButton button, boolean checked) {
        SharedPreferences.Editor editor;
        editor = systemAppsPrefs.edit();
        editor.putBoolean("UserApps", checked);
        editor.apply();
        // apply() updates the in-memory map at once, so these reads already see the value just
        // written.
        systemAppsEnabled = systemAppsPrefs.getBoolean("SystemApps", false);
        userAppsEnabled = systemAppsPrefs.getBoolean("UserApps", true);
        try {
            if (AppState.runningAppsReady) {
                try {
                    // The panel update is posted to the UI thread because the listener behind
                    // runningAppsNotifier may touch views.
                    AppState.currentActivity.runOnUiThread(() -> {
                        try {
                            AppState.runningAppsNotifier.setFlag(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delayed continuation for launchAppsInSequence. It receives the same list, already shortened
     * by one.
     */
    private void continueLaunch(List list) {
        launchAppsInSequence(list);
    }

    private void openPurchases(View view) {
        startActivity(new Intent(getContext(), InAppBilling.class));
    }

    /**
     * Collects launchable packages that are in the stopped state and opens them one after another.
     * Packages without a launch intent are skipped before any flag check. A system app is kept
     * only if its package name contains none of the filter keywords; user apps skip that test.
     */
    private void collectStoppedApps(View view) {
        List<String> allApps = new ArrayList<>();
        List<String> filterKeywords = new ArrayList<>();
        filterKeywords.clear();
        filterKeywords.add("input");
        filterKeywords.add("time");
        filterKeywords.add("clock");
        filterKeywords.add("provider");
        filterKeywords.add("system");
        filterKeywords.add("launcher");
        filterKeywords.add("package");
        {
            allApps.clear();
            PackageManager pm = getContext().getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packages) {
                Intent appIntent = pm.getLaunchIntentForPackage(packageInfo.packageName);
                if (appIntent != null) {
                    // Example: a stopped system package whose name contains "launcher" is added
                    // and then removed by the keyword loop, while a stopped user app with the same
                    // name would stay.
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                        // FLAG_STOPPED marks a package that has not run since install or was
                        // force-stopped, and only such packages are collected.
                        if ((packageInfo.flags & ApplicationInfo.FLAG_STOPPED) > 0) {
                            allApps.add(packageInfo.packageName);

                            for (String keyword : filterKeywords) {
                                if (packageInfo.packageName.contains(keyword)) {
                                    allApps.remove(packageInfo.packageName);
                                    // One matching keyword is enough, and the package was added
                                    // only once.
                                    break;
                                }
                            }
                        }
                    } else {
                        if ((packageInfo.flags & ApplicationInfo.FLAG_STOPPED) > 0) {
                            allApps.add(packageInfo.packageName);
                        }
                    }
                }
            }
            // These removals drop this app, the default SMS app and a fixed set of packages if
            // they were collected. ArrayList.remove(Object) just returns false for names not in
            // the list, including a null default SMS package.
            allApps.remove(getContext().getPackageName());
            allApps.remove(Telephony.Sms.getDefaultSmsPackage(getContext()));
            allApps.remove("com.android.chrome");
            allApps.remove("com.android.settings");

            allApps.remove("com.samsung.android.calendar");
            allApps.remove("com.samsung.android.app.reminder");
            allApps.remove("com.samsung.android.email.provider");
            allApps.remove("com.samsung.android.messaging");
            allApps.remove("com.google.android.gm");
            allApps.remove("com.google.android.calendar");
            allApps.remove("com.google.android.apps.messaging");
            allApps.remove("com.google.android.deskclock");
            allApps.remove("com.samsung.android.gearoplugin");
            allApps.remove("com.samsung.accessory");
            allApps.remove("com.samsung.accessibility");
            allApps.remove("com.google.android.googlequicksearchbox");
        }

        // The toast shows only the count, for example "12", before the first launch.
        Toast.makeText(getContext(), allApps.size() + "", Toast.LENGTH_LONG).show();
        launchAppsInSequence(allApps);
    }

    /**
     * Same flow as onUserAppsToggled, for the system-apps switch. Reading both keys back keeps the
     * two fields in step with storage.
     */
    private void onSystemAppsToggled(CompoundButton button, boolean checked) {
        SharedPreferences.Editor editor = systemAppsPrefs.edit();
        editor.putBoolean("SystemApps", checked);
        editor.apply();
        systemAppsEnabled = systemAppsPrefs.getBoolean("SystemApps", false);
        userAppsEnabled = systemAppsPrefs.getBoolean("UserApps", true);
        if (AppState.runningAppsReady) {
            try {
                AppState.currentActivity.runOnUiThread(() -> {
                    try {
                        AppState.runningAppsNotifier.setFlag(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sets the resource locale from the "language" preference, using "en" when it is unset, so
     * later string lookups use that language. Any failure, such as a null context after detach, is
     * printed and the current locale is kept.
     */
    void applyLocale() {
        try {
            SharedPreferences prefs = getContext().getSharedPreferences("language", Context.MODE_PRIVATE);
            String lang = prefs.getString("language", "en");
            Resources res = getResources();
            Configuration config = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();
            config.setLocale(Locale.forLanguageTag(lang));
            res.updateConfiguration(config, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whitelist card opens the whitelist dialog; logoView keeps the drawer listener that
     * bindViews sets.
     */
    void setupListeners() {
        whitelistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBoosterDialog();
            }
        });
        // Refreshes the RAM figures whenever ramNotifier's flag changes.
        AppState.ramNotifier.setListener(new FlagNotifier.OnFlagChangedListener() {
                    @Override
                    public void onFlagChanged() {
                        updateMemoryInfo();
                    }
                }
        );
        // The no-ads icon found in bindViews opens the billing screen. updateAdVisibility and
        // setupViews may hide it.
        SettingsScreen.iconView.setOnClickListener(view -> openPurchases(view));
    }

    /**
     * Reads system memory and derives the used percent and the available and total figures. It
     * writes them to the two text views and animates the arc from 0 to the percent over 4 s. It
     * runs from onCreateView and whenever ramNotifier's flag changes.
     */
    void updateMemoryInfo() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memInfo);
        // Integer division by 1048576 gives whole MiB before the result becomes a double. Example:
        // 3,221,225,472 bytes available of 8,589,934,592 gives 3072 and 8192 MiB.
        double availableMem = memInfo.availMem / 1048576L;
        double totalMem = memInfo.totalMem / 1048576L;
        // With those numbers, 3072 / 8192 * 100 = 37.5, which is cast to 37, so percent = 63 used.
        percent = 100 - (int) (availableMem / totalMem * 100);
        // Divides by 1000, not 1024, then rounds to one decimal: 3072 becomes 3.072, round(30.72)
        // = 31, giving 3.1. The total line turns 8192 into 8.2 the same way.
        availableGb = availableMem / 1000;
        availableGb = Math.round(availableGb * Math.pow(10, 1)) / Math.pow(10, 1);
        try {
            // Debug print of the pendingPackages size. The catch keeps a failure here from
            // stopping the update.
            System.out.println("my test : "+CleanMasterAccessbilityService.pendingPackages.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: with lastKnownGb 3.4 and a fresh 3.1, the view shows 3.4 and the percent saved
        // with it.
        if (lastKnownGb > availableGb) {
            availableGb = lastKnownGb;
            percent = lastKnownPercent;
        }
        // When isRtl is set, the RTL layout is in use and the " GB" suffix is omitted.
        if (AppState.isRtl) {
            availableRamText.setText(getString(R.string.Avalible_memory) + availableGb);
            totalRamText.setText(getString(R.string.TotalMemory) + Math.round((totalMem / 1000) * Math.pow(10, 1)) / Math.pow(10, 1));
        } else {
            availableRamText.setText(getString(R.string.Avalible_memory) + availableGb + " GB");
            totalRamText.setText(getString(R.string.TotalMemory) + Math.round((totalMem / 1000) * Math.pow(10, 1)) / Math.pow(10, 1) + " GB");
        }

        arcProgress.setBottomText(getString(R.string.Ram));
        // The animator calls ArcProgress's progress setter on each frame, from 0 up to percent.
        ObjectAnimator animation = ObjectAnimator.ofInt(arcProgress, "progress", new int[]{0, percent});
        animation.setDuration(4000);
        // When isRtl is set, the arc is mirrored and the percent is drawn in separate TextViews.
        // Values below 10 are zero-padded to two digits, for example 7 → "07".
        if (AppState.isRtl) {

            TextView progressValue = rootView.findViewById(R.id.valueProgeres);
            TextView percentSign = rootView.findViewById(R.id.valueProgeres2);
            TextView memoryIcon = rootView.findViewById(R.id.ramid);

            progressValue.setVisibility(View.VISIBLE);
            percentSign.setVisibility(View.VISIBLE);
            memoryIcon.setVisibility(View.VISIBLE);

            // A scaleX of -1 mirrors the arc, so the fill runs from the opposite side in the RTL
            // layout.
            arcProgress.setScaleX(-1f);
            arcProgress.setTextColor(Color.parseColor("#fafafa"));

            // The listener runs on each animation frame, so the separate value view follows the
            // arc from "00" up to percent.
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    String formattedValue;
                    if (value < 10)
                        formattedValue = "0" + value;
                    else
                        formattedValue = "" + value;
                    progressValue.setText(formattedValue);
                }
            });
        }
        animation.start();
    }

    /**
     * Rebuilds the shared SettingsScreen.itemList from every value in "myPrefsKeys", treating each
     * value as a package name. Packages that cannot be resolved, such as ones since uninstalled,
     * are skipped without a message. The order is that of the map returned by getAll(), which this
     * code does not sort.
     */
    void loadSelectedApps() {
        SettingsScreen.itemList.clear();
        for (Map.Entry<String, ?> entry : selectedAppsPrefs.getAll().entrySet()) {
            System.out.println("turbo 7 selected apps: " + entry.getValue().toString());
            String packageName = entry.getValue().toString();
            PackageManager pm = getContext().getPackageManager();
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                String appName = pm.getApplicationLabel(appInfo).toString();
                Drawable appIcon = pm.getApplicationIcon(packageName);
                // After the loop, lastIcon holds the icon of the last package loaded.
                lastIcon = appIcon;
                SettingsScreen.itemList.add(new BoosterItem(appName, appIcon, packageName));
            } catch (Exception ignored) {
            }
        }
        appsAdapter.notifyDataSetChanged();
        // An empty whitelist shows the hint bar topBar, and any loaded app hides it.
        if (appsAdapter.getItemCount() == 0) {
            SettingsScreen.topBar.setVisibility(View.VISIBLE);
        } else {
            SettingsScreen.topBar.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the whitelist picker as a non-cancelable dialog, so back presses and outside touches
     * do not dismiss it.
     */
    void showBoosterDialog() {
        DialogFragment dialog = new WhitelistFragment();
        dialog.show(getFragmentManager(), "Tag");
        dialog.setCancelable(false);
    }

    /**
     * Must run after bindViews, because it uses the SettingsScreen views that bindViews set. It
     * sets up the app opener only when freeFlag is set, and relabels the title and hides the
     * no-ads icon when "no_tab" is stored. It then loads two preference files, takes over
     * navigation selection and starts the foreground service unless notifications were turned off.
     */
    void setupViews() {
        if (AppState.freeFlag) {
            appOpener = rootView.findViewById(R.id.AppOpener);
            setupAppOpener();
        }
        // With "no_tab" stored in "kha", the title gets " (VIP+)" when proFlag is set and " (VIP)"
        // otherwise.
        if (getContext().getSharedPreferences("kha", Context.MODE_PRIVATE).getBoolean("no_tab", false)) {
            if (AppState.proFlag) {
                SettingsScreen.titleText.setText(getString(R.string.app_name2) + " (VIP+)");
            } else {
                SettingsScreen.titleText.setText(getString(R.string.app_name2) + " (VIP)");
            }
            SettingsScreen.iconView.setVisibility(View.GONE);
        }
        // selectedAppsPrefs has to be set here, before setupRecycler calls loadSelectedApps.
        selectedAppsPrefs = getContext().getSharedPreferences("myPrefsKeys", Context.MODE_PRIVATE);
        notificationPrefs = getContext().getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
        // Replaces the listener that returns false, installed in bindViews, so drawer items reach
        // onNavigationItemSelected in this class.
        AppState.navigationView.setNavigationItemSelectedListener(this);
        // The notification preference defaults to true, so when it was never stored the foreground
        // service is started.
        if (notificationPrefs.getBoolean("key_notification", true)) {
            try {
                Intent startIntent = new Intent(getContext(), foregroundService_s.class);
                getContext().startService(startIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each tap shows the full description and schedules a restore 14 s later. Several taps
        // schedule several restores, and the first one due puts the short text back.
        SettingsScreen.subtitleText.setOnClickListener(view -> {
            SettingsScreen.subtitleText.setText(R.string.text_descripton_whitelistfull);
            new Handler().postDelayed(() -> {
                try {
                    SettingsScreen.subtitleText.setText(R.string.description_whitelist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 14 * 1000);
        });
    }

    /**
     * appOpener is only looked up when freeFlag is set, and this repeats that check, so no
     * listener is bound otherwise.
     */
    void setupAppOpener() {
        if (AppState.freeFlag) {
            appOpener.setOnClickListener(view -> collectStoppedApps(view));
        }
    }

    /**
     * Runs only when proFlag is set. The no-ads icon and menu item are hidden outright when
     * "no_tab" is stored, when either ads-active flag is false, or when TotalCounter has not
     * passed counterAdsStart. Otherwise the purchase status picks which pair of App_Settings keys
     * decides each one.
     */
    void updateAdVisibility() {
        if (AppState.proFlag) {
            SharedPreferences activePrefs = getContext().getSharedPreferences("AdsActive1", Context.MODE_PRIVATE);
            SharedPreferences activePrefs2 = getContext().getSharedPreferences("AdsActive2", Context.MODE_PRIVATE);
            SharedPreferences counterPrefs = getContext().getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE);
            SharedPreferences counterPrefs2 = getContext().getSharedPreferences("counterAdsStart", Context.MODE_PRIVATE);
            // TotalCounter < counterAdsStart + 1 is the same as TotalCounter <= counterAdsStart.
            // With counterAdsStart 3, a count of 3 hides both, and a count of 4 falls through to
            // the status switch.
            if (getContext().getSharedPreferences("kha", Context.MODE_PRIVATE).getBoolean("no_tab", false) || !activePrefs2.getBoolean("AdsActive2", AdsManager.adsActiveDefault) || !activePrefs.getBoolean("AdsActive1", true) || counterPrefs.getInt("TotalCounter", 0) < counterPrefs2.getInt("counterAdsStart", 0) + 1) {
                SettingsScreen.iconView.setVisibility(View.INVISIBLE);
                noAdsMenuItem.setVisible(false);
            } else {
                SharedPreferences adPrefs = getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
                // Each visibility key defaults to true, so an item stays visible only when its key
                // is stored as false. Statuses other than "free", "old" and "pro" change nothing.
                switch (AppState.getPurchaseStatus(getContext())) {
                    case "free":
                        if (adPrefs.getBoolean("no_ad_icon_free_invisible", true)) {
                            SettingsScreen.iconView.setVisibility(View.INVISIBLE);
                        }
                        if (adPrefs.getBoolean("no_ad_donate_icon_free_invisible", true)) {
                            noAdsMenuItem.setVisible(false);
                        }
                        break;
                    case "old":
                        if (adPrefs.getBoolean("no_ad_icon_old_invisible", true)) {
                            SettingsScreen.iconView.setVisibility(View.INVISIBLE);
                        }
                        if (adPrefs.getBoolean("no_ad_donate_icon_old_invisible", true)) {
                            noAdsMenuItem.setVisible(false);
                        }
                        break;
                    case "pro":
                        if (adPrefs.getBoolean("no_ad_icon_pro_invisible", true)) {
                            SettingsScreen.iconView.setVisibility(View.INVISIBLE);
                        }
                        if (adPrefs.getBoolean("no_ad_donate_icon_pro_invisible", true)) {
                            noAdsMenuItem.setVisible(false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Installs the boost handler on the static button. A press is accepted only while boosterReady
     * is set. It snapshots the RAM figures, greys the button and flattens both cards, then shows
     * the overlay prompt, starts the service after a wait, or shows the accessibility prompt.
     */
    void setupBoosterButton() {
        boosterButton.setOnClickListener(new View.OnClickListener() {
            // Replaces the OK button's click with one that opens the overlay-permission screen for
            // this package (request code 1001) and dismisses the dialog. It runs from the show
            // listener because AlertDialog creates its buttons only when shown.
            private void bindOverlayButton(AlertDialog dialog, DialogInterface di) {
                (AppState.isRtl ? dialog.getButton(AlertDialog.BUTTON_POSITIVE) : dialog.getButton(AlertDialog.BUTTON_NEUTRAL)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getContext().getPackageName()));
                        startActivityForResult(intent, 1001);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onClick(View view) {
                try {
                    if (boosterReady) {
                        AppState.activityResumed = foregroundService_s.startRequested = AppState.cacheMode = false;
                        boosterReady = false;
                        // Saves the current reading, so later updates cannot show less free RAM
                        // than the figure at this press.
                        lastKnownGb = availableGb;
                        lastKnownPercent = percent;
                        AppState.cacheMode = false;
                        boosterButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
                        firstCard.setCardBackgroundColor(Color.TRANSPARENT);
                        secondCard.setCardBackgroundColor(Color.TRANSPARENT);
                        firstCard.setCardElevation(0);
                        secondCard.setCardElevation(0);
                        // The overlay prompt appears only when checkAccess is false, the API level
                        // is 23 to 28 and overlay drawing is not granted. Because &&
                        // short-circuits, canDrawOverlays, which exists from API 23, is only
                        // called at those levels.
                        if (!AppState.checkAccess(getContext(), getActivity()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.canDrawOverlays(getContext())) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                            dialogBuilder.setTitle(R.string.need_permsion);
                            dialogBuilder.setMessage(R.string.message_permission_overlay);
                            // With isRtl the OK action is the positive button, otherwise the
                            // neutral one. bindOverlayButton picks the same button.
                            if (AppState.isRtl) {
                                // The button is built with a null listener, and bindOverlayButton
                                // sets its click once the dialog is shown.
                                dialogBuilder.setPositiveButton(R.string.ok, null);
                            } else {
                                dialogBuilder.setNeutralButton(R.string.ok, null);
                            }
                            dialogBuilder.setCancelable(false);
                            AlertDialog dialog = dialogBuilder.create();
                            dialog.setOnShowListener(di -> bindOverlayButton(dialog, di));
                            dialog.show();
                        } else {
                            // When serviceAlive is false, the accessibility prompt is shown
                            // instead of starting the service.
                            if (AppState.serviceAlive) {
                                // Waits on a background thread, 4 s in total when runningAppsReady
                                // is false and none when it is true. The service start is then
                                // posted to the UI thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Two 2 s sleeps, each skipped if runningAppsReady is
                                            // already set. A flag that turns true during the first
                                            // sleep therefore saves the second one.
                                            if (!AppState.runningAppsReady)
                                                Thread.sleep(2000);
                                            if (!AppState.runningAppsReady) {
                                                Thread.sleep(2000);
                                            }
                                            // currentActivity is read after the wait, so the
                                            // activity current at that moment runs the start.
                                            AppState.currentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // The service is started with action "1" only if
                                                        // runningCount is positive. Otherwise a toast
                                                        // reports that all apps are stopped.
                                                        if (AppState.runningCount > 0) {
                                                            Intent service1 = new Intent(getContext(), CleanMasterAccessbilityService.class);
                                                            service1.setAction("1");
                                                            getContext().startService(service1);
                                                        } else {
                                                            Toast.makeText(getContext(), R.string.All_apps_stoped, Toast.LENGTH_LONG).show();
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
                            } else {
                                showAccessibilityDialog();
                            }
                        }
                        // Runs on every accepted press, whatever branch was taken. After 2 s the
                        // button and cards regain their colors and elevation, and 3 s after that
                        // boosterReady is set again, so new presses are ignored for about 5 s.
                        new Handler().postDelayed(new Runnable() {
                            private void resetBoosterReady() {
                                boosterReady = true;
                            }

                            @Override
                            public void run() {
                                boosterButton.setBackgroundColor(Color.parseColor("#214291"));
                                firstCard.setCardBackgroundColor(Color.parseColor("#fafafa"));
                                secondCard.setCardBackgroundColor(Color.parseColor("#00FF1616"));
                                firstCard.setCardElevation(1);
                                secondCard.setCardElevation(1);
                                new Handler().postDelayed(() -> resetBoosterReady(), 3000);
                            }
                        }, 2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AppState.isRtl) {
            rootView = inflater.inflate(R.layout.fragment_booster_rtl, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_booster, container, false);
        }
        bindViews();
        setupViews();
        setupListeners();
        setupRecycler();
        setupBoosterButton();
        updateMemoryInfo();
        setupRefreshListener();
        setupSwitches();
        updateAdVisibility();
        return rootView;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.HD_Image_Sendr) {
            // The store URI is the string resource prefix followed by a fixed package name.
            Uri uri = Uri.parse(getString(R.string.marketBazarOrGooglePlay) + "com.hdimage.whatssender");
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getActivity().startActivity(rateIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), " unable to find google play app", Toast.LENGTH_LONG).show();
            }
        }
        if (id == R.id.ADSTester) {
            startActivity(new Intent(getContext(), pruches_tester.class));
        }
        if (id == R.id.No_ads) {
            startActivity(new Intent(getContext(), InAppBilling.class));
        }
        if (id == R.id.ConsentItem) {
            try {
                // Sets the flag on consentFormNotifier; what follows is up to its listener.
                AppState.consentFormNotifier.setFlag(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (id == R.id.Feedback) {
            Intent intent;
            // falseValue chooses the fixed address, otherwise the address comes from the gmail
            // string resource. ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
            if (AppState.falseValue) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@support.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
            } else {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.gmail), null));
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
            startActivity(Intent.createChooser(intent, ""));
        }
        if (id == R.id.Language_problem) {
            Intent intent;
            // Same address choice as the feedback item, with the translation-problems subject.
            if (AppState.falseValue) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@support.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.translation_problems));
            } else {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.gmail), null));
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.translation_problems));
            startActivity(Intent.createChooser(intent, ""));
        }
        if (id == R.id.Booster_problem) {
            Intent intent;
            // Same address choice again, with the booster-problems subject.
            if (AppState.falseValue) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@support.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.booster_problems));
            } else {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.gmail), null));
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.booster_problems));
            startActivity(Intent.createChooser(intent, ""));
        }
        if (id == R.id.ForceStop_Mode) {
            startActivity(new Intent(getContext(), settings_MultiBooster.class));
        }
        if (id == R.id.Language) {
            startActivity(new Intent(getContext(), language_Activity.class));
        }
        if (id == R.id.nav_share) {
            Intent sharecard = new Intent(Intent.ACTION_SEND);
            sharecard.setType("text/plain");
            String shareBodeText;
            // falseValue picks a fixed message with a store link. Otherwise the text is the
            // shareText resource followed by this package name, and a subject is added only in
            // that branch.
            if (AppState.falseValue) {
                shareBodeText = "\u0633\u0644\u0627\u0645 \u0634\u0645\u0627 \u0645\u06cc\u062a\u0648\u0646\u06cc\u062f \u06af\u0648\u0634\u06cc\u062a\u0648 \u0633\u0631\u06cc\u0639 \u06a9\u0646 \u0631\u0627 \u0627\u0632 \u0644\u06cc\u0646\u06a9 \u0632\u06cc\u0631 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f " + "" + "\n"
                        + "https://cafebazaar.ir/app/com.booster.ram";
            } else {
                shareBodeText = getString(R.string.shareText) + getContext().getPackageName();
                sharecard.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
            }
            sharecard.putExtra(Intent.EXTRA_TEXT, shareBodeText);
            startActivity(Intent.createChooser(sharecard, "Share via"));
        }
        if (id == R.id.Notification) {
            // Toggles "key_notification", which defaults to true. When it is on, this clears
            // messages 1 and 2 from the service handler, stops the service and stores false. When
            // it is off, it starts the service with the start-foreground action and stores true.
            // Each service call has its own try, so the preference is still written if one fails.
            prefsEditor = notificationPrefs.edit();
            if (notificationPrefs.getBoolean("key_notification", true)) {
                try {
                    foregroundService_s.handler.removeMessages(2);
                    foregroundService_s.handler.removeMessages(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent stopIntent = new Intent(getContext(), foregroundService_s.class);
                    getContext().stopService(stopIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getContext(), R.string.Notification_Disabled, Toast.LENGTH_SHORT).show();
                prefsEditor.putBoolean("key_notification", false);
                prefsEditor.apply();
            } else {
                Toast.makeText(getContext(), R.string.Notification_Enabled, Toast.LENGTH_SHORT).show();
                try {
                    Intent startIntent = new Intent(getContext(), foregroundService_s.class);
                    startIntent.setAction("com.tv.tv.action.startforeground");
                    getContext().startService(startIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                prefsEditor.putBoolean("key_notification", true);
                prefsEditor.apply();
            }
        }
        // A missing browser is caught and only printed.
        if (id == R.id.privery) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privce))));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The start drawer is closed after any item.
        AppState.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onResume() {
        // Re-arms the boost button on every resume, cutting short the 5 s lock if the user left
        // and came back.
        boosterReady = true;
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The running-apps count waits for the next view's footer and switches.
        SettingsScreen.footerText = null;
        SettingsScreen.userAppsSwitch = null;
        SettingsScreen.systemAppsSwitch = null;
        super.onDestroyView();
    }

    /**
     * Replaces whitelistChangedNotifier with a fresh notifier whose flag change reloads the whitelist list.
     */
    void setupRefreshListener() {
        SettingsScreen.whitelistChangedNotifier = new FlagNotifier();
        SettingsScreen.whitelistChangedNotifier.setListener(new FlagNotifier.OnFlagChangedListener() {
            @Override
            public void onFlagChanged() {
                loadSelectedApps();
            }
        });
    }

    /**
     * Binds a new adapter to the shared itemList and loads the whitelist. selectedAppsPrefs must
     * already be set by setupViews.
     */
    void setupRecycler() {
        appsAdapter = new BoosterAdapter(SettingsScreen.itemList, getContext());
        appsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        appsRecycler.setAdapter(appsAdapter);
        loadSelectedApps();
    }

    /**
     * The stored states are applied before the listeners are attached, so these setChecked calls
     * do not write preferences or raise the notifier.
     */
    void setupSwitches() {
        systemAppsPrefs = getContext().getSharedPreferences("SystemApps", Context.MODE_PRIVATE);
        systemAppsEnabled = systemAppsPrefs.getBoolean("SystemApps", false);
        userAppsEnabled = systemAppsPrefs.getBoolean("UserApps", true);
        SettingsScreen.systemAppsSwitch.setChecked(systemAppsEnabled);
        SettingsScreen.userAppsSwitch.setChecked(userAppsEnabled);
        SettingsScreen.systemAppsSwitch.setOnCheckedChangeListener((button, checked) -> onSystemAppsToggled(button, checked));
        SettingsScreen.userAppsSwitch.setOnCheckedChangeListener((button, checked) -> onUserAppsToggled(button, checked));
        System.out.println("switch user " + SettingsScreen.userAppsSwitch.isChecked() + " sys " + SettingsScreen.userAppsSwitch);
    }

    /**
     * Accessibility prompt. The OK and help roles swap between positive and neutral buttons
     * depending on isRtl, matching the layout direction. The help button opens the tutorial.
     */
    public void showAccessibilityDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(R.string.AccDialogTitel2);
        dialogBuilder.setMessage(R.string.AccDialog_message);
        if (AppState.isRtl) {
            dialogBuilder.setPositiveButton(R.string.ok, null);
            dialogBuilder.setNeutralButton(R.string.more_help, null);
        } else {
            dialogBuilder.setNeutralButton(R.string.ok, null);
            dialogBuilder.setPositiveButton(R.string.more_help, null);
        }
        dialogBuilder.setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();
        // Button listeners are set on show because getButton returns null before then. Setting
        // them on the buttons also replaces the default dismiss-on-click, so OK dismisses
        // explicitly and help leaves the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                Button button;
                Button button2;
                if (AppState.isRtl) {
                    button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    button2 = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                } else {
                    button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    button2 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                }
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TutorialS.useFirstVideo = Boolean.valueOf(true);
                        Intent intent = new Intent(getContext(), TutorialS.class);
                        startActivity(intent);
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A fresh serviceConnectedNotifier is armed before leaving for settings.
                        // When its flag changes, the service starts with action "1" and the
                        // pending-return flags are cleared.
                        SettingsScreen.serviceConnectedNotifier = new FlagNotifier();
                        SettingsScreen.serviceConnectedNotifier.setListener(new FlagNotifier.OnFlagChangedListener() {
                            @Override
                            public void onFlagChanged() {
                                AppState.accessibilityRequested = SettingsScreen.accessibilitySettingsOpened = false;
                                Intent intent = new Intent(getContext(), CleanMasterAccessbilityService.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.setAction("1");
                                getContext().startService(intent);
                                System.out.println("bv2Test :" + SettingsScreen.serviceConnectedNotifier.getFlag());
                            }
                        });
                        dialog.dismiss();
                        // accessibilitySettingsOpened is set just before settings opens, and the
                        // notifier's listener clears it again.
                        SettingsScreen.accessibilitySettingsOpened = true;
                        // When checkAccess is true, the general settings screen opens for a result
                        // (request code 0). Otherwise a vendor-specific accessibility action is
                        // tried, and if it cannot start, the standard accessibility settings open
                        // instead.
                        if (AppState.checkAccess(getContext(), getActivity())) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        } else {
                            try {
                                Intent intent = new Intent("com.samsung.accessibility.installed_service");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            } catch (Exception e) {
                                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        });
        // Applies the stored language just before the dialog is shown.
        applyLocale();
        dialog.show();
    }

    /**
     * Looks up every view this fragment uses and publishes the shared ones through static
     * SettingsScreen fields, some of which onDestroyView clears. It also wires the drawer icon,
     * the consent and no-ads menu items, and a placeholder navigation listener that setupViews
     * later replaces.
     */
    void bindViews() {
        SettingsScreen.bottomBar = rootView.findViewById(R.id.linear_main_booster);
        SettingsScreen.titleText = rootView.findViewById(R.id.Text_tester);
        SettingsScreen.iconView = rootView.findViewById(R.id.NoADIcon);
        SettingsScreen.subtitleText = rootView.findViewById(R.id.text_descripton_whitelist);
        SettingsScreen.systemAppsSwitch = rootView.findViewById(R.id.systemAppId);
        SettingsScreen.userAppsSwitch = rootView.findViewById(R.id.userAppId);
        whitelistLayout = rootView.findViewById(R.id.textView7_Whitedialog);
        appsRecycler = rootView.findViewById(R.id.recycleView);
        availableRamText = rootView.findViewById(R.id.AvalibleRam);
        totalRamText = rootView.findViewById(R.id.TotalRam);
        SettingsScreen.footerText = rootView.findViewById(R.id.TxtRunning);
        boosterButton = rootView.findViewById(R.id.multi_booster);
        scrollView = rootView.findViewById(R.id.scrollView_booster);
        lockFocusLayout = rootView.findViewById(R.id.booster_lockFocuse);
        firstCard = rootView.findViewById(R.id.cardView5);
        secondCard = rootView.findViewById(R.id.cardView6);
        arcProgress = rootView.findViewById(R.id.arc_progress);
        SettingsScreen.logoView = rootView.findViewById(R.id.Navigation_icon);
        SettingsScreen.topBar = rootView.findViewById(R.id.cons_text_hint_recycle);
        SettingsScreen.logoView.setOnClickListener(view -> AppState.drawerLayout.openDrawer(GravityCompat.START));
        Menu menuNav = AppState.navigationView.getMenu();
        MenuItem consentItem = menuNav.findItem(R.id.ConsentItem);
        noAdsMenuItem = menuNav.findItem(R.id.No_ads);
        SharedPreferences prefs = getContext().getSharedPreferences("kha", Context.MODE_PRIVATE);
        SharedPreferences consentPrefs = getContext().getSharedPreferences("MyConsent", Context.MODE_PRIVATE);
        // The consent item becomes visible when consentItemNotifier's flag changes, and also on start
        // for EU users without no_tab.
        AppState.consentItemNotifier.setListener(() -> {
            try {
                consentItem.setVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        if (consentPrefs.getBoolean("InEu", false) && !prefs.getBoolean("no_tab", false)) {
            consentItem.setVisible(true);
        }
        // "no_tab" hides the no-ads menu item from the start, and updateAdVisibility may also hide
        // it.
        if (prefs.getBoolean("no_tab", false)) {
            noAdsMenuItem.setVisible(false);
        }
        // Returns false, so no item is shown as selected until setupViews installs this fragment
        // as the listener.
        AppState.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                return false;
            }
        });

        AppState.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
    }

    /**
     * Starts the first package's launch intent, removes it from the list and calls itself again
     * with the shortened list 2 s later; an empty list shows "Done". Example: three packages open
     * at 0, 2 and 4 s, and "Done" appears at 6 s. The list is changed in place, so the caller's
     * list ends up empty.
     */
    void launchAppsInSequence(List<String> appsToLaunch) {
        if (appsToLaunch.size() > 0) {
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(appsToLaunch.get(0));
            startActivity(intent);
            appsToLaunch.remove(0);
            new Handler().postDelayed(() -> continueLaunch(appsToLaunch), 2000);
        } else {
            Toast.makeText(getContext(), "Done", Toast.LENGTH_LONG).show();
        }
    }
}
