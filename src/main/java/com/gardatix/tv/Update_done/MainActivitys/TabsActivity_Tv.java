/*
 * Runs the main TV screen: a pager holding a booster tab and, on API 23 and up, a cache-cleaner
 * tab, plus a chain of background and delayed startup work. A worker thread lists launchable
 * installed apps into static AppState lists, then raises runningAppsNotifier, whose listener
 * refreshRunningAppsCount turns those lists into the running-app count shown in
 * SettingsScreen.footerText. Alongside this, a Play Billing connection restores in-app purchases,
 * and two Firebase Remote Config fetches copy ad, pricing and minimum-version settings into many
 * SharedPreferences files read elsewhere. onResume either shows a ready ad or raises
 * appScanNotifier, whose listener startAppScan starts a new listing thread. The filterPending flag
 * keeps onResume from starting more work until that thread finishes. A polling thread watches the
 * focused view and switches descendant focusability on each fragment's lock layout, which limits
 * where D-pad focus can go in the active tab.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.gardatix.tv.AdsManager;
import com.gardatix.tv.App;
import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MySplash;
import com.gardatix.tv.Update_done.forgrond.MyWorkManager_periodic;
import com.gardatix.tv.Update_done.forgrond.StartActivityOnBootReceiver;
import com.gardatix.tv.Update_done.FlagNotifier;
import com.gardatix.tv.Update_done.puruches.InAppBilling;
import com.gardatix.tv.LocaleHelper;
import com.gardatix.tv.old.CleanMasterAccessbilityService;
import com.gardatix.tv.old.ExitHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Listens to its own ViewPager for tab changes and is the Play Billing purchase listener; owned
 * purchases are read once, when the billing connection is set up in initBillingClient.
 */
public class TabsActivity_Tv extends AppCompatActivity

        implements

        ViewPager.OnPageChangeListener, PurchasesUpdatedListener {


    /**
     * True while the booster tab (logical position 0) is shown. Static, and read by the
     * monitorFocus thread to decide which fragment's lock layout to change.
     */
    public static Boolean isMainTabSelected = true;
    /**
     * Static so it lasts across activity recreation within the process; checkMinVersion uses it to
     * send the user to the MinVer update screen at most once an hour. It starts at 0, so the first
     * check always passes the time test.
     */
    private static long lastForceUpdateCheck;
    ViewPager viewPager;
    FragmentTabAdapter pagerAdapter;
    FirebaseRemoteConfig adsRemoteConfig;
    FirebaseRemoteConfig otherRemoteConfig;
    /**
     * Gate for onResume work: set true when onResume begins, and cleared when collectInstalledApps
     * finishes, when the first resume returns early, or on any caught failure, so the next resume
     * can proceed.
     */
    Boolean filterPending = false;
    /**
     * Scratch holder for the label of the package being processed in collectInstalledApps; written
     * only on the listing thread.
     */
    String appLabel = "";
    /**
     * True only until the first onResume after creation, which then returns before any ad or
     * rescan, because onCreate has already started a listing thread.
     */
    Boolean skipAdOnResume = true;
    /**
     * Label sent with the ads analytics event; it switches to "B1_True" once the ads config
     * reports enabled, and stays that way for the life of the activity.
     */
    String adStatusLabel = "B1_False";
    /**
     * Filled by applyLanguage from the "language" preferences, default "en".
     */
    String languageCode;
    private FirebaseAnalytics analytics;
    /**
     * Stop signal for the monitorFocus loop. volatile so the polling thread sees the write made by
     * onDestroy on the main thread.
     */
    volatile Boolean isDestroyed = false;
    /**
     * Re-entry guard for refreshRunningAppsCount; it is set back to true as soon as the
     * synchronous part finishes, not after the delayed retries.
     */
    Boolean runningAppsIdle = true;
    /**
     * Built on a worker thread by initBillingClient, so it can still be null when onDestroy runs;
     * onDestroy checks for that.
     */
    BillingClient billingClient;




    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    /**
     * Acts only on a successful fetch. When the remote AdsActive1 flag is true, it stores true in
     * the AdsActive1 preferences, which makes fetchAdsRemoteConfig stop fetching on later
     * launches. It then logs a SELECT_CONTENT analytics event carrying adStatusLabel. A failed
     * fetch writes and logs nothing.
     */
    private void onAdsFetched(Task<Boolean> task) {
        if (task.isSuccessful()) {
            Boolean adEnabled = adsRemoteConfig.getBoolean("AdsActive1");
            Log.d("TAGMy", "myBoolean Is " + adEnabled);
            if (adEnabled) {

                // This branch only ever stores true; a false remote value leaves an earlier stored
                // true as it was.
                SharedPreferences p = getSharedPreferences("AdsActive1", MODE_PRIVATE);
                SharedPreferences.Editor ed = p.edit();
                ed.putBoolean("AdsActive1", true);
                ed.apply();

                adStatusLabel = "B1_True";

            }

            // Logged on every successful fetch, with "B1_False" when the flag was off and
            // "B1_True" when it was on.
            Bundle eventData = new Bundle();
            eventData.putString(FirebaseAnalytics.Param.ITEM_ID, adStatusLabel);
            eventData.putString(FirebaseAnalytics.Param.CONTENT_TYPE, adStatusLabel);
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventData);

        }
    }

    /**
     * Body of the thread started by startInstalledAppsThread. On success collectInstalledApps
     * clears filterPending itself. Here it is cleared only when that method throws, so a failed
     * listing does not block later onResume passes.
     */
    private void loadInstalledApps() {
        try {
            collectInstalledApps();

            System.out.println("List Ready");
        } catch (Exception e) {
            e.printStackTrace();
            filterPending = false;
        }
    }

    /**
     * Runs on the main thread when fetchOtherRemoteConfig completes. AdsActive2 is written on
     * every successful fetch. Everything else is written only when activation changed values, or
     * when App_Settings has no Default_AdService yet. Because that key is written inside the
     * block, the block runs on the first successful fetch and afterwards only when new values were
     * activated. A failed task leaves every stored value unchanged.
     */
    private void onOtherRemoteConfigFetched(Task<Boolean> task) {
        System.out.println("turbo10 OtherRemoteConfings taskisSuccessful? " + task.isSuccessful());
        if (task.isSuccessful()) {


            // fetchAndActivate yields true when newly fetched values were activated, and false
            // when the active config was already current.
            boolean updated = task.getResult();

            System.out.println("turbo10 OtherRemoteConfings updated? " + updated);

            SharedPreferences p = getSharedPreferences("AdsActive2", MODE_PRIVATE);
            SharedPreferences.Editor ed = p.edit();
            ed.putBoolean("AdsActive2", otherRemoteConfig.getBoolean("AdsActive2_Tv"));
            ed.apply();


            SharedPreferences myPrefs = getSharedPreferences("App_Settings", 0);

            if (updated || !myPrefs.contains("Default_AdService")) {
                Log.d("TAGs", "Config params updated: " + updated);

                // AdsActive3 is only ever set to true here. onCreate treats a missing AdsActive3
                // as true when deciding whether to call fetchAdsRemoteConfig.
                if (otherRemoteConfig.getBoolean("AdsActive3_Tv")) {

                    SharedPreferences adsActivePrefs = getSharedPreferences("AdsActive", MODE_PRIVATE);
                    SharedPreferences.Editor adsActiveEditor = adsActivePrefs.edit();
                    adsActiveEditor.putBoolean("AdsActive3", true);
                    adsActiveEditor.apply();

                }


                // Each ad-unit string is copied only when the remote value is non-empty, so a
                // blank remote entry keeps whatever App.editor stored before.
                if (!otherRemoteConfig.getString("Ads_Native2").isEmpty())
                    App.editor.putString("Ads_Native", otherRemoteConfig.getString("Ads_Native2")).apply();

                if (!otherRemoteConfig.getString("InterstitialEnd2").isEmpty())
                    App.editor.putString("InterstitialEnd", otherRemoteConfig.getString("InterstitialEnd2")).apply();

                if (!otherRemoteConfig.getString("InterstitialStart2").isEmpty())
                    App.editor.putString("InterstitialStart", otherRemoteConfig.getString("InterstitialStart2")).apply();

                if (!otherRemoteConfig.getString("InterstitialOther2").isEmpty())
                    App.editor.putString("InterstitialOther", otherRemoteConfig.getString("InterstitialOther2")).apply();

                if (!otherRemoteConfig.getString("BannerID2").isEmpty())
                    App.editor.putString("BannerID", otherRemoteConfig.getString("BannerID2")).apply();

                if (!otherRemoteConfig.getString("AppIdAdMob2").isEmpty())
                    App.editor.putString("AppIdAdMob", otherRemoteConfig.getString("AppIdAdMob2")).apply();

                if (!otherRemoteConfig.getString("AdMob_AppID_Dynamic_Static2").isEmpty())
                    App.editor.putString("AdMob_AppID_Dynamic_Static", otherRemoteConfig.getString("AdMob_AppID_Dynamic_Static2")).apply();

                // Retry limits arrive as strings and go through Integer.parseInt; a value such as
                // "3x" throws, the exception is printed, and the stored limit keeps its earlier
                // value.
                if (!otherRemoteConfig.getString("Max_Retry_NativeAd").isEmpty()) {
                    try {
                        App.editor.putInt("Max_Retry_NativeAd", Integer.parseInt(otherRemoteConfig.getString("Max_Retry_NativeAd"))).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!otherRemoteConfig.getString("Max_Retry_InterstitialAd").isEmpty()) {
                    try {
                        App.editor.putInt("Max_Retry_InterstitialAd", Integer.parseInt(otherRemoteConfig.getString("Max_Retry_InterstitialAd"))).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Other Ads Config

                App.editor.putString("Default_AdService", otherRemoteConfig.getString("Default_AdService")).apply();

                // Unlike the ad-unit ids above, these fallback settings are copied even when
                // empty, so a blank remote value overwrites the stored one.
                App.editor.putString("After_Failed_AdMob", otherRemoteConfig.getString("After_Failed_AdMob")).apply();
                App.editor.putString("After_Failed_FaceBook", otherRemoteConfig.getString("After_Failed_FaceBook")).apply();
                App.editor.putString("After_Failed_Unity", otherRemoteConfig.getString("After_Failed_Unity")).apply();
                App.editor.putString("After_Failed_IronSource", otherRemoteConfig.getString("After_Failed_IronSource")).apply();
                App.editor.putString("After_Failed_AdColony", otherRemoteConfig.getString("After_Failed_AdColony")).apply();



                if (!otherRemoteConfig.getString("After_Failed_NativeAd").isEmpty())
                    App.editor.putString("After_Failed_NativeAd", otherRemoteConfig.getString("After_Failed_NativeAd")).apply();



                // Active Ad Service

                App.editor.putBoolean("Unity_Active", otherRemoteConfig.getBoolean("Unity_Active")).apply();

                // Per-network on/off switches, copied as booleans on every run of this block.
                App.editor.putBoolean("AdMob_Active", otherRemoteConfig.getBoolean("AdMob_Active")).apply();

                App.editor.putBoolean("FaceBook_Active", otherRemoteConfig.getBoolean("FaceBook_Active")).apply();

                App.editor.putBoolean("AdColony_Active", otherRemoteConfig.getBoolean("AdColony_Active")).apply();

                App.editor.putBoolean("IronSource_Active", otherRemoteConfig.getBoolean("IronSource_Active")).apply();


                App.editor.putBoolean("BannerAds_Active", otherRemoteConfig.getBoolean("BannerAds_Active")).apply();


                // All Services App Key

                App.editor.putString("Id_FB", otherRemoteConfig.getString("Id_FB")).apply();

                // App keys and unit ids are copied as they are, empty or not.
                App.editor.putString("Id_unity", otherRemoteConfig.getString("Id_unity")).apply();
                App.editor.putString("adUnitId_Unity", otherRemoteConfig.getString("adUnitId_Unity")).apply();

                App.editor.putString("AdColonyId", otherRemoteConfig.getString("AdColonyId")).apply();
                App.editor.putString("UnitIDAdColony", otherRemoteConfig.getString("UnitIDAdColony")).apply();

                App.editor.putString("AppId_IronSource", otherRemoteConfig.getString("AppId_IronSource")).apply();




                // Shares the App_Settings file with the contains checks above and with
                // updateAdOpenCounter, which reads pro_bought, old_user and the AD_OnOpen limits.
                SharedPreferences.Editor edms = myPrefs.edit();
                SharedPreferences p2 = getSharedPreferences("sharePreferenceCounter", 0);

                // pro_bought and old_user are decided once, the first time no pro_bought key
                // exists. Example: TotalCounter 6 (above 5) gives old_user true and pro_bought
                // false; a TotalCounter from 0 to 5 takes pro_bought from the remote config and
                // sets old_user false.
                if (!myPrefs.contains("pro_bought")) {
                    if (p2.getInt("TotalCounter", 0) > 5) {
                        edms.putBoolean("old_user", true).apply();

                        edms.putBoolean("pro_bought", false).apply();

                    } else {
                        edms.putBoolean("pro_bought", otherRemoteConfig.getBoolean("pro_bought")).apply();
                        edms.putBoolean("old_user", false).apply();
                    }
                }

                // Remote numbers come back as doubles and the int cast truncates them, so 3.9 is
                // stored as 3; the TV variants of the keys are the ones read.
                edms.putInt("AD_OnOpen_pro_bought_Time", (int) otherRemoteConfig.getDouble("AD_OnOpen_pro_bought_Time_Tv")).apply();
                edms.putInt("AD_OnOpen_Time", (int) otherRemoteConfig.getDouble("AD_OnOpen_Time_Tv")).apply();
                edms.putInt("AD_OnOpen_old_user_Time", (int) otherRemoteConfig.getDouble("AD_OnOpen_old_user_Time_Tv")).apply();
                System.out.println("AD_OnOpen " + otherRemoteConfig.getDouble("AD_OnOpen_Time"));

                edms.putBoolean("no_ad_icon_pro_invisible", otherRemoteConfig.getBoolean("no_ad_icon_pro_invisible")).apply();
                edms.putBoolean("no_ad_icon_free_invisible", otherRemoteConfig.getBoolean("no_ad_icon_free_invisible")).apply();
                edms.putBoolean("no_ad_icon_old_invisible", otherRemoteConfig.getBoolean("no_ad_icon_old_invisible")).apply();

                edms.putBoolean("no_ad_donate_icon_pro_invisible", otherRemoteConfig.getBoolean("no_ad_donate_icon_pro_invisible")).apply();
                edms.putBoolean("no_ad_donate_icon_free_invisible", otherRemoteConfig.getBoolean("no_ad_donate_icon_free_invisible")).apply();
                edms.putBoolean("no_ad_donate_icon_old_invisible", otherRemoteConfig.getBoolean("no_ad_donate_icon_old_invisible")).apply();


                edms.putInt("TimeOut_ADStarter", (int) otherRemoteConfig.getDouble("TimeOut_ADStarter")).apply();

                edms.putString("privce", otherRemoteConfig.getString("privce")).apply();

                // fetchAdsRemoteConfig compares this threshold against TotalCounter. Because the
                // value is stored only here, a missing remote value is stored as 0, which lets the
                // ads fetch run at once.
                SharedPreferences counterAdsStartPrefs = getSharedPreferences("counterAdsStart", MODE_PRIVATE);
                SharedPreferences.Editor counterAdsStartEditor = counterAdsStartPrefs.edit();
                counterAdsStartEditor.putInt("counterAdsStart", (int) otherRemoteConfig.getDouble("counterAdsStart"));
                counterAdsStartEditor.apply();


                // The same local preference and editor variables are reused for several single-key
                // files, each named the same as the key it holds.
                p = getSharedPreferences("ShareRate", MODE_PRIVATE);
                ed = p.edit();
                ed.putInt("ShareRate", (int) otherRemoteConfig.getDouble("ShareRate"));
                ed.apply();

                Log.d("OtherRemoteConfings", "OtherRemoteConfings:  " + (int) otherRemoteConfig.getDouble("ShareRate"));

                p = getSharedPreferences("ADS_AutoLock_Remote", MODE_PRIVATE);
                ed = p.edit();
                ed.putBoolean("ADS_AutoLock_Remote", otherRemoteConfig.getBoolean("ADS_AutoLock_Remote"));
                ed.apply();


                p = getSharedPreferences("firebaseMessaging", MODE_PRIVATE);
                ed = p.edit();
                ed.putBoolean("firebaseMessaging", otherRemoteConfig.getBoolean("firebaseMessaging"));
                ed.apply();


                p = getSharedPreferences("AppKey", MODE_PRIVATE);
                ed = p.edit();
                ed.putString("AppKey", otherRemoteConfig.getString("AppKay"));
                ed.apply();


                // checkMinVersion reads MinMinVer and MinVer during onCreate, before this delayed
                // fetch stores new values, so a changed threshold takes effect from the next
                // creation.
                p = getSharedPreferences("MinMinVer", MODE_PRIVATE);
                ed = p.edit();
                ed.putInt("MinMinVer", (int) otherRemoteConfig.getDouble("MinMinVer_Tv"));
                ed.apply();

                p = getSharedPreferences("MinVer", MODE_PRIVATE);
                ed = p.edit();
                ed.putInt("MinVer", (int) otherRemoteConfig.getDouble("MinVer_Tv"));

                ed.apply();


                p = getSharedPreferences("CheshmakRemote_On", MODE_PRIVATE);
                ed = p.edit();
                ed.putBoolean("CheshmakRemote_On", otherRemoteConfig.getBoolean("CheshmakRemote_On"));
                ed.apply();

                p = getSharedPreferences("MyConsent", MODE_PRIVATE);
                ed = p.edit();
                ed.putInt("MinConsentInit", (int) otherRemoteConfig.getDouble("MinConsentInit_Tv"));
                ed.apply();

            }


        } else {
            // Only printed; the previous stored values stay in force until a later fetch succeeds.
            System.out.println("turbo10 OtherRemoteConfings Fetch failed");
        }
    }

    /**
     * A minimum fetch interval of 1 second means almost every call reaches the network instead of
     * reusing cached values. Defaults come from up to three XML resources chosen by AppState
     * flags. The result goes to onOtherRemoteConfigFetched through a listener bound to this
     * activity, which the Tasks API removes when the activity stops. Any exception while setting
     * up is only printed.
     */
    private void fetchOtherRemoteConfig() {
        try {

            // FirebaseRemoteConfig.getInstance() returns the same default-app instance for both
            // config fields, so this 1-second interval and the 86400-second one in
            // fetchAdsRemoteConfig replace each other, and the call made last applies.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(1)
                    .build();
            otherRemoteConfig.setConfigSettingsAsync(configSettings);

            if (AppState.falseValue)
                otherRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_cafe);


            if (AppState.trueValue)
                otherRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_free);

            if (AppState.proFlag)
                otherRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_pro);


            System.out.println("turbo10 OtherRemoteConfings1");
            otherRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, task -> onOtherRemoteConfigFetched(task));
            System.out.println("turbo10 OtherRemoteConfing 2");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("turbo10 OtherRemoteConfing Error1");
        }
    }


    /**
     * Runs on its own thread from initBillingInBackground. First it steps a two-stage flag in the
     * AdsActive2 preferences. Then it connects to Play Billing and, once connected, hands each
     * owned in-app purchase to InAppBilling.grantVip. Any exception is printed and clears
     * filterPending.
     */
    private void initBillingClient() {
        try {

            SharedPreferences adsActive2Prefs = getSharedPreferences("AdsActive2", MODE_PRIVATE);

            // Two-stage example: with AdsActive2Actviter true and AdsActive2Actviter2 false, this
            // run only sets AdsActive2Actviter2. The next run finds both true, so it sets
            // AdsActive2 true and clears AdsActive2Actviter, and after that this branch is
            // skipped.
            if (adsActive2Prefs.getBoolean("AdsActive2Actviter", false)){

                SharedPreferences.Editor adsActive2Editor = adsActive2Prefs.edit();

                if (adsActive2Prefs.getBoolean("AdsActive2Actviter2", false)){
                    adsActive2Editor.putBoolean("AdsActive2", true).apply();
                    adsActive2Editor.putBoolean("AdsActive2Actviter", false).apply();
                }
                adsActive2Editor.putBoolean("AdsActive2Actviter2", true).apply();
            }





            //     Establish a connection to Google Play
            BillingClient.Builder billingBuilder =
                    BillingClient.newBuilder(this);
            // The billing library requires pending purchases to be enabled before build(); the
            // listener is this activity's onPurchasesUpdated.
            billingBuilder.enablePendingPurchases();
            billingBuilder.setListener(this);
            billingClient = billingBuilder.build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult
                ) {

                    // Response code 0 is BillingResponseCode.OK; any other setup result, and a
                    // later disconnect, are ignored.
                    if (billingResult.getResponseCode() == 0) {


                        // The synchronous queryPurchases returns the in-app purchases the Play
                        // Store has cached for this user; getPurchasesList can be null, which the
                        // check below handles.
                        List<Purchase> bought = billingClient.queryPurchases("inapp").getPurchasesList();

                        SharedPreferences sh = getSharedPreferences("kha", 0);
                        SharedPreferences.Editor edd = sh.edit();

                        // Each owned purchase is passed with the "kha" editor to grantVip. With
                        // none, "no_tab" in the "kha" file is set false.
                        if (bought != null && bought.size() > 0) {
                            for (Purchase purchase : bought) {
                                InAppBilling.grantVip(billingClient, purchase, edd);
                            }
                        } else {
                            edd.putBoolean("no_tab", false).apply();
                            AppState.currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                    }


                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            filterPending = false;
        }
    }

    /**
     * Requests the end interstitial using the InterstitialEnd unit stored by the remote config,
     * falling back to R.string.Ads_end. AdsManager.falseConstant changes only the placement label
     * passed along. setupViews runs this 800 ms after the layout is set.
     */
    private void showEndInterstitial() {
        if (AdsManager.falseConstant) {
            AdsManager.requestAd(this, App.preferences.getString("InterstitialEnd", getString(R.string.Ads_end)), "BatterSaver", this, "No");

        } else {
            AdsManager.requestAd(this, App.preferences.getString("InterstitialEnd", getString(R.string.Ads_end)), "NormalBooster", this, "No");

        }
    }





    /**
     * Listener of appScanNotifier, which onResume raises. It resets the footer to the label with
     * no count, raises ramNotifier, then starts a new listing thread whose completion brings the
     * count back through refreshRunningAppsCount. Any exception clears filterPending so the next
     * resume can retry.
     */
    private void startAppScan() {
        try {
            SettingsScreen.footerText.setText(getString(R.string.running_apps));

            AppState.ramNotifier.setFlag(true);

            startInstalledAppsThread();

        } catch (Exception e) {
            e.printStackTrace();
            filterPending = false;
        }
    }

    /**
     * Listener of AppState.closeNotifier, registered in onCreate.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * Listener of runningAppsNotifier, run on the UI thread after a listing. It rebuilds the
     * stoppable lists from the running lists, minus every value stored in myPrefsKeys, then sets
     * runningCount and the footer from the two switches. Example: 7 running user apps with 2
     * excluded and 4 running system apps with none excluded, both switches on, gives 5 + 4 = 9. If
     * anything throws, the count step is retried 2500 ms later, and once more 3500 ms after that,
     * without rebuilding the lists.
     */
    private void refreshRunningAppsCount() {

        if (runningAppsIdle) {
            runningAppsIdle = false;


            try {

                AppState.stoppableUserApps.clear();
                AppState.stoppableSystemApps.clear();
                AppState.stoppableUserApps.addAll(AppState.runningUserApps);
                AppState.stoppableSystemApps.addAll(AppState.runningSystemApps);

                // removeAll matches on the stored values, not the keys, so an app is excluded
                // whatever key it was saved under; an empty file excludes nothing.
                AppState.stoppableUserApps.removeAll(getPrefsKeyValues());
                AppState.stoppableSystemApps.removeAll(getPrefsKeyValues());


                System.out.println("debug running apps size txt running " + SettingsScreen.footerText + "swich " + SettingsScreen.userAppsSwitch + "switch user " + SettingsScreen.userAppsSwitch.isChecked() + "switch sys " + SettingsScreen.systemAppsSwitch.isChecked());


                // Precedence: both switches on gives the sum, then user only, then system only,
                // and with both off the count is 0.
                if (SettingsScreen.userAppsSwitch.isChecked() && SettingsScreen.systemAppsSwitch.isChecked()) {

                    AppState.runningCount = AppState.stoppableUserApps.size() + AppState.stoppableSystemApps.size();


                    SettingsScreen.footerText.setText(getString(R.string.running_apps) + (AppState.stoppableUserApps.size() + AppState.stoppableSystemApps.size()));

                } else if (SettingsScreen.userAppsSwitch.isChecked()) {
                    AppState.runningCount = AppState.stoppableUserApps.size();

                    SettingsScreen.footerText.setText(getString(R.string.running_apps) + AppState.stoppableUserApps.size());
                } else if (SettingsScreen.systemAppsSwitch.isChecked()) {
                    AppState.runningCount = AppState.stoppableSystemApps.size();

                    SettingsScreen.footerText.setText(getString(R.string.running_apps) + AppState.stoppableSystemApps.size());

                } else if (!SettingsScreen.systemAppsSwitch.isChecked() && !SettingsScreen.userAppsSwitch.isChecked()) {
                    SettingsScreen.footerText.setText(getString(R.string.running_apps) + "0");
                    AppState.runningCount = 0;
                }


            } catch (Exception e) {
                e.printStackTrace();


                // The no-argument Handler binds to the current thread's looper, here the main one,
                // since this listener runs on the UI thread; the retry reuses the stoppable lists
                // built before the failure.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            System.out.println("debug running apps size txt running " + SettingsScreen.footerText + "swich " + SettingsScreen.userAppsSwitch);


                            if (SettingsScreen.userAppsSwitch.isChecked() && SettingsScreen.systemAppsSwitch.isChecked()) {

                                AppState.runningCount = AppState.stoppableUserApps.size() + AppState.stoppableSystemApps.size();


                                SettingsScreen.footerText.setText(getString(R.string.running_apps) + (AppState.stoppableUserApps.size() + AppState.stoppableSystemApps.size()));

                            } else if (SettingsScreen.userAppsSwitch.isChecked()) {
                                AppState.runningCount = AppState.stoppableUserApps.size();

                                SettingsScreen.footerText.setText(getString(R.string.running_apps) + AppState.stoppableUserApps.size());
                            } else if (SettingsScreen.systemAppsSwitch.isChecked()) {
                                AppState.runningCount = AppState.stoppableSystemApps.size();

                                SettingsScreen.footerText.setText(getString(R.string.running_apps) + AppState.stoppableSystemApps.size());

                            } else if (!SettingsScreen.systemAppsSwitch.isChecked() && !SettingsScreen.userAppsSwitch.isChecked()) {
                                SettingsScreen.footerText.setText(getString(R.string.running_apps) + "0");
                                AppState.runningCount = 0;
                            }


                        } catch (Exception e) {
                            e.printStackTrace();

                            // Second and last retry, 3500 ms after the first failed, so about 6000
                            // ms after the original call; a failure here is only printed.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {



                                        if (SettingsScreen.userAppsSwitch.isChecked() && SettingsScreen.systemAppsSwitch.isChecked()) {

                                            AppState.runningCount = AppState.stoppableUserApps.size() + AppState.stoppableSystemApps.size();


                                            SettingsScreen.footerText.setText(getString(R.string.running_apps) + (AppState.stoppableUserApps.size() + AppState.stoppableSystemApps.size()));

                                        } else if (SettingsScreen.userAppsSwitch.isChecked()) {
                                            AppState.runningCount = AppState.stoppableUserApps.size();

                                            SettingsScreen.footerText.setText(getString(R.string.running_apps) + AppState.stoppableUserApps.size());
                                        } else if (SettingsScreen.systemAppsSwitch.isChecked()) {
                                            AppState.runningCount = AppState.stoppableSystemApps.size();

                                            SettingsScreen.footerText.setText(getString(R.string.running_apps) + AppState.stoppableSystemApps.size());

                                        } else if (!SettingsScreen.systemAppsSwitch.isChecked() && !SettingsScreen.userAppsSwitch.isChecked()) {
                                            SettingsScreen.footerText.setText(getString(R.string.running_apps) + "0");
                                            AppState.runningCount = 0;
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 3500);
                        }
                    }
                }, 2500);
            }
            // Released right after the synchronous pass, so pending retries do not hold the guard
            // and a new notification can run at the same time as them.
            runningAppsIdle = true;
        }

    }

    /**
     * Runs on its own thread from onCreate until onDestroy sets isDestroyed, checking the focused
     * view every 50 ms. It acts only when the focused id differs from the last one seen. Views are
     * changed only through runOnUiThread. Example: a view without an id (-1) is skipped while
     * nothing has been seen yet, but after another view it counts as a change;
     * getResourceEntryName(-1) then throws and the name becomes "-1".
     */
    private void monitorFocus() {

        int previousFocusedId = -1;

        while (!isDestroyed){
            System.out.println("Therad .....");

            View focusedView = getCurrentFocus();
            if (focusedView != null && focusedView.getId() != previousFocusedId) {


                previousFocusedId = focusedView.getId();


                // The resource entry name is the id as written in the layout XML, which is what
                // the fixed name checks below compare against.
                String focusedViewId;
                try {
                    focusedViewId = getResources().getResourceEntryName(focusedView.getId());
                } catch (Resources.NotFoundException e) {
                    // Handle the case where the resource name cannot be found
                    // For example, set a default value or use the resource ID
                    focusedViewId = String.valueOf(focusedView.getId());
                }


                final String focusedName = focusedViewId;
                // The focus lock belongs to the views, so it is changed on the UI thread.
                runOnUiThread(() -> {
                    try {

                        // On the booster tab, only the listed names let the lock layout's children
                        // take focus (FOCUS_BEFORE_DESCENDANTS); focus on any other view blocks
                        // them.
                        if (isMainTabSelected) {

                            if (focusedName.equals("userAppId") || focusedName.equals("recycleView") || focusedName.equals("appSelect_booster_main")
                                    || focusedName.equals("textView7_Whitedialog")) {

                                BoosterFragment.lockFocusLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

                            } else {
                                BoosterFragment.lockFocusLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            }


                        } else {

                            // The cleaner tab uses its own allowed set: checkBox_cleaner instead
                            // of userAppId and textView7_Whitedialog.
                            if (focusedName.equals("recycleView") || focusedName.equals("appSelect_booster_main") || focusedName.equals("checkBox_cleaner")) {

                                CacheCleanerFragment.lockFocusLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

                            } else {
                                CacheCleanerFragment.lockFocusLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            }
                        }


                        Log.i("FocusedID", "Focused Id: \t" + focusedName + "\tClass: \t" + focusedView.getClass());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }

            // About 20 checks a second; an interrupt is only printed and the loop goes on until
            // isDestroyed is true.
            try {
                Thread.sleep(50); // Adjust the sleep duration as needed
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Called once per onCreate. It picks the ad-on-open limit: a pro build whose pro_bought is
     * true or not yet decided uses AD_OnOpen_pro_bought_Time; a pro build marked old_user uses
     * AD_OnOpen_old_user_Time; any other case uses AD_OnOpen_Time. Each defaults to 3. Example
     * with limit 3: the first two creations store 1 and 2, and the third reaches 3, resets the
     * counter to 0 and sets ADS_AutoLock true.
     */
    void updateAdOpenCounter() {


        //Increament Ad On Open Counter And check reach limit Or No

        SharedPreferences myPrefs = getSharedPreferences("App_Settings", 0);
        int maxAdOpens;

        if ((AppState.proFlag && myPrefs.getBoolean("pro_bought", false)) || (AppState.proFlag && !myPrefs.contains("pro_bought"))) {
            maxAdOpens = myPrefs.getInt("AD_OnOpen_pro_bought_Time", 3);
        } else if (AppState.proFlag && myPrefs.getBoolean("old_user", false)) {
            maxAdOpens = myPrefs.getInt("AD_OnOpen_old_user_Time", 3);
        } else {
            maxAdOpens = myPrefs.getInt("AD_OnOpen_Time", 3);
        }



        // The counter and the limit both live in App_Settings, next to the values written by
        // onOtherRemoteConfigFetched.
        SharedPreferences.Editor sharedPreferencesEditor = myPrefs.edit();

        int openCount = myPrefs.getInt("conterAD_Open", 0);
        openCount++;

        sharedPreferencesEditor.putInt("conterAD_Open", openCount).apply();


        // The value is read back from the preferences, which apply() has already updated in
        // memory, so it equals openCount.
        if (myPrefs.getInt("conterAD_Open", 0) >= maxAdOpens) {
            // The counter goes back to 0, so the next ADS_AutoLock needs the full limit again;
            // ADS_AutoLock is only ever set true here.
            sharedPreferencesEditor.putInt("conterAD_Open", 0).apply();

            SharedPreferences autoLockPrefs = getSharedPreferences("ADS_AutoLock", MODE_PRIVATE);
            SharedPreferences.Editor autoLockEditor = autoLockPrefs.edit();
            autoLockEditor.putBoolean("ADS_AutoLock", true).apply();

        }

    }

    /**
     * Stores a rough day number: day of month + (month - 1) * 30 + two-digit year * 365. Months
     * count as 30 days and leap days are ignored, so day 31 of month 1 and day 1 of month 2 both
     * give 31 before the year term is added. Any failure is printed and nothing is stored.
     */
    void saveUsageDay() {

        try {


            int day;
            day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));

            int month;
            month = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));


            // Fallback used only if parsing the two-digit year throws; the year term multiplies it
            // by 365 like a parsed value.
            int year = 2021;
            try {
                year = Integer.parseInt(new SimpleDateFormat("yy").format(new Date()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("turbo10 last usage Day: " + day + " Month :" + month + "current_day_of_Milad" + (day + (month - 1) * 30 + year * 365));
            SharedPreferences usageDayPrefs = getSharedPreferences("current_day_of_Milad", MODE_PRIVATE);
            SharedPreferences.Editor usageDayEditor = usageDayPrefs.edit();

            usageDayEditor.putInt("current_day_of_Milad", (day + (month - 1) * 30 + year * 365));

            usageDayEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the consent and tool-run notifiers; onCreate calls this first, even before
     * super.onCreate.
     */
    void initHelpers() {
        AppState.consentItemNotifier = new FlagNotifier();


        AppState.toolRunNotifier = new FlagNotifier();

    }

    /**
     * Fetches only while the AdsActive1 preference is not true and TotalCounter has reached
     * counterAdsStart. Both counters default to 0, so with nothing stored the fetch runs. Example:
     * counterAdsStart 5 with TotalCounter 3 skips the fetch, and TotalCounter 5 fetches. The
     * 86400-second interval lets cached values be reused for 24 hours. The result goes to
     * onAdsFetched on the main thread.
     */
    void fetchAdsRemoteConfig() {

        SharedPreferences counterPrefs = getSharedPreferences("sharePreferenceCounter", MODE_PRIVATE);
        SharedPreferences adsActive1Prefs = getSharedPreferences("AdsActive1", MODE_PRIVATE);
        SharedPreferences counterAdsStartPrefs = getSharedPreferences("counterAdsStart", MODE_PRIVATE);

        if (adsActive1Prefs.getBoolean("AdsActive1", false) != true && counterPrefs.getInt("TotalCounter", 0) >= counterAdsStartPrefs.getInt("counterAdsStart", 0)) {

            adsRemoteConfig = FirebaseRemoteConfig.getInstance();


            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(86400)
                    .build();
            adsRemoteConfig.setConfigSettingsAsync(configSettings);


            // The defaults here are set on otherRemoteConfig, which onCreate assigns before this
            // method runs.
            if (AppState.falseValue)
                otherRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_cafe);


            if (AppState.trueValue)
                otherRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_free);

            if (AppState.proFlag)
                otherRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_pro);

            adsRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, task -> {

                        onAdsFetched(task);

                    });
        }
    }

    /**
     * Each call starts a separate thread running loadInstalledApps; onCreate and startAppScan are
     * the callers.
     */
    void startInstalledAppsThread() {

        new Thread(() -> loadInstalledApps()).start();

    }

    /**
     * The no-argument Handler uses the looper of the calling thread, the main thread in onCreate,
     * so the fetch starts there 4000 ms later.
     */
    void scheduleOtherConfigFetch() {


        new Handler().postDelayed(() -> {


            fetchOtherRemoteConfig();

        }, 4000);
    }

    /**
     * Billing setup runs off the main thread; until it assigns billingClient the field stays null.
     */
    void initBillingInBackground() {



        new Thread(this::initBillingClient).start();

    }

    /**
     * Order matters: the language is applied before setContentView so the layout inflates with the
     * chosen locale, and the banner container is stored before AdsManager.initializeAds. The tab
     * notifiers are created before the listener is registered at the end. In RTL the cleaner page
     * comes first, so the booster sits at index 1. The cleaner page exists only on API 23 and up.
     * checkAccess is called in both layouts, and either result adds a BoosterFragment.
     */
    void setupViews() {



        applyLanguage();

        setContentView(R.layout.tabs_layout_tv);


        AppState.bannerLayout = findViewById(R.id.Layout_Banner_Tabs);

        AdsManager.initializeAds(TabsActivity_Tv.this, this);


        new Handler().postDelayed(this::showEndInterstitial, 800);


        AppState.drawerLayout = findViewById(R.id.drawer_layout);


        AppState.navigationView = findViewById(R.id.nav_view);

        AppState.tabLayout = findViewById(R.id.tabid);
        viewPager = findViewById(R.id.ViewPagerId);

        AppState.tabLayout.setupWithViewPager(viewPager);


        AppState.lastTabNotifier = new FlagNotifier();
        AppState.appScanNotifier = new FlagNotifier();
        AppState.ramNotifier = new FlagNotifier();
        AppState.cacheRescanNotifier = new FlagNotifier();

        System.out.println("t8 delay 1");


        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());


        applyLanguage();


        if (AppState.isRtl) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pagerAdapter.addFragment(new CacheCleanerFragment(), getString(R.string.cleaner));
            }


            if (AppState.checkAccess(this, this)) {
                pagerAdapter.addFragment(new BoosterFragment(), getString(R.string.BoosterLable));

            } else {
                pagerAdapter.addFragment(new BoosterFragment(), getString(R.string.BoosterLable));

            }
        } else {

            if (AppState.checkAccess(this, this)) {
                pagerAdapter.addFragment(new BoosterFragment(), getString(R.string.BoosterLable));

            } else {
                pagerAdapter.addFragment(new BoosterFragment(), getString(R.string.BoosterLable));

            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pagerAdapter.addFragment(new CacheCleanerFragment(), getString(R.string.cleaner));
            }


        }


        // A limit of 2 keeps up to two pages on each side alive, so with at most two tabs neither
        // page is destroyed when switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);


        if (AppState.isRtl) {
            // In RTL the booster is at index 1, so it is made the current page.
            viewPager.setCurrentItem(1);
        }

        viewPager.addOnPageChangeListener(TabsActivity_Tv.this);




        // appScanNotifier fires startAppScan, which is raised from onResume after the first resume.
        AppState.appScanNotifier.setListener(this::startAppScan);



    }

    /**
     * Wraps the base context through LocaleHelper.applyLocale before the activity reads any
     * resources.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d("tabACT", "attachBaseContext: ");
        super.attachBaseContext(
                LocaleHelper.applyLocale(newBase)
        );

    }

    /**
     * An open drawer on either side is closed on the side chosen by isRtl; if closing throws, the
     * default back handling runs instead. With no drawer open, the activity finishes and
     * ExitHelper.handleExit runs after it.
     */
    @Override
    public void onBackPressed() {

        if (AppState.drawerLayout.isDrawerOpen(Gravity.LEFT) || AppState.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            try {
                if (AppState.isRtl) {
                    System.out.println("navigationView.isShown");
                    AppState.drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    AppState.drawerLayout.closeDrawer(Gravity.LEFT);
                }

            } catch (Exception e) {
                e.printStackTrace();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
            finish();


            ExitHelper.handleExit(this);

        }
    }

    /**
     * The order matters. Notifiers are created before anything raises them, and
     * AppState.currentActivity and the runningAppsNotifier listener are set before the scan thread starts,
     * because the scan posts to both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        if (AppState.trueValue) {


        }


        // Schedules the periodic worker only when AppState.checkAccess returns false.
        if (!AppState.checkAccess(TabsActivity_Tv.this, TabsActivity_Tv.this)) {
            scheduleWorkManager(this);
        }


        // Runs before super.onCreate, so these two notifiers exist before any fragment restored by
        // super.onCreate could use them.
        initHelpers();

        Log.d("tabACT", "onCreate: ");

        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, because handleSplashAd may show an ad through this activity.
        handleSplashAd();


        //Save Today Run app Day for Future


        saveUsageDay();

        // Subscribes this device to the "allDevices" messaging topic on every creation.
        FirebaseMessaging.getInstance().subscribeToTopic("allDevices");


        // Uses the MinVer and MinMinVer values saved by an earlier fetch; this launch's fetch is
        // still 4000 ms away.
        checkMinVersion();


        // The billing thread may still be connecting while the rest of onCreate and the first
        // resume run.
        initBillingInBackground();


        // Lets other code close this activity by raising closeNotifier, which runs closeActivity.
        AppState.closeNotifier = new FlagNotifier();
        AppState.closeNotifier.setListener(this::closeActivity);

        AppState.appContext = this;
        AppState.hostActivity = this;


        System.out.println("delay1");


        //Start Ads Settings

        analytics = FirebaseAnalytics.getInstance(this);


        // Must be assigned before fetchAdsRemoteConfig, which calls setDefaultsAsync on this
        // field.
        otherRemoteConfig = FirebaseRemoteConfig.getInstance();


        // With oldUserFlag, the ads config is fetched when AdsActive3 is true or missing. Without
        // it, AdsActive1 is stored true at once, which also makes any later fetchAdsRemoteConfig
        // skip its fetch.
        if (AppState.oldUserFlag) {


            SharedPreferences myPr = getSharedPreferences("AdsActive", 0);


            if (myPr.getBoolean("AdsActive3", true)) {
                fetchAdsRemoteConfig();
            }

        } else {


            SharedPreferences s = getSharedPreferences("AdsActive1", 0);
            SharedPreferences.Editor edr = s.edit();
            edr.putBoolean("AdsActive1", true);
            edr.apply();

        }


        //End Ads Settings


        AppState.runningAppsNotifier = new FlagNotifier();
        AppState.runningAppsNotifier.setListener(this::refreshRunningAppsCount);


        // currentActivity must be set before the listing thread starts, because that thread posts
        // its notifier through AppState.currentActivity.
        AppState.serviceAlive = false;
        AppState.currentActivity = this;


        // The first listing; the first onResume returns early and relies on this thread for the
        // initial count.
        startInstalledAppsThread();


        // Creates appScanNotifier, which onResume raises; onResume runs only after onCreate
        // returns, so it exists by then.
        setupViews();


        // Delayed so the other-config fetch starts 4000 ms after creation, after the layout and
        // ads are set up.
        scheduleOtherConfigFetch();


        updateAdOpenCounter();
        // Cleared before the focus thread starts so a reused instance does not stop the loop at
        // once.
        isDestroyed= false;

        try {
            new Thread(this::monitorFocus).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Setting isDestroyed ends the monitorFocus loop within about one 50 ms sleep. The billing
     * connection is closed only if the worker thread has already built the client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();



        AdsManager.destroyAds();


        isDestroyed = true;


        if (billingClient != null) {
            billingClient.endConnection();
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {



        // The right D-pad key closes an open left drawer instead of moving focus. It returns true
        // after closing, so the key moves no focus.
        if (AppState.checkAccess(TabsActivity_Tv.this, null) && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && AppState.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            System.out.println("Event3");
            AppState.drawerLayout.closeDrawer(Gravity.LEFT);
            return true;
        }

        // Any other key, or the right key with no left drawer open, goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Maps the pager index to a logical tab, then moves focus and scroll to the top of that tab.
     * The drawer is unlocked on the booster tab and locked closed on the cleaner tab. Logical
     * position 1 also raises lastTabNotifier. Example in RTL: the pager reports 1, which is mapped
     * to 0, so the booster button gets focus and the drawer unlocks.
     */
    @Override
    public void onPageSelected(int position) {



        // On API 23 and up there are two page positions, booster and cleaner; below that only the
        // booster tab. In RTL the two indices swap, so 0 always means the booster tab.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            // Swaps 0 and 1 only; other indices pass through unchanged.
            if (AppState.isRtl) {
                if (position == 1) {
                    position = 0;
                } else if (position == 0) {
                    position = 1;
                }
            }

            if (position == 0) {
                isMainTabSelected = true;
                BoosterFragment.boosterButton.requestFocus();
                BoosterFragment.scrollView.smoothScrollTo(0, 0);
                AppState.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                isMainTabSelected = false;
                CacheCleanerFragment.scrollView.smoothScrollTo(0, 0);
                CacheCleanerFragment.cleanButton.requestFocus();


                // Locked closed so no gesture or key opens the drawer while the cleaner tab is
                // shown.
                AppState.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            }


            // lastTabShown tracks whether the last tab is showing, so onResume can raise
            // lastTabNotifier again.
            if (position == 1) {
                AppState.lastTabShown = true;


                AppState.lastTabNotifier.setFlag(true);
            } else {

                AppState.lastTabShown = false;
            }
        } else {

            // Same index swap and tab handling as the API 23 branch, with focus and scroll applied
            // in a different order.
            if (AppState.isRtl) {
                if (position == 1) {
                    position = 0;
                } else if (position == 0) {
                    position = 1;
                }
            }


            if (position == 0) {
                BoosterFragment.scrollView.smoothScrollTo(0, 0);
                BoosterFragment.boosterButton.requestFocus();
                isMainTabSelected = true;
                AppState.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                isMainTabSelected = false;
                CacheCleanerFragment.scrollView.smoothScrollTo(0, 0);
                CacheCleanerFragment.cleanButton.requestFocus();


                AppState.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            }


            if (position == 1) {
                AppState.lastTabShown = true;


                AppState.lastTabNotifier.setFlag(true);
            } else {

                AppState.lastTabShown = false;
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * activityPaused is set before super.onPause, and onResume clears it again.
     */
    @Override
    protected void onPause() {
        AppState.activityPaused = true;
        System.out.println("onpuse");

        super.onPause();
        AdsManager.pauseAds(this,this);
    }



    /**
     * Runs its work only when filterPending is false, and sets it true while that work runs. The
     * first resume after creation returns early. Later resumes show a ready ad when showAdOnResume
     * is set. Otherwise they raise appScanNotifier for a fresh listing and leave filterPending
     * true until collectInstalledApps clears it.
     */
    @Override
    public void onResume() {

        super.onResume();
        AdsManager.resumeAds(this,this);


        System.out.println("TEst11");


        if (!filterPending) {

            Log.d("tabACT", "onresumeafter filter");
            // Applied again on every resume that passes the gate, so a language changed on another
            // screen takes effect here.
            applyLanguage();

            filterPending = true;


            // When AppState.mode2Needed is set, a one-time analytics event reports
            // CleanMasterAccessbilityService.deviceInfo; the Mode2report flag turns false after
            // the first report.
            if (AppState.mode2Needed) {


                try {
                    SharedPreferences mode2ReportPrefs = getSharedPreferences("Mode2report", MODE_PRIVATE); //use to check one time use or no
                    if (mode2ReportPrefs.getBoolean("Mode2report", true)) {

                        SharedPreferences.Editor mode2ReportEditor = mode2ReportPrefs.edit();
                        mode2ReportEditor.putBoolean("Mode2report", false);
                        mode2ReportEditor.apply();



                        Bundle b = new Bundle();
                        b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Mode2Need");
                        b.putString(FirebaseAnalytics.Param.ITEM_ID, CleanMasterAccessbilityService.deviceInfo);
                        b.putString(FirebaseAnalytics.Param.ITEM_NAME, CleanMasterAccessbilityService.deviceInfo);

                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


            AppState.activityResumed = true;
            AppState.activityPaused = false;


            // Lets the last tab react to the resume the same way it does when selected in
            // onPageSelected.
            if (AppState.lastTabShown) {
                AppState.lastTabNotifier.setFlag(true);
            }


            Log.d("tabACT", "onresumeafter filter2");


            // The first resume returns here and clears filterPending, since the listing thread
            // started in onCreate already covers this pass.
            if (skipAdOnResume) {
                skipAdOnResume = false;
                filterPending = false;
                return;
            }


            Log.d("tabACT", "onresumeafter filter3");


            try {
                // A ready ad takes priority, and this resume skips the rescan; showAdOnResume is
                // cleared so the next resume rescans.
                if (AppState.showAdOnResume && AdsManager.isAnyAdReady()) {
                    System.out.println("Ads show AdMob...");
                    AdsManager.showAd(this);
                    AppState.showAdOnResume = false;
                    filterPending = false;
                    return;
                }


                AppState.showAdOnResume = false;


                // Clears the ready flags before the rescan; collectInstalledApps sets
                // runningAppsReady again when its running lists are complete.
                AppState.serviceAlive = false;
                AppState.runningAppsReady = false;
                AppState.appScanNotifier.setFlag(true);
                if (AppState.cacheRescanRequested)
                    AppState.cacheRescanNotifier.setFlag(true);


            } catch (Exception e) {
                e.printStackTrace();
                filterPending = false;
            }
        }
    }

    @Override
    public void onStop() {
        System.out.println("OnStop");

        super.onStop();


    }

    /**
     * Runs on a worker thread. It clears the shared lists, then sorts each launchable app into the
     * system or user lists; apps without the stopped flag also go into the running lists. After
     * removing the app's own package and a fixed set of system packages, it sets runningAppsReady
     * and posts runningAppsNotifier to the UI thread. Only then does it build the package/label
     * pairs, sorted by label, and set appListsReady. Clearing filterPending comes last.
     */
    public void collectInstalledApps() {

        List<String> notMainProcessNames = new ArrayList<>();
        notMainProcessNames.clear();

            // Name fragments: a running system package whose name contains any of them is dropped
            // from the running system list but stays in systemApps.
            notMainProcessNames.add("input");
        notMainProcessNames.add("time");
        notMainProcessNames.add("clock");
        notMainProcessNames.add("provider");
        notMainProcessNames.add("system");
        notMainProcessNames.add("launcher");
        notMainProcessNames.add("package");


        AppState.runningUserApps.clear();
        AppState.runningSystemApps.clear();

        AppState.userApps.clear();

        AppState.systemApps.clear();

        AppState.userAppItems.clear();
        AppState.systemAppItems.clear();




        System.out.println("list app delay 1");

        PackageManager manager = getPackageManager();
        List<ApplicationInfo> apps = manager.getInstalledApplications(0);
        System.out.println("list app delay 2");
        for (ApplicationInfo applicationInfo : apps) {
            // Packages with no launch intent, such as background-only components, are left out of
            // every list.
            if (manager.getLaunchIntentForPackage(applicationInfo.packageName) == null) {
                continue;
            }

            // FLAG_SYSTEM has the bit value 1, so comparing the masked flags with 1 tests exactly
            // that bit.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                AppState.systemApps.add(applicationInfo.packageName);


                // The masked value is either 0 or FLAG_STOPPED's positive bit, so "<= 0" means the
                // package is not in the stopped state and counts as running.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) <= 0) {

                    AppState.runningSystemApps.add(applicationInfo.packageName);
                    // Substring match: for example a package name containing "clock" is removed
                    // from the running system list; the first match ends the inner loop.
                    for (String namePart : notMainProcessNames) {
                        if (applicationInfo.packageName.contains(namePart)) {
                            AppState.runningSystemApps.remove(applicationInfo.packageName);
                            break;
                        }
                    }


                }
            } else {
                //this is a user-installed app


                AppState.userApps.add(applicationInfo.packageName);


                if ((applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) <= 0) {

                    AppState.runningUserApps.add(applicationInfo.packageName);
                }

            }

        }


        // The app's own package is removed, so it is not counted as running and has no entry in
        // the label list built below.
        AppState.runningUserApps.remove(getPackageName());

        AppState.userApps.remove(getPackageName());

        // The default SMS app is dropped from the running system list, so refreshRunningAppsCount
        // never counts it.
        AppState.runningSystemApps.remove(Telephony.Sms.getDefaultSmsPackage(this));

        // A fixed set of package names is dropped from the running system list, so these packages
        // are not counted as running apps.
        AppState.runningSystemApps.remove("com.android.chrome");
        AppState.runningSystemApps.remove("com.android.settings");


        AppState.runningSystemApps.remove("com.samsung.android.calendar");
        AppState.runningSystemApps.remove("com.samsung.android.app.reminder");
        AppState.runningSystemApps.remove("com.samsung.android.email.provider");
        AppState.runningSystemApps.remove("com.samsung.android.messaging");
        AppState.runningSystemApps.remove("com.google.android.gm");
        AppState.runningSystemApps.remove("com.google.android.calendar");
        AppState.runningSystemApps.remove("com.google.android.apps.messaging");
        AppState.runningSystemApps.remove("com.google.android.deskclock");

        AppState.runningSystemApps.remove("com.samsung.android.gearoplugin");
        AppState.runningSystemApps.remove("com.samsung.accessory");
        AppState.runningSystemApps.remove("com.samsung.accessibility");

        AppState.runningSystemApps.remove("com.google.android.googlequicksearchbox");




        // Set before the label lists are built, so listeners of runningAppsNotifier can run while
        // userAppItems and systemAppItems are still filling; appListsReady marks the end.
        AppState.runningAppsReady = true;


        // collectInstalledApps runs on a worker thread, so the notifier has to be raised on the UI
        // thread. This depends on AppState.currentActivity being set before the thread starts, which
        // onCreate does.
        AppState.currentActivity.runOnUiThread(() -> {
            try {
                // The inner runOnUiThread runs at once, because the outer runnable is already on
                // the UI thread.
                AppState.currentActivity.runOnUiThread(() -> {
                    try {
                        AppState.runningAppsNotifier.setFlag(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
            }
        });


        // One lookup per package; a failure such as a package uninstalled during the scan skips
        // only that entry.
        for (int i = 0; i < AppState.userApps.size(); i++) {
            try {
                ApplicationInfo applicationInfo = manager.getApplicationInfo(AppState.userApps.get(i), PackageManager.GET_META_DATA);
                appLabel = manager.getApplicationLabel(applicationInfo).toString();  //All Apps Label

                AppState.userAppItems.add(new StringPair(AppState.userApps.get(i), appLabel));//All Apps
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Case-insensitive order by label, so "alpha" comes before "Beta"; if sorting throws,
            // the list stays in lookup order.
            Collections.sort(AppState.userAppItems, new Comparator<StringPair>() {
                @Override
                public int compare(StringPair lhs, StringPair rhs) {
                    return lhs.getSecond().compareToIgnoreCase(rhs.getSecond());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Same label lookup for system apps, which keep their labels even when dropped from the
        // running system list.
        for (int k = 0; k < AppState.systemApps.size(); k++) {

            try {
                ApplicationInfo applicationInfo = manager.getApplicationInfo(AppState.systemApps.get(k), PackageManager.GET_META_DATA);
                appLabel = manager.getApplicationLabel(applicationInfo).toString();


                AppState.systemAppItems.add(new StringPair(AppState.systemApps.get(k), appLabel));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        try {
            Collections.sort(AppState.systemAppItems, new Comparator<StringPair>() {
                @Override
                public int compare(StringPair lhs, StringPair rhs) {
                    return lhs.getSecond().compareToIgnoreCase(rhs.getSecond());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Marks both label lists as complete.
        AppState.appListsReady = true;

        // Releases the onResume gate that was set when the pass began.
        filterPending = false;
    }

    /**
     * Returns the string form of every value in myPrefsKeys, in the map's iteration order; keys
     * are ignored, and an empty file gives an empty list.
     */
    public List<String> getPrefsKeyValues() {
        SharedPreferences prefs = getSharedPreferences("myPrefsKeys", MODE_PRIVATE);
        List<String> list = new ArrayList<>();
        Map<String, ?> map = prefs.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) list.add(entry.getValue().toString());
        return list;
    }



    /**
     * Reads the stored language code, default "en". "fa" and "ar" set AppState.isRtl, which
     * decides tab order and which drawer side back closes. It then sets that locale on this
     * activity's resource configuration. Failures are printed and leave the current locale.
     */
    void applyLanguage() {
        // Get the current language setting from SharedPreferences
        SharedPreferences sp = getSharedPreferences("language", MODE_PRIVATE);
        languageCode = sp.getString("language", "en");
        // right-to-left languages
        AppState.isRtl = languageCode.equals("fa") || languageCode.equals("ar");

        // Change the locale using Resources object
        try {
            Resources res = getResources();
            Configuration configuration = res.getConfiguration();
            DisplayMetrics displayMetrics = res.getDisplayMetrics();
            configuration.setLocale(Locale.forLanguageTag(languageCode));
            res.updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * Runs only when MySplash.autoLockTriggered is set, and clears it first so it acts once per
     * trigger. If an ad is ready it is shown; otherwise the current splash activity is finished.
     * Any exception is printed.
     */
    void handleSplashAd() {

        if (MySplash.autoLockTriggered)
            try { //Auto lock handler
                MySplash.autoLockTriggered = false;


                if (AdsManager.isAnyAdReady()) {
                    AdsManager.showAd(this);
                } else {
                    MySplash.currentSplash.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


    }


    /**
     * Compares this app's versionCode against two stored thresholds, falling back to 1000 if the
     * package info lookup fails. MinVer (default 8) opens the update screen at most once an hour.
     * MinMinVer (default 6) opens it on every call. Example: versionCode 7 opens the screen the
     * first time, but not on another creation within the hour; versionCode 5 meets both conditions
     * and starts the screen twice.
     */
    void checkMinVersion() {

        int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = 1000;
        }

        SharedPreferences minVerPrefs = getSharedPreferences("MinVer", MODE_PRIVATE);
        SharedPreferences minMinVerPrefs = getSharedPreferences("MinMinVer", MODE_PRIVATE);


        // 1000 * 60 * 60 is 3,600,000 ms, one hour, measured from the last redirect in this
        // process.
        if (versionCode < minVerPrefs.getInt("MinVer", 8) && System.currentTimeMillis() - lastForceUpdateCheck > 1000 * 60 * 60) {
            lastForceUpdateCheck = System.currentTimeMillis();
            startActivity(new Intent(TabsActivity_Tv.this, Activity_Force_Update.class));
        }

        if (versionCode < minMinVerPrefs.getInt("MinMinVer", 6)) {
            startActivity(new Intent(TabsActivity_Tv.this, Activity_Force_Update.class));
        }
    }





    /**
     * Stores the current time in StartActivityOnBootReceiver.lastTimestamp, then cancels all work
     * this app has enqueued with WorkManager and enqueues one periodic MyWorkManager_periodic
     * request. The period is 16 * 60 = 960 minutes. Cancelling first means repeated calls from
     * onCreate leave a single periodic request instead of stacking new ones.
     */
    void scheduleWorkManager(Context context) {
        StartActivityOnBootReceiver.lastTimestamp = System.currentTimeMillis();
        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(MyWorkManager_periodic.class, 16 * 60, TimeUnit.MINUTES)
                        .build();
        WorkManager workManager = WorkManager.getInstance();
        workManager.cancelAllWork();
        workManager.enqueue(periodicWorkRequest);
    }



}
