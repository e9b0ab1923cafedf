/*
 * Runs the start-up sequence of the tabbed main screen in onCreate, then reacts to lifecycle,
 * pager and FlagNotifier events. State is shared in two ways: static fields on AppState, which
 * other screens and the background scan thread read and write, and many small SharedPreferences
 * files used as flags and counters. Remote config results written in one launch, such as MinVer,
 * ShareRate and the AD_OnOpen thresholds, are read by the checks in the next launch. The
 * installed-app scan and the purchase check run on their own threads and report back through
 * runOnUiThread and FlagNotifier flags, and the second remote config fetch is posted 4000 ms later
 * on the main thread.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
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
import com.gardatix.tv.LocaleHelper;
import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.FlagNotifier;
import com.gardatix.tv.Update_done.MySplash;
import com.gardatix.tv.Update_done.forgrond.MyWorkManager_periodic;
import com.gardatix.tv.Update_done.forgrond.StartActivityOnBootReceiver;
import com.gardatix.tv.Update_done.puruches.InAppBilling;
import com.gardatix.tv.libs.ConsentForm;
import com.gardatix.tv.libs.ConsentFormListener;
import com.gardatix.tv.libs.ConsentInfoUpdateListener;
import com.gardatix.tv.libs.ConsentInformation;
import com.gardatix.tv.libs.ConsentStatus;
import com.gardatix.tv.old.CleanMasterAccessbilityService;
import com.gardatix.tv.old.ExitHelper;
import com.gardatix.tv.old.dialogs.RateDialogFragment;

import java.net.MalformedURLException;
import java.net.URL;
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
 * Main tabbed screen. It builds the pager of tool fragments, loads the installed app lists on a
 * background thread, checks purchases, consent and remote settings, and publishes shared UI
 * objects through AppState.
 */
public class TabsActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, PurchasesUpdatedListener
{
    /**
     * Static, so it outlives this activity and keeps the hourly limit in checkForceUpdate across
     * new instances in the same process. It starts at 0, so the first comparison in a process
     * always passes.
     */
    private static long lastForceUpdateCheck;
    ViewPager viewPager;
    FragmentTabAdapter pagerAdapter;
    private FirebaseAnalytics analytics;
    /**
     * remoteConfig is only assigned in fetchRemoteConfigIfNeeded, while otherRemoteConfig is
     * assigned in onCreate before any fetch starts. Both come from
     * FirebaseRemoteConfig.getInstance(), so they refer to the same default instance.
     */
    FirebaseRemoteConfig remoteConfig, otherRemoteConfig;
    /**
     * Built on the purchase-check thread in checkPurchases. It stays null until that thread
     * reaches build(), which is why onDestroy tests it before ending the connection.
     */
    BillingClient billingClient;
    /**
     * consentPrefs and consentEditor are assigned only inside initConsent, when its conditions
     * hold. The consent callbacks below use them inside try blocks.
     */
    SharedPreferences consentPrefs;
    SharedPreferences.Editor consentEditor;
    ConsentInformation consentInfo;
    ConsentForm consentForm;
    /**
     * Gates the body of onResume: while false, the next onResume runs that body and sets it true.
     * It is set false again at the end of collectInstalledApps and in several catch blocks, so
     * each finished app scan re-arms the resume work.
     */
    Boolean resumeReady = false;
    String appLabel = "", language;
    /**
     * firstResume makes the first onResume put resumeReady back to false, so the second onResume
     * also runs the gated body. runningCountIdle is the guard used by updateRunningAppsCount.
     */
    Boolean firstResume = true, runningCountIdle = true;
    /**
     * Analytics tag sent by onAdsConfigFetched. It keeps its initial value unless the fetched
     * AdsActive1 is true, in which case it becomes "B1_True" before the event is logged.
     */
    String adStatusTag = "B1_False";

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (billingClient != null)
        {
            // Releases the billing connection opened in checkPurchases. The null check covers an
            // activity destroyed before the purchase thread built the client, or after that thread
            // threw before build().
            billingClient.endConnection();
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // When AppState.isRtl is set (language "fa" or "ar"), the tabs are added in
        // reverse order, so the pager position is mapped back to a logical index. With three tabs
        // (SDK 23+), position 2 becomes 0 and 0 becomes 2. With two tabs, 1 and 0 swap. The middle
        // tab keeps its index.
        int currentPosition = position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (AppState.isRtl)
                if (position == 2)
                    currentPosition = 0;
                else if (position == 0)
                    currentPosition = 2;
        }
        else
        {
            if (AppState.isRtl)
                if (position == 1)
                    currentPosition = 0;
                else if (position == 0)
                    currentPosition = 1;
        }

        // Only logical tab 0 lets the drawer be swiped open, and every other tab locks it closed.
        // This relies on AppState.drawerLayout, which setupViews assigns before it adds this class
        // as the page listener.
        if (currentPosition == 0) AppState.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else
        {
            AppState.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // The last logical tab is index 2 with three tabs and 1 with two tabs. Selecting it sets
        // lastTabShown and raises lastTabNotifier. Any other tab clears lastTabShown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (currentPosition == 2)
            {
                AppState.lastTabShown = true;
                AppState.lastTabNotifier.setFlag(true);
            }
            else
                AppState.lastTabShown = false;
        }
        else
        {
            if (currentPosition == 1)
            {
                AppState.lastTabShown = true;
                AppState.lastTabNotifier.setFlag(true);
            }
            else
                AppState.lastTabShown = false;
        }
    }


    @Override
    protected void onPause()
    {
        // onResume sets this back to false only when its gated body runs, that is while
        // resumeReady is false.
        AppState.activityPaused = true;
        System.out.println("onpuse");
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // After the default back handling, finish() ends this activity explicitly, and
        // ExitHelper.handleExit then runs with this activity as its argument.
        super.onBackPressed();
        finish();
        ExitHelper.handleExit(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        AppState.trueValue.booleanValue();
        // Every step up to setupLanguage runs before super.onCreate. These steps use only
        // SharedPreferences, static state, WorkManager and startActivity, which need the base
        // context that attachBaseContext has already supplied.
        scheduleBackgroundWork(this);
        // Must come before initConsent, because the consent form callback raises
        // AppState.consentItemNotifier, which is created here.
        initStateObjects();
        resetCheshmakAds();
        // initConsent may start an asynchronous consent request. Its callbacks read consentPrefs
        // and consentEditor, which initConsent assigns before it sends the request.
        initConsent();
        onConsentCompleted();
        Log.d("tabACT", "onCreate: ");
        // setupLanguage sets AppState.isRtl, which setupViews reads later in this method to choose
        // the tab order.
        setupLanguage();
        // The view hierarchy is created only afterwards, in setupViews near the end of onCreate.
        super.onCreate(savedInstanceState);
        saveCurrentDay();
        FirebaseMessaging.getInstance().subscribeToTopic("allDevices");

        // checkForceUpdate compares against thresholds saved by an earlier remote config fetch.
        // This launch's fetch starts only 4000 ms later, through scheduleRemoteConfigFetch.
        checkForceUpdate();
        // The purchase query runs on its own thread, so onCreate goes on without waiting for the
        // billing connection.
        checkPurchasesAsync();
        // Other code can close this activity by raising this flag. The listener only calls
        // finish().
        AppState.closeNotifier = new FlagNotifier();
        AppState.closeNotifier.setListener(() -> closeActivity());

        AppState.hostActivity = this;
        AppState.appContext = this;
        System.out.println("delay1");
        analytics = FirebaseAnalytics.getInstance(this);
        otherRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Only old users take this path, and only while AdsActive3 (default true) is set. The
        // one-time reset step earlier in onCreate turns it off for old users whose TotalCounter is
        // 0.
        if (AppState.oldUserFlag)
        {
            SharedPreferences prefsHandyCleaner = getSharedPreferences("AdsActive", Context.MODE_PRIVATE);
            Boolean OldAdsActive = prefsHandyCleaner.getBoolean("AdsActive3", true);
            if (OldAdsActive)
            {
                fetchRemoteConfigIfNeeded();
            }

        }
        else
        {
            // New users get AdsActive1 set true here. That is the flag fetchRemoteConfigIfNeeded
            // checks before fetching.
            SharedPreferences.Editor editor = getSharedPreferences("AdsActive1", MODE_PRIVATE).edit();
            editor.putBoolean("AdsActive1", true);
            editor.apply();
        }
        // Created before loadAppsAsync starts, because collectInstalledApps raises this flag once
        // the running lists are filled. Its listener then recounts through updateRunningAppsCount.
        AppState.runningAppsNotifier = new FlagNotifier();
        AppState.runningAppsNotifier.setListener(() -> updateRunningAppsCount());
        showRateDialog();
        AppState.serviceAlive = false;
        // Must be set before loadAppsAsync, since the scan thread posts back through
        // AppState.currentActivity.runOnUiThread.
        AppState.currentActivity = this;
        loadAppsAsync();
        // setupViews creates AppState.ramNotifier, lastTabNotifier and appScanNotifier, so code
        // that raises those flags can only use them from here on.
        setupViews();
        scheduleRemoteConfigFetch();
        checkMode2Tags();
        // Runs on every onCreate, so each creation of this activity counts one open toward the
        // auto-lock threshold.
        checkAutoLockAds();
    }

    void checkMode2Tags()
    {
        if (MySplash.autoLockTriggered)
        {
            try
            {
                // The static flag is cleared first, so this branch runs once for each time
                // MySplash sets it.
                MySplash.autoLockTriggered = false;
                getSharedPreferences("kha", Context.MODE_PRIVATE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    void checkForceUpdate()
    {
        // Used if the package lookup below fails. Because it is large, neither version check fires
        // in that case unless a stored threshold is higher than it.
        int versionCode = 1000;
        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        SharedPreferences minVersion = getSharedPreferences("MinVer", MODE_PRIVATE);
        SharedPreferences minMinVersion = getSharedPreferences("MinMinVer", MODE_PRIVATE);
        // Soft minimum: when the installed code is below MinVer (default 5), the update screen
        // opens at most once per hour per process. Example: code 7, MinVer 9, last check 30
        // minutes ago gives nothing; 61 minutes ago opens the screen and resets the time.
        if (versionCode < minVersion.getInt("MinVer", 5))
            if (System.currentTimeMillis() - lastForceUpdateCheck > DateUtils.HOUR_IN_MILLIS)
            {
                lastForceUpdateCheck = System.currentTimeMillis();
                Intent intent = new Intent(this, Activity_Force_Update.class);
                startActivity(intent);
            }

        // Hard minimum: below MinMinVer the update screen opens on every onCreate, with no time
        // limit. If both checks match, the screen is started twice.
        if (versionCode < minMinVersion.getInt("MinMinVer", 5))
        {
            Intent intent = new Intent(this, Activity_Force_Update.class);
            startActivity(intent);
        }
    }

    void scheduleBackgroundWork(final Context context)
    {
        // Records when the periodic work was last scheduled, in a static field of the boot
        // receiver.
        StartActivityOnBootReceiver.lastTimestamp = System.currentTimeMillis();
        // The repeat interval is 16 * 60 = 960 minutes. cancelAllWork removes every job this app
        // has queued with WorkManager, so each onCreate replaces earlier requests with this one
        // instead of piling up copies.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(MyWorkManager_periodic.class, 16 * 60, TimeUnit.MINUTES).build();
        WorkManager workManager = WorkManager.getInstance();
        workManager.cancelAllWork();
        workManager.enqueue(request);
    }

    void checkAutoLockAds()
    {
        SharedPreferences App_Settings = getSharedPreferences("App_Settings", MODE_PRIVATE);
        int AD_AutoLockNumber;
        // The threshold depends on the kind of user. Pro builds with pro_bought true, or not yet
        // decided, use the pro value; pro builds marked old_user use the old-user value; all
        // others use AD_OnOpen_Time. Each defaults to 3, and onOtherConfigFetched writes all
        // three.
        if ((AppState.proFlag && App_Settings.getBoolean("pro_bought", false))
                || (AppState.proFlag && !App_Settings.contains("pro_bought")))
        {
            AD_AutoLockNumber = App_Settings.getInt("AD_OnOpen_pro_bought_Time", 3);
        }
        else if (AppState.proFlag && App_Settings.getBoolean("old_user", false))
        {
            AD_AutoLockNumber = App_Settings.getInt("AD_OnOpen_old_user_Time", 3);
        }
        else
        {
            AD_AutoLockNumber = App_Settings.getInt("AD_OnOpen_Time", 3);
        }
        SharedPreferences.Editor appSettingsEditor = App_Settings.edit();
        int conterAD_Open = App_Settings.getInt("conterAD_Open", 0);
        // apply() updates the in-memory preferences at once, so the getInt below already sees the
        // new count. Example with a threshold of 3: count 2 becomes 3, 3 >= 3, the count returns
        // to 0 and ADS_AutoLock is set true. Count 0 becomes 1 and nothing else happens.
        appSettingsEditor.putInt("conterAD_Open", conterAD_Open + 1).apply();
        if (App_Settings.getInt("conterAD_Open", 0) >= AD_AutoLockNumber)
        {
            appSettingsEditor.putInt("conterAD_Open", 0).apply();
            SharedPreferences ADS_AutoLock = getSharedPreferences("ADS_AutoLock", MODE_PRIVATE);
            SharedPreferences.Editor autoLockEditor = ADS_AutoLock.edit();
            // This class only ever sets ADS_AutoLock to true.
            autoLockEditor.putBoolean("ADS_AutoLock", true).apply();
        }
    }

    private void onOtherConfigFetched(Task<Boolean> task)
    {
        System.out.println("turbo10 OtherRemoteConfings taskisSuccessful? " + task.isSuccessful());
        if (task.isSuccessful())
        {
            // fetchAndActivate yields true only when fetched values were activated. False means
            // the active values did not change, and the long block below is then skipped.
            boolean Updated = task.getResult();
            System.out.println("turbo10 OtherRemoteConfings updated? " + Updated);

            SharedPreferences adsPrefs = getSharedPreferences("AdsActive2", MODE_PRIVATE);
            SharedPreferences.Editor editor = adsPrefs.edit();
            // Written on every successful completion, even when nothing changed, unlike the keys
            // in the block below.
            editor.putBoolean("AdsActive2", otherRemoteConfig.getBoolean("AdsActive2"));
            editor.apply();

            if (Updated)
            {
                Log.d("TAGs", "Config params updated: " + Updated);
                String Key = "AdsActive3";
                Boolean adsActive3 = otherRemoteConfig.getBoolean(Key);
                // Remote config can only switch AdsActive3 on here. A false value leaves the
                // stored flag as it was.
                if (adsActive3)
                {
                    adsPrefs = getSharedPreferences("AdsActive", MODE_PRIVATE);
                    editor = adsPrefs.edit();
                    editor.putBoolean(Key, true);
                    editor.apply();
                }

                SharedPreferences App_Settings = getSharedPreferences("App_Settings", MODE_PRIVATE);
                SharedPreferences.Editor editor5 = App_Settings.edit();
                SharedPreferences sharePreferenceCounter = getSharedPreferences("sharePreferenceCounter", MODE_PRIVATE);

                // The kind of user is decided only once, while pro_bought is still absent. More
                // than 5 on TotalCounter marks an old user with pro_bought false; otherwise
                // pro_bought comes from remote config and old_user is false. Example: TotalCounter
                // 6 gives old_user true, while 5 takes the remote value.
                if (!App_Settings.contains("pro_bought"))
                {

                    if (sharePreferenceCounter.getInt("TotalCounter", 0) > 5)
                    {
                        editor5.putBoolean("old_user", true).apply();
                        editor5.putBoolean("pro_bought", false).apply();
                    }
                    else
                    {
                        editor5.putBoolean("pro_bought", otherRemoteConfig.getBoolean("pro_bought")).apply();
                        editor5.putBoolean("old_user", false).apply();
                    }
                }

                // Remote numbers arrive as doubles, and the (int) cast drops the fraction, so 3.9
                // is stored as 3.
                editor5.putInt("AD_OnOpen_pro_bought_Time", (int) otherRemoteConfig.getDouble("AD_OnOpen_pro_bought_Time")).apply();
                editor5.putInt("AD_OnOpen_Time", (int) otherRemoteConfig.getDouble("AD_OnOpen_Time")).apply();
                editor5.putInt("AD_OnOpen_old_user_Time", (int) otherRemoteConfig.getDouble("AD_OnOpen_old_user_Time")).apply();
                System.out.println("AD_OnOpen " + otherRemoteConfig.getDouble("AD_OnOpen_Time"));

                editor5.putBoolean("no_ad_icon_pro_invisible", otherRemoteConfig.getBoolean("no_ad_icon_pro_invisible")).apply();
                editor5.putBoolean("no_ad_icon_free_invisible", otherRemoteConfig.getBoolean("no_ad_icon_free_invisible")).apply();
                editor5.putBoolean("no_ad_icon_old_invisible", otherRemoteConfig.getBoolean("no_ad_icon_old_invisible")).apply();

                editor5.putBoolean("no_ad_donate_icon_pro_invisible", otherRemoteConfig.getBoolean("no_ad_donate_icon_pro_invisible")).apply();
                editor5.putBoolean("no_ad_donate_icon_free_invisible", otherRemoteConfig.getBoolean("no_ad_donate_icon_free_invisible")).apply();
                editor5.putBoolean("no_ad_donate_icon_old_invisible", otherRemoteConfig.getBoolean("no_ad_donate_icon_old_invisible")).apply();

                editor5.putInt("TimeOut_ADStarter", (int) otherRemoteConfig.getDouble("TimeOut_ADStarter")).apply();

                SharedPreferences adsStarterShare = getSharedPreferences("counterAdsStart", MODE_PRIVATE);
                SharedPreferences.Editor adsStarterEditor = adsStarterShare.edit();
                // counterAdsStart is the open count that fetchRemoteConfigIfNeeded waits for
                // before it fetches.
                adsStarterEditor.putInt("counterAdsStart", (int) otherRemoteConfig.getDouble("counterAdsStart"));
                adsStarterEditor.apply();

                SharedPreferences rateShown = getSharedPreferences("ShareRate", Context.MODE_PRIVATE);
                SharedPreferences.Editor rateEditor = rateShown.edit();
                // ShareRate is the rating count that showRateDialog compares against on later
                // launches.
                rateEditor.putInt("ShareRate", (int) otherRemoteConfig.getDouble("ShareRate"));
                rateEditor.apply();
                Log.d("OtherRemoteConfings", "OtherRemoteConfings:  " + (int) otherRemoteConfig.getDouble("ShareRate"));
                //Second counter
                SharedPreferences ADS_AutoLock_Remote = getSharedPreferences("ADS_AutoLock_Remote", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = ADS_AutoLock_Remote.edit();
                editor1.putBoolean("ADS_AutoLock_Remote", otherRemoteConfig.getBoolean("ADS_AutoLock_Remote"));
                editor1.apply();

                SharedPreferences firebaseMessaging = getSharedPreferences("firebaseMessaging", Context.MODE_PRIVATE);
                SharedPreferences.Editor fm = firebaseMessaging.edit();
                fm.putBoolean("firebaseMessaging", otherRemoteConfig.getBoolean("firebaseMessaging"));
                fm.apply();

                SharedPreferences appKeyPrefs = getSharedPreferences("AppKey", Context.MODE_PRIVATE);
                SharedPreferences.Editor appKeyEditor = appKeyPrefs.edit();
                appKeyEditor.putString("AppKey", otherRemoteConfig.getString("AppKay"));
                appKeyEditor.apply();

                SharedPreferences EnableCheshmak = getSharedPreferences("EnableCheshmak", Context.MODE_PRIVATE);
                SharedPreferences.Editor enableCheshmakEditor = EnableCheshmak.edit();
                enableCheshmakEditor.putBoolean("EnableCheshmak", otherRemoteConfig.getBoolean("EnableCheshmak"));
                enableCheshmakEditor.apply();
                enableCheshmakEditor.putInt("CheshmakFirstInitOn", (int) otherRemoteConfig.getDouble("CheshmakFirstInitOn"));
                enableCheshmakEditor.apply();

                SharedPreferences AdsCube = getSharedPreferences("AdsCube", Context.MODE_PRIVATE);
                // Each apply() on the same editor commits whatever was put since the previous
                // apply, so applying after every put writes the same values as one apply at the
                // end.
                SharedPreferences.Editor AdsCubeEditor = AdsCube.edit();
                AdsCubeEditor.putBoolean("AdsCube_MultiBooster", otherRemoteConfig.getBoolean("AdsCube_MultiBooster"));
                AdsCubeEditor.apply();
                AdsCubeEditor.putInt("AdsCube_MultiBooster_AdsStarter", (int) otherRemoteConfig.getDouble("AdsCube_MultiBooster_AdsStarter"));
                AdsCubeEditor.apply();
                AdsCubeEditor.putBoolean("AdsCube_Other", otherRemoteConfig.getBoolean("AdsCube_Other"));
                AdsCubeEditor.apply();
                AdsCubeEditor.putInt("AdsCube_Other_AdsStarter", (int) otherRemoteConfig.getDouble("AdsCube_Other_AdsStarter"));
                AdsCubeEditor.apply();

                System.out.println("turbo10 OtherRemoteConfings updated3? " + Updated);

                // These two values are the thresholds checkForceUpdate reads on the next onCreate.
                SharedPreferences minVersion = getSharedPreferences("MinVer", Context.MODE_PRIVATE);
                SharedPreferences minMinVersion = getSharedPreferences("MinMinVer", Context.MODE_PRIVATE);
                SharedPreferences.Editor minMinVersionEdit = minMinVersion.edit();
                minMinVersionEdit.putInt("MinMinVer", (int) otherRemoteConfig.getDouble("MinMinVer"));
                minMinVersionEdit.apply();
                SharedPreferences.Editor minVersionEdit = minVersion.edit();
                minVersionEdit.putInt("MinVer", (int) otherRemoteConfig.getDouble("MinVer"));
                minVersionEdit.apply();

                SharedPreferences CheshmakRemote_On = getSharedPreferences("CheshmakRemote_On", Context.MODE_PRIVATE);
                SharedPreferences.Editor CheshmakRemote_On_Edit = CheshmakRemote_On.edit();
                CheshmakRemote_On_Edit.putBoolean("CheshmakRemote_On", otherRemoteConfig.getBoolean("CheshmakRemote_On"));
                CheshmakRemote_On_Edit.apply();

                SharedPreferences consentShareRemote = getSharedPreferences("MyConsent", Context.MODE_PRIVATE);
                SharedPreferences.Editor consentEditRemote = consentShareRemote.edit();
                // MinConsentInit is read by initConsent on later launches to decide how many opens
                // to wait before consent is requested.
                consentEditRemote.putInt("MinConsentInit", (int) otherRemoteConfig.getDouble("MinConsentInit"));
                consentEditRemote.apply();
            }
        }
        else
        {
            // A failed fetch changes no stored value, so every check keeps using what earlier
            // fetches saved.
            System.out.println("turbo10 OtherRemoteConfings Fetch failed");
        }
    }

    private void fetchOtherRemoteConfig()
    {
        try
        {
            // A one-second minimum interval lets almost every call reach the server instead of
            // being answered from the cached values.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(1L)
                    .build();
            otherRemoteConfig.setConfigSettingsAsync(configSettings);

            // Each build flag that is set requests its own defaults file. Defaults fill in keys
            // that are absent from the fetched values.
            if (AppState.falseValue)
            {
                otherRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_cafe);
            }
            if (AppState.freeFlag)
            {
                otherRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_free);
            }
            if (AppState.proFlag)
            {
                otherRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_pro);
            }
            System.out.println("turbo10 OtherRemoteConfings1");
            // The listener is tied to this activity, so it is removed if the activity stops before
            // the fetch completes, and onOtherConfigFetched then does not run.
            otherRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, task2 -> onOtherConfigFetched(task2));
            System.out.println("turbo10 OtherRemoteConfing 2");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("turbo10 OtherRemoteConfing Error1");
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {

    }


    private void checkPurchases()
    {
        try
        {
            SharedPreferences adsActiveMy = getSharedPreferences("AdsActive2", MODE_PRIVATE);
            // A two-step flag sequence. With AdsActive2Actviter true, the first run only sets
            // AdsActive2Actviter2. The next run finds both true, turns AdsActive2 on and clears
            // AdsActive2Actviter, so later runs skip this block.
            if (adsActiveMy.getBoolean("AdsActive2Actviter", false))//not first open
            {
                SharedPreferences.Editor editor = adsActiveMy.edit();
                if (adsActiveMy.getBoolean("AdsActive2Actviter2", false))
                {
                    editor.putBoolean("AdsActive2", true).apply();
                    editor.putBoolean("AdsActive2Actviter", false).apply();
                }
                editor.putBoolean("AdsActive2Actviter2", true).apply();
            }

            BillingClient.Builder builder = BillingClient.newBuilder(this);
            // Pending purchases have to be enabled before build(). setListener sends purchase
            // updates to onPurchasesUpdated.
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();
            billingClient.startConnection(new BillingClientStateListener()
            {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult)
                {

                    // 0 is the billing library's OK response code. Any other result leaves the
                    // stored purchase flags untouched.
                    if (billingResult.getResponseCode() == 0)
                    {
                        // Lists the in-app purchases known to the client. Each one is passed to
                        // InAppBilling.grantVip together with one editor on the "kha" file.
                        List<Purchase> purchasesList = billingClient.queryPurchases("inapp").getPurchasesList();
                        SharedPreferences kh = getSharedPreferences("kha", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = kh.edit();
                        if (purchasesList != null && purchasesList.size() > 0)
                        {
                            for (Purchase purchase : purchasesList)
                            {
                                InAppBilling.grantVip(billingClient, purchase, edit);
                            }
                        }
                        else
                        {
                            // With no purchases, no_tab is set false, and initConsent only runs
                            // its consent check while no_tab is false.
                            edit.putBoolean("no_tab", false).apply();
                            AppState.currentActivity.runOnUiThread(() ->
                            {
                            });
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected()
                {
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failure re-arms the gated body of onResume.
            resumeReady = false;
        }
    }

    private void onAdsConfigFetched(Task<Boolean> task)
    {
        if (task.isSuccessful())
        {
            String Key = "AdsActive1";
            Boolean adsActive1 = remoteConfig.getBoolean(Key);
            Log.d("TAGMy", "myBoolean Is " + adsActive1);
            // Storing AdsActive1 true stops later fetches, because fetchRemoteConfigIfNeeded only
            // fetches while that flag is false.
            if (adsActive1)
            {
                SharedPreferences adsActive1Prefs = getSharedPreferences(Key, MODE_PRIVATE);
                SharedPreferences.Editor editor = adsActive1Prefs.edit();
                editor.putBoolean(Key, true);
                editor.apply();
                adStatusTag = "B1_True";
            }
            // The event is logged on every successful fetch, with adStatusTag as both item id and
            // content type, so it records whether AdsActive1 came back true.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, adStatusTag);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, adStatusTag);
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        }

    }

    private void runConsentForm()
    {
        showConsentForm();
    }

    private void showRunningApps()
    {
        try
        {
            // This is the listener of AppState.appScanNotifier. It first shows the bare label
            // without a number.
            SettingsScreen.footerText.setText(getString(R.string.running_apps));
            AppState.ramNotifier.setFlag(true);
            // Starts a fresh scan. When it finishes, runningAppsNotifier triggers
            // updateRunningAppsCount, which appends the count to the label.
            loadAppsAsync();//load all installed apps
        }
        catch (Exception e)
        {
            e.printStackTrace();
            resumeReady = false;
        }
    }

    private void closeActivity()
    {
        finish();
    }

    private void updateRunningAppsCount()
    {
        // runningCountIdle stops this method from running again while it is already running. If
        // the views are not ready yet, the count is retried after 2500 ms, and then after a
        // further 3500 ms. After that last try it gives up.
        if (runningCountIdle)
        {
            runningCountIdle = false;
            try
            {
                // The stoppable lists are the running lists minus every value stored in
                // "myPrefsKeys". Example: running user apps a, b and c with b stored there leave a
                // and c, a count of 2 when only the user switch is on.
                AppState.stoppableUserApps.clear();
                AppState.stoppableSystemApps.clear();
                AppState.stoppableUserApps.addAll(AppState.runningUserApps);
                AppState.stoppableSystemApps.addAll(AppState.runningSystemApps);
                AppState.stoppableUserApps.removeAll(loadPrefKeyValues());
                AppState.stoppableSystemApps.removeAll(loadPrefKeyValues());

                System.out.println("debug running apps size txt running " + SettingsScreen.footerText + "swich " + SettingsScreen.userAppsSwitch
                        + "switch user " + SettingsScreen.userAppsSwitch.isChecked() + "switch sys " + SettingsScreen.systemAppsSwitch.isChecked());

                // The count shown depends on the switches: userAppsSwitch counts stoppableUserApps,
                // systemAppsSwitch counts stoppableSystemApps, both together add the two, and
                // neither gives 0.
                if (SettingsScreen.userAppsSwitch.isChecked() && SettingsScreen.systemAppsSwitch.isChecked())
                {
                    AppState.runningCount = AppState.stoppableUserApps.size() + AppState.stoppableSystemApps.size();
                    // runningCount and the footer always get the same number. Example: 4 stoppable
                    // user apps and 3 system apps with both switches on give 7.
                    SettingsScreen.footerText.setText(getString(R.string.running_apps) + (AppState.stoppableUserApps.size() + AppState.stoppableSystemApps.size()));
                }
                else if (SettingsScreen.userAppsSwitch.isChecked())
                {
                    AppState.runningCount = AppState.stoppableUserApps.size();
                    SettingsScreen.footerText.setText(getString(R.string.running_apps) + AppState.stoppableUserApps.size());
                }
                else if (SettingsScreen.systemAppsSwitch.isChecked())
                {
                    AppState.runningCount = AppState.stoppableSystemApps.size();
                    SettingsScreen.footerText.setText(getString(R.string.running_apps) + AppState.stoppableSystemApps.size());
                }
                else
                {
                    if (!SettingsScreen.systemAppsSwitch.isChecked() && !SettingsScreen.userAppsSwitch.isChecked())
                    {
                        SettingsScreen.footerText.setText(getString(R.string.running_apps) + "0");
                        AppState.runningCount = 0;
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception while building the lists or reading the switches and footer lands
                // here. The retries only repeat the count from the lists as they stand and do not
                // rebuild them.
                e.printStackTrace();//try updating again after 2500 ms
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            System.out.println("debug running apps size txt running " + SettingsScreen.footerText + "swich " + SettingsScreen.userAppsSwitch);
                            if (SettingsScreen.userAppsSwitch.isChecked() && SettingsScreen.systemAppsSwitch.isChecked())
                            {
                                AppState.runningCount = AppState.stoppableUserApps.size() + AppState.stoppableSystemApps.size();
                                SettingsScreen.footerText.setText(getString(R.string.running_apps) + (AppState.stoppableUserApps.size() + AppState.stoppableSystemApps.size()));
                            }
                            else if (SettingsScreen.userAppsSwitch.isChecked())
                            {
                                AppState.runningCount = AppState.stoppableUserApps.size();
                                SettingsScreen.footerText.setText(getString(R.string.running_apps) + AppState.stoppableUserApps.size());
                            }
                            else if (SettingsScreen.systemAppsSwitch.isChecked())
                            {
                                AppState.runningCount = AppState.stoppableSystemApps.size();
                                SettingsScreen.footerText.setText(getString(R.string.running_apps) + AppState.stoppableSystemApps.size());
                            }
                            else
                            {
                                if (!SettingsScreen.systemAppsSwitch.isChecked() && !SettingsScreen.userAppsSwitch.isChecked())
                                {
                                    SettingsScreen.footerText.setText(getString(R.string.running_apps) + "0");
                                    AppState.runningCount = 0;
                                }
                            }
                        }
                        catch (Exception e)
                        {//try updating again after 3500 ms
                            e.printStackTrace();
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        if (SettingsScreen.userAppsSwitch.isChecked() && SettingsScreen.systemAppsSwitch.isChecked())
                                        {
                                            AppState.runningCount = AppState.stoppableUserApps.size() + AppState.stoppableSystemApps.size();
                                            SettingsScreen.footerText.setText(getString(R.string.running_apps) + (AppState.stoppableUserApps.size() + AppState.stoppableSystemApps.size()));
                                        }
                                        else if (SettingsScreen.userAppsSwitch.isChecked())
                                        {
                                            AppState.runningCount = AppState.stoppableUserApps.size();
                                            SettingsScreen.footerText.setText(getString(R.string.running_apps) + AppState.stoppableUserApps.size());
                                        }
                                        else if (SettingsScreen.systemAppsSwitch.isChecked())
                                        {
                                            AppState.runningCount = AppState.stoppableSystemApps.size();
                                            SettingsScreen.footerText.setText(getString(R.string.running_apps) + AppState.stoppableSystemApps.size());
                                        }
                                        else
                                        {
                                            if (!SettingsScreen.systemAppsSwitch.isChecked() && !SettingsScreen.userAppsSwitch.isChecked())
                                            {
                                                SettingsScreen.footerText.setText(getString(R.string.running_apps) + "0");
                                                AppState.runningCount = 0;
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }, 3500);
                        }
                    }
                }, 2500);
            }
            // Set back right after the retries are posted, not after they run, so a new call can
            // start while a retry is still pending.
            runningCountIdle = true;
        }
    }

    void initConsent()
    {
        SharedPreferences sharePreferenceCounter = getSharedPreferences("sharePreferenceCounter", MODE_PRIVATE);
        SharedPreferences prefsremoteconsent = getSharedPreferences("MyConsent", MODE_PRIVATE);


        SharedPreferences kh = getSharedPreferences("kha", Context.MODE_PRIVATE);
        // Consent is only set up when no_tab is false and TotalCounter has reached MinConsentInit,
        // which is 0 when unset. Example: MinConsentInit 3 with TotalCounter 2 skips it; with
        // TotalCounter 3 it runs.
        if (!kh.getBoolean("no_tab", false) && sharePreferenceCounter.getInt("TotalCounter", 0) >= prefsremoteconsent.getInt("MinConsentInit", 0))
        {
            System.out.println("Consent Init");
            consentInfo = ConsentInformation.getInstance(this);
            //initialize shared preferences and editor
            consentPrefs = getSharedPreferences("MyConsent", MODE_PRIVATE);
            consentEditor = consentPrefs.edit();
            // The stored consent is reset only once. FirstRestDone then keeps later launches from
            // resetting it again.
            if (!consentPrefs.getBoolean("FirstRestDone", false))
            {
                System.out.println("Consent Rest");
                consentInfo.reset();
                consentEditor.putBoolean("FirstRestDone", true);
                consentEditor.apply();
            }

            requestConsentInfo();
            // This notifier is created only on this path, and its listener opens the consent form.
            AppState.consentFormNotifier = new FlagNotifier();
            AppState.consentFormNotifier.setListener(this::runConsentForm);
        }
    }

    void resetCheshmakAds()
    {
        if (AppState.oldUserFlag)//old user
        {
            SharedPreferences AfterCheshmakCompleted = getSharedPreferences("AfterCheshmakCompleted", MODE_PRIVATE);
            // Runs once: the completion flag is written first, so later launches skip this block.
            if (!AfterCheshmakCompleted.getBoolean("AfterCheshmakCompleted", false))//not done
            {
                SharedPreferences.Editor Edit = AfterCheshmakCompleted.edit();
                Edit.putBoolean("AfterCheshmakCompleted", true);
                Edit.apply();
                SharedPreferences adsActive1 = getSharedPreferences("AdsActive1", MODE_PRIVATE);
                SharedPreferences.Editor adsActive1Edit = adsActive1.edit();
                // AdsActive1 false allows fetchRemoteConfigIfNeeded to fetch again.
                adsActive1Edit.putBoolean("AdsActive1", false);
                adsActive1Edit.apply();

                SharedPreferences sharePreferenceCounter = getSharedPreferences("sharePreferenceCounter", MODE_PRIVATE);
                int TotalCounter = sharePreferenceCounter.getInt("TotalCounter", 0);
                // With a TotalCounter of 0, AdsActive3 is switched off, and onCreate then skips
                // fetchRemoteConfigIfNeeded.
                if (TotalCounter == 0)//newUser
                {
                    SharedPreferences prefsHandyCleaner = getSharedPreferences("AdsActive", Context.MODE_PRIVATE);
                    SharedPreferences.Editor EditPref = prefsHandyCleaner.edit();
                    EditPref.putBoolean("AdsActive3", false);
                    EditPref.apply();
                }
            }
        }
    }

    void saveCurrentDay()
    {
        try
        {
            // Day and month are read as two-digit numbers from the default time zone and locale
            // through SimpleDateFormat.
            int day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
            int currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
            int year = 2021;
            try
            {
                year = Integer.parseInt(new SimpleDateFormat("yy").format(new Date()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            System.out.println("turbo10 last usage Day: " + day + " Month :" + currentMonth + "current_day_of_Milad" + ((year * 365) + ((currentMonth - 1) * 30) + day));
            SharedPreferences myPrefs = getSharedPreferences("current_day_of_Milad", MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            // The stored value is yy * 365 + (MM - 1) * 30 + dd, counting each month as 30 days.
            // Within one month it grows by exactly 1 per day, and moving to the first of the next
            // month adds 31 minus the last day number.
            editor.putInt("current_day_of_Milad", ((year * 365) + ((currentMonth - 1) * 30) + day));
            editor.apply();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void initStateObjects()
    {
        // These notifiers are created on each onCreate, replacing any from an earlier instance.
        AppState.consentItemNotifier = new FlagNotifier();
        AppState.toolRunNotifier = new FlagNotifier();
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        Log.d("tabACT", "attachBaseContext: ");
        // LocaleHelper.applyLocale returns the context that becomes this activity's base.
        // Resources and preferences used in onCreate, even before super.onCreate, go through it.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    void setupLanguage()
    {
        try
        {
            // attachBaseContext (LocaleHelper) already replaced the default Locale: ask the system.
            String curLang = Resources.getSystem().getConfiguration().locale.getLanguage();
            SharedPreferences sharedPreferences = getSharedPreferences("language", MODE_PRIVATE);
            // A default is stored, and the language screen opened, only for these four system
            // languages and only while no language is saved. Any other system language stores
            // nothing, so the read below falls back to "en".
            if ((curLang.equals("ru")) || (curLang.equals("en")) || (curLang.equals("fa")) || (curLang.equals("de")))
            {
                if (!sharedPreferences.contains("language"))//user not select language
                {
                    SharedPreferences.Editor EditPref = sharedPreferences.edit();
                    if (AppState.falseValue)
                    {
                        EditPref.putString("language", "fa");
                    }
                    else
                    EditPref.putString("language", "en");

                    EditPref.apply();

                    // The language screen is started on top, and this activity still builds its
                    // views with the default that was just stored.
                    startActivity(new Intent(this, language_Activity.class));

                }
            }


            // language is read again by updateLocale, which every call to setupViews or a gated
            // onResume makes.
            language = sharedPreferences.getString("language", "en");
            // fa and ar set isRtl, which reverses the tab order in setupViews and
            // onPageSelected.
            if (language.equals("fa") || language.equals("ar"))
            {
                // right-to-left languages
                AppState.isRtl = true;
            }
            else
                AppState.isRtl = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void fetchRemoteConfigIfNeeded()
    {
        SharedPreferences sharePreferenceCounter = getSharedPreferences("sharePreferenceCounter", MODE_PRIVATE);
        SharedPreferences adsActive1 = getSharedPreferences("AdsActive1", MODE_PRIVATE);
        SharedPreferences adsStarter = getSharedPreferences("counterAdsStart", MODE_PRIVATE);
        // Two gates: AdsActive1 still false, and TotalCounter at least counterAdsStart (0 when
        // unset). Example: counterAdsStart 4 with TotalCounter 3 skips the fetch; with
        // TotalCounter 4 it fetches.
        if (!adsActive1.getBoolean("AdsActive1", false))//if not updated, update remote config
            if (sharePreferenceCounter.getInt("TotalCounter", 0) >= adsStarter.getInt("counterAdsStart", 0))
            {
                remoteConfig = FirebaseRemoteConfig.getInstance();
                // With a 24-hour minimum interval, calls within a day are answered from the cached
                // values.
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600 * 24)
                        .build();
                remoteConfig.setConfigSettingsAsync(configSettings);
                if (AppState.falseValue)
                {
                    otherRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_cafe);
                }
                if (AppState.freeFlag)
                {
                    otherRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_free);
                }
                if (AppState.proFlag)
                {
                    otherRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_pro);
                }
                // The listener is tied to this activity, so onAdsConfigFetched does not run if the
                // activity stops before the fetch completes.
                remoteConfig.fetchAndActivate()
                        .addOnCompleteListener(this, task2 -> onAdsConfigFetched(task2));
            }
    }

    void loadAppsAsync()
    {
        //read installed apps
        new Thread(this::loadAppListInBackground).start();
    }

    void showRateDialog()
    {
        SharedPreferences sharedPreferencesNewUser = getSharedPreferences("newuser", MODE_PRIVATE);

        SharedPreferences Ratings = getSharedPreferences("sharePreferenceRate", MODE_PRIVATE);
        int rate = Ratings.getInt("rateKey", 0);
        System.out.println("rate " + rate);

        SharedPreferences rateNumber = getSharedPreferences("ShareRate", MODE_PRIVATE);
        int shareRate = rateNumber.getInt("ShareRate", 6);
        // The dialog shows when rateKey has reached ShareRate (default 6, replaced by remote
        // config) and newuser is still true (default true). Example: rateKey 6 with ShareRate 6
        // shows it; 5 does not.
        if ((rate >= shareRate) && (sharedPreferencesNewUser.getBoolean("newuser", true)))
        {
            DialogFragment rateDialog = new RateDialogFragment();
            // Not cancelable, so back or a touch outside does not dismiss it; it has to be closed
            // from inside.
            rateDialog.setCancelable(false);
            rateDialog.show(getSupportFragmentManager(), "asa");
        }
    }

    void scheduleRemoteConfigFetch()
    {
        // The no-argument Handler uses the looper of the calling thread, the main thread here, so
        // fetchOtherRemoteConfig runs on it 4000 ms later.
        new Handler().postDelayed(this::fetchOtherRemoteConfig, 4000);
    }

    void checkPurchasesAsync()
    {
        //check purchases, not block UI
        new Thread(this::checkPurchases).start();
    }

    void setupViews()
    {
        // The locale is applied before setContentView so the layout inflates with the stored
        // language. It is applied again below, before getString reads the tab titles.
        updateLocale();
        setContentView(R.layout.tabs_layout);
//Initialize the Objects
        AppState.drawerLayout = findViewById(R.id.drawer_layout);
        AppState.navigationView = findViewById(R.id.nav_view);
        // setupWithViewPager links the tab strip to the pager, so the titles given to addFragment
        // become the tab labels once the adapter is set.
        AppState.tabLayout = findViewById(R.id.tabid);
        viewPager = findViewById(R.id.ViewPagerId);
        AppState.tabLayout.setupWithViewPager(viewPager);
        AppState.lastTabNotifier = new FlagNotifier();
        AppState.appScanNotifier = new FlagNotifier();
        AppState.ramNotifier = new FlagNotifier();
        AppState.cacheRescanNotifier = new FlagNotifier();

        System.out.println("t8 delay 1");
        // Pages are added in order, and a page's position is its index in that order, which is
        // what onPageSelected maps back to a logical index.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        updateLocale();

        // With isRtl set, the order is tools, cleaner (SDK 23+), booster. Otherwise it is
        // booster, cleaner (SDK 23+), tools.
        if (AppState.isRtl)
        {
            pagerAdapter.addFragment(new BatteryToolsFragment(), getString(R.string.ToolsLable));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                pagerAdapter.addFragment(new CacheCleanerFragment(), getString(R.string.cleaner));
            }

            if (AppState.checkAccess(this, this))
                pagerAdapter.addFragment(new BoosterFragment(), getString(R.string.BoosterLable));
            else
                pagerAdapter.addFragment(new BoosterFragment(), getString(R.string.BoosterLable));
        }
        else
        {
            if (AppState.checkAccess(this, this))
                pagerAdapter.addFragment(new BoosterFragment(), getString(R.string.BoosterLable));
            else
                pagerAdapter.addFragment(new BoosterFragment(), getString(R.string.BoosterLable));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                pagerAdapter.addFragment(new CacheCleanerFragment(), getString(R.string.cleaner));
            }

            pagerAdapter.addFragment(new BatteryToolsFragment(), getString(R.string.ToolsLable));
        }
//Initialize the View Pager
        viewPager.setOffscreenPageLimit(2);
        // The offscreen limit of 2 keeps pages up to two steps from the current one alive, so all
        // three pages stay created while the user swipes.
        viewPager.setAdapter(pagerAdapter);
        if (AppState.isRtl)
        {
            // In right-to-left order the last page holds the booster, so the pager opens on it.
            // With only two pages, ViewPager clamps index 2 to 1.
            viewPager.setCurrentItem(2);
        }
        // Added after the adapter and the first item are set, so the listener is only attached
        // once the pages exist.
        viewPager.addOnPageChangeListener(this);
        //End Of View Pager

        // running apps
        AppState.appScanNotifier.setListener(this::showRunningApps);//update running apps

    }

    void showConsentForm()
    {
        SharedPreferences prefsInEu = getSharedPreferences("MyConsent", MODE_PRIVATE);
        SharedPreferences.Editor InEuEditor = prefsInEu.edit();
        // InEu is set true every time the form is requested, including when requestConsentInfo
        // gets an UNKNOWN status.
        InEuEditor.putBoolean("InEu", true);
        InEuEditor.apply();

        URL privacyUrl = null;
        try
        {
            // If the string is not a valid URL, privacyUrl stays null and the builder receives
            // null.
            privacyUrl = new URL(getString(R.string.privce));
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener()
                {
                    @Override
                    public void onConsentFormLoaded()
                    {
                        //when the form is loaded and is ready to show we will show it
                        try
                        {
                            consentForm.show();

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConsentFormOpened()
                    {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
                    {
                        //when the form is closed we will handle user selection and have it here
                        try
                        {
                            // Raised before the choice is stored, so its listener runs before
                            // PERSONALIZED and ConsentCompleted are written.
                            AppState.consentItemNotifier.setFlag(true);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        switch (consentStatus)
                        {
                            case PERSONALIZED:
                                try
                                {
                                    consentEditor.putBoolean("PERSONALIZED", true);
                                    consentEditor.apply();
                                    // ConsentCompleted makes onConsentCompleted run only on the
                                    // first choice. Later choices only update PERSONALIZED.
                                    if (!consentPrefs.getBoolean("ConsentCompleted", false))
                                    {
                                        consentEditor.putBoolean("ConsentCompleted", true);
                                        consentEditor.apply();
                                        onConsentCompleted();
                                    }

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                break;
                            case NON_PERSONALIZED:
                                try
                                {
                                    System.out.println("NON_PERSONALIZED selected");
                                    consentEditor.putBoolean("PERSONALIZED", false);
                                    consentEditor.apply();
                                    System.out.println("NON_PERSONALIZED selected " + !consentPrefs.getBoolean("ConsentCompleted", false));
                                    if (!consentPrefs.getBoolean("ConsentCompleted", false))
                                    {
                                        consentEditor.putBoolean("ConsentCompleted", true);
                                        consentEditor.apply();
                                        onConsentCompleted();
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                break;
                            // Any other status stores nothing; only the notifier above has been
                            // raised.
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription)
                    {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    void requestConsentInfo()
    {
        // The request is made for a single publisher id taken from resources.
        String[] publisherIds = {getString(R.string.Publisher_id)};
        consentInfo.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
        {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus)
            {
                // User's consent status successfully updated.
                ConsentInformation consentInformation = ConsentInformation.getInstance(TabsActivity.this.getBaseContext());
                // The status is only acted on per case inside the EEA or when the location is
                // unknown. Everywhere else the else branch below handles it.
                if (consentInformation.isRequestLocationInEeaOrUnknown())
                {
                    switch (consentStatus)
                    {
                        case UNKNOWN:
                            //user's consent is also unknown
                            System.out.println("onConsentInfoUpdated UNKNOWN ");
                            showConsentForm();
                            break;
                        case PERSONALIZED:
                            System.out.println("onConsentInfoUpdated PERSONALIZED");
                            try
                            {
                                // Inside that region, a known status marks consent completed
                                // without calling onConsentCompleted. Only the form-close path and
                                // the else branch below call it.
                                if (!consentPrefs.getBoolean("ConsentCompleted", false))
                                {
                                    consentEditor.putBoolean("ConsentCompleted", true);
                                    consentEditor.apply();
                                }

                            }
                            catch (Exception e)
                            {

                            }
                            break;
                        case NON_PERSONALIZED:
                            try
                            {
                                if (!consentPrefs.getBoolean("ConsentCompleted", false))
                                {
                                    consentEditor.putBoolean("ConsentCompleted", true);
                                    consentEditor.apply();
                                }

                            }
                            catch (Exception e)
                            {

                            }
                            System.out.println("onConsentInfoUpdated NON_PERSONALIZED");
                            break;
                        default:
                            break;
                    }
                }
                else
                {
                    try
                    {
                        // Outside that region the first update marks consent completed, calls
                        // onConsentCompleted and removes any stored PERSONALIZED value. Later
                        // updates do nothing here.
                        if (!consentPrefs.getBoolean("ConsentCompleted", false))
                        {
                            consentEditor.putBoolean("ConsentCompleted", true);
                            consentEditor.apply();
                            onConsentCompleted();
                            consentEditor.remove("PERSONALIZED");
                            consentEditor.apply();
                        }
                    }
                    catch (Exception e)
                    {

                    }

                    System.out.println("onConsentInfoUpdated NOT Eu ");
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription)
            {
                // On failure nothing is stored and no form is shown; initConsent repeats the
                // request on the next launch that meets its conditions.
                System.out.println("onConsentInfoUpdated Failed " + errorDescription);
            }
        });
    }

    void onConsentCompleted()
    {

    }

    public void collectInstalledApps()
    {
        List<String> word_list = new ArrayList<String>();
        word_list.clear();
        // System packages whose names contain any of these words are dropped from the running
        // system list below.
        String unsafe_words[] = {"input", "time", "clock", "provider", "system", "launcher", "package"};
        for (String unsafe_word : unsafe_words)
            word_list.add(unsafe_word);
        // All six shared lists are emptied first, so a repeated scan rebuilds them instead of
        // appending to the last scan.
        AppState.runningUserApps.clear();
        AppState.runningSystemApps.clear();
        AppState.userApps.clear();
        AppState.systemApps.clear();
        AppState.userAppItems.clear();
        AppState.systemAppItems.clear();
        System.out.println("list app delay 1");
        final PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        System.out.println("list app delay 2");
        for (ApplicationInfo packageInfo : packages)
        {
            // Only packages with a launch intent are counted; services and libraries without a
            // launcher entry are skipped.
            if (pm.getLaunchIntentForPackage(packageInfo.packageName) == null)
            {
                continue;
            }
            // system apps
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
            {
                AppState.systemApps.add(packageInfo.packageName);
                // FLAG_STOPPED is set while a package is in the stopped state. A clear bit makes
                // the masked value 0, which puts the package in the running list.
                if ((packageInfo.flags & ApplicationInfo.FLAG_STOPPED) <= 0)
                {
                    AppState.runningSystemApps.add(packageInfo.packageName);
                    // A system package is taken back out of runningSystemApps if its name contains any of
                    // the listed words.
                    for (String s : word_list)
                    {
                        if (packageInfo.packageName.contains(s))
                        {
                            AppState.runningSystemApps.remove(packageInfo.packageName);
                            break;
                        }
                    }
                }
            }
            else
            {// installed by user
                AppState.userApps.add(packageInfo.packageName);
                if ((packageInfo.flags & ApplicationInfo.FLAG_STOPPED) <= 0)
                {
                    AppState.runningUserApps.add(packageInfo.packageName);
                }
            }
        }
        // This app's own package is kept out of both user lists.
        AppState.runningUserApps.remove(getPackageName());
        AppState.userApps.remove(getPackageName());
        // The default SMS app and the listed packages are never kept in runningSystemApps.
        AppState.runningSystemApps.remove(Telephony.Sms.getDefaultSmsPackage(this));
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
        // runningAppsReady is set before the labelled lists exist; appListsReady is only set once
        // they are built and sorted.
        AppState.runningAppsReady = true;
        // This method runs on a background thread, so runningAppsNotifier is raised on the UI thread. That
        // recounts the running apps once the lists are filled.
        AppState.currentActivity.runOnUiThread(() ->
        {
            try
            {
                // runOnUiThread runs its action at once when called on the UI thread, so this
                // inner call adds no further delay.
                AppState.currentActivity.runOnUiThread(() ->
                {
                    try
                    {
                        AppState.runningAppsNotifier.setFlag(true);//update running apps again
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                });
            }
            catch (Exception e)
            {

            }
        });

        // A package whose info or label lookup throws is logged and left out of userAppItems. The
        // same applies to systemAppItems below.
        for (int n = 0; n < AppState.userApps.size(); n++)
        {
            try
            {
                ApplicationInfo ai = pm.getApplicationInfo(AppState.userApps.get(n), PackageManager.GET_META_DATA);
                // appLabel is a field, overwritten for each package the loops visit.
                appLabel = pm.getApplicationLabel(ai).toString();
                AppState.userAppItems.add(new StringPair(AppState.userApps.get(n), appLabel));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            // Entries are ordered by label, ignoring case. Collections.sort is stable, so equal
            // labels keep their scan order.
            Collections.sort(AppState.userAppItems, new Comparator<StringPair>()
            {
                @Override
                public int compare(StringPair p1, StringPair p2)
                {
                    return p1.getSecond().compareToIgnoreCase(p2.getSecond());
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // System apps get the same label lookup and sort, using the full systemApps list rather
        // than only the running ones.
        for (int n = 0; n < AppState.systemApps.size(); n++)
        {
            {
                try
                {
                    ApplicationInfo ai = pm.getApplicationInfo(AppState.systemApps.get(n), PackageManager.GET_META_DATA);
                    appLabel = pm.getApplicationLabel(ai).toString();
                    AppState.systemAppItems.add(new StringPair(AppState.systemApps.get(n), appLabel));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        try
        {
            Collections.sort(AppState.systemAppItems, new Comparator<StringPair>()
            {
                @Override
                public int compare(StringPair p1, StringPair p2)
                {
                    return p1.getSecond().compareToIgnoreCase(p2.getSecond());
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        AppState.appListsReady = true;

        // Re-arms the gated body of onResume for the next time this activity is resumed.
        resumeReady = false;
    }

    private void loadAppListInBackground()
    {
        try
        {
            // Any exception from the scan stops it where it is, leaving the shared lists partly
            // filled and the ready flags as they were.
            collectInstalledApps();
            System.out.println("List Ready");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            resumeReady = false;
        }
    }

    public List<String> loadPrefKeyValues()
    {
        SharedPreferences sp = getSharedPreferences("myPrefsKeys", Context.MODE_PRIVATE);
        List<String> values = new ArrayList();
        // Keys are ignored, and each value is converted with toString whatever its stored type. An
        // empty file gives an empty list, which removes nothing in updateRunningAppsCount.
        for (Map.Entry entry : sp.getAll().entrySet())
        {
            values.add(entry.getValue().toString());
        }
        return values;
    }

    void updateLocale()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("language", MODE_PRIVATE);
        language = sharedPreferences.getString("language", "en");
        try
        {
            Resources resources = getResources();//passing language to resources
            android.content.res.Configuration conf = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Locale.forLanguageTag takes the stored code as given, for example "fa" or "en".
            conf.setLocale(Locale.forLanguageTag(language));
            resources.updateConfiguration(conf, dm);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Example sequence: the first resume runs the body and leaves resumeReady false through
        // firstResume. The second resume runs it again and leaves it true. Later resumes skip it
        // until a finished app scan or a failure sets it false again.
        if (!resumeReady)
        {
            Log.d("tabACT", "onresumeafter filter");

            updateLocale();


            resumeReady = true;
            if (AppState.mode2Needed)
            {
                try
                {
                    SharedPreferences Mode2report = getSharedPreferences("Mode2report", Context.MODE_PRIVATE);
                    // The default true makes the first call pass. The flag is written false before
                    // the event is logged, so the report is sent at most once per install data.
                    if (Mode2report.getBoolean("Mode2report", true))
                    {
                        SharedPreferences.Editor Mode2reportEditor = Mode2report.edit();
                        Mode2reportEditor.putBoolean("Mode2report", false);
                        Mode2reportEditor.apply();
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Mode2Need");
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, CleanMasterAccessbilityService.deviceInfo);
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, CleanMasterAccessbilityService.deviceInfo);
                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            AppState.activityResumed = true;
            AppState.activityPaused = false;
            // Raising the flag again on resume lets its listener refresh the last tab when the
            // user comes back to it.
            if (AppState.lastTabShown)
            {
                AppState.lastTabNotifier.setFlag(true);
            }

            Log.d("tabACT", "onresumeafter filter2");

            if (firstResume)
            {
                firstResume = false;
                resumeReady = false;
            }
            else
                Log.d("tabACT", "onresumeafter filter3");
        }
    }

    @Override
    public void onStop()
    {
        System.out.println("OnStop");
        super.onStop();
    }

}
