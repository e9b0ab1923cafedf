/*
 * Decides on each resume whether to take an ad path or go straight to the main screen, which is
 * TabsActivity_Tv when AppState.checkAccess passes and TabsActivity otherwise. onResume takes the
 * ad path only when a one-shot auto-lock flag is set, the ad conditions pass and a network is up.
 * The ad path schedules an interstitial check one second later and a fallback launch after the
 * TimeOut_ADStarter delay. The launched field is shared by every launch route, so whichever runs
 * first starts the main screen and the others do nothing. adEndAction and adSkipAction are public
 * and static, so code elsewhere can report the loaded and skipped outcomes.
 */
package com.gardatix.tv.Update_done;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gardatix.tv.AdsManager;
import com.gardatix.tv.App;
import com.gardatix.tv.LocaleHelper;
import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MainActivitys.TabsActivity;
import com.gardatix.tv.Update_done.MainActivitys.TabsActivity_Tv;

import java.util.Locale;

// Handles the splash / ad-entry flow before the main app screens.
public class MySplash extends AppCompatActivity {

    /**
     * Used by the timed fallback: it starts the main screen only if no other route has, but leaves
     * the splash open; exceptions from startActivity are printed and swallowed.
     */
    private void launchOnce(Intent intent) {
        try {
            if (!launched) {
                launched = true;
                startActivity(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress bar and schedules launchOnce after the App_Settings value
     * TimeOut_ADStarter, which is 6500 ms when unset. The no-argument Handler binds to the calling
     * thread's looper, so this is reached through runOnUiThread.
     */
    private void launchAfterTimeout(Intent intent, SharedPreferences settings) {
        findViewById(R.id.progressBar3).setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> launchOnce(intent), settings.getInt("TimeOut_ADStarter", 6500));
    }

    private void delayedAdCheck() {
        showSplashAdOrLaunch();
    }

    /**
     * Runs when adEndAction fires and makes the same target choice as the other routes. The
     * launched check keeps it from starting a second main screen if the timeout got there first,
     * and the splash itself stays open.
     */
    private void onInterstitialLoaded() {
        try {
            if (!launched)
            {
                System.out.println("cheshmak splash onAdLoaded");
                Intent intent;
                if(AppState.checkAccess(MySplash.this,MySplash.this)){
                    intent = new Intent(MySplash.this, TabsActivity_Tv.class);
                }else{
                    intent = new Intent(MySplash.this, TabsActivity.class);
                }
                launched=true;

                startActivity(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Bound to adSkipAction: a skipped ad closes the splash without starting the main screen from
     * here.
     */
    private void finishSplash() {
        finish();
    }

    /**
     * Creates new notifiers on every call, so listeners from an earlier request are dropped along
     * with the old objects. The ad unit comes from the InterstitialEnd preference, falling back to
     * the R.string.Ads_end resource.
     */
    private void loadAndShowInterstitial() {
        // Callback for Loaded
        adEndAction = new FlagNotifier();

        // Callback for Skipped
        adSkipAction = new FlagNotifier();

        // Start Request Load
        AdsManager.requestAd(MySplash.this, App.preferences.getString("InterstitialEnd", getString(R.string.Ads_end)), "OnStartAds",MySplash.this,"No");

        // Set Action for Loaded
        adEndAction.setListener(() -> onInterstitialLoaded());

        // Set Action for Skipped
        adSkipAction.setListener(() -> finishSplash());
    }

    private void startAdFlow() {
        startLaunchSequence();
    }

    /**
     * Called from the worker thread started in onResume; it only hops back to the UI thread, where
     * startLaunchSequence and its Handlers run.
     */
    private void startAdFlowFromThread() {
        runOnUiThread(() -> startAdFlow());
    }

    /**
     * Default route after the short delay in onResume: it starts the main screen unless another
     * route already did, and closes the splash in either case.
     */
    private void launchMainAndFinish() {
        Intent intent;
        if(AppState.checkAccess(MySplash.this,MySplash.this)){
            intent = new Intent(MySplash.this, TabsActivity_Tv.class);
        }else{
            intent = new Intent(MySplash.this, TabsActivity.class);
        }
        if (!launched) {
            launched = true;
            startActivity(intent);
        }
        finish();
    }

    /**
     * Set fresh by loadAndShowInterstitial; public and static so whatever reports the ad result
     * can reach them.
     */
    public static FlagNotifier adEndAction;
    public static FlagNotifier adSkipAction;
    /**
     * Set true by isAutoLockAdDue when an auto-lock ad is due; nothing in this class sets it back
     * to false.
     */
    public static Boolean autoLockTriggered = false;
    public static Activity currentSplash;

    /**
     * Extra milliseconds before launchMainAndFinish. onCreate sets 2000 in landscape when
     * checkAccess fails, giving 2250 ms instead of 250.
     */
    int splashDelay = 0;
    /**
     * Every launch route checks and sets this, so the main screen starts at most once per splash
     * instance.
     */
    Boolean launched = false;

    /**
     * Wraps the base context with LocaleHelper, so the activity starts with its locale applied.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Returns true only when the local ADS_AutoLock flag and the remote flag (true when unset) are
     * on and the ad conditions hold. It then clears the local flag whatever the outcome, so later
     * calls return false until something sets it again. Example: with TotalCounter 3 and
     * counterAdsStart 5, the test 3 >= 5 fails and false is returned, yet the flag is still
     * cleared.
     */
    Boolean isAutoLockAdDue() {

        boolean adDue = false;
        SharedPreferences autoLockPrefs = getSharedPreferences("ADS_AutoLock", MODE_PRIVATE);
        SharedPreferences remoteAutoLockPrefs = getSharedPreferences("ADS_AutoLock_Remote", MODE_PRIVATE);

        try {
            System.out.println("Checker " + autoLockPrefs.getBoolean("ADS_AutoLock", false) + remoteAutoLockPrefs.getBoolean("ADS_AutoLock_Remote", true));

            if (autoLockPrefs.getBoolean("ADS_AutoLock", false) && remoteAutoLockPrefs.getBoolean("ADS_AutoLock_Remote", true)) {

                System.out.println("cheshmak splash here3");
                SharedPreferences ssettings = getSharedPreferences("AdsActive1", 0);
                SharedPreferences ssettingsActive = getSharedPreferences("AdsActive2", 0);
                SharedPreferences ssettingsCount = getSharedPreferences("counterAdsStart", 0);
                SharedPreferences ssettingsCounterTotal = getSharedPreferences("sharePreferenceCounter", 0);
                SharedPreferences ssettingsConsent = getSharedPreferences("MyConsent", 0);


                SharedPreferences ssettingsTab = getSharedPreferences("kha", 0);
                // All five must hold: no_tab off, both AdsActive switches on, TotalCounter at
                // least counterAdsStart (0 >= 0 when both are unset) and consent recorded.
                if ((!ssettingsTab.getBoolean("no_tab", false)) && ssettingsActive.getBoolean("AdsActive2", AdsManager.adsActiveDefault) && ssettings.getBoolean("AdsActive1", true) && ssettingsCounterTotal.getInt("TotalCounter", 0) >= ssettingsCount.getInt("counterAdsStart", 0) && ssettingsConsent.getBoolean("ConsentCompleted", false)
                ) {
                    adDue = true;
                    autoLockTriggered = adDue;
                }

                SharedPreferences.Editor editor = autoLockPrefs.edit();
                editor.putBoolean("ADS_AutoLock", false);
                editor.apply();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        System.out.println("bReturn" + adDue);
        return adDue;
    }

    /**
     * Entry to the ad path: initAdsIfEligible may schedule the interstitial check at 1000 ms, and
     * the fallback launch is then scheduled at the TimeOut_ADStarter delay, so the ad has that
     * window before launchOnce starts the main screen.
     */
    void startLaunchSequence() {
        initAdsIfEligible();
        SharedPreferences appSettings = getSharedPreferences("App_Settings", MODE_PRIVATE);
        Intent intent;
        if (AppState.checkAccess(MySplash.this, MySplash.this)) {
            intent = new Intent(MySplash.this, TabsActivity_Tv.class);
        } else {
            intent = new Intent(MySplash.this, TabsActivity.class);
        }

        try {
            final Intent intent1=intent;
            runOnUiThread(() -> launchAfterTimeout(intent1, appSettings));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Initialises ads and re-applies the language only when the conditions pass. Otherwise no ad
     * check is scheduled, and only the timeout set in startLaunchSequence will launch the main
     * screen.
     */
    void initAdsIfEligible() {
        SharedPreferences ssettings = getSharedPreferences("AdsActive1", 0);
        SharedPreferences ssettingsActive = getSharedPreferences("AdsActive2", 0);
        SharedPreferences ssettingsCounterTotal = getSharedPreferences("sharePreferenceCounter", 0);
        SharedPreferences ssettingsCount = getSharedPreferences("counterAdsStart", 0);
        SharedPreferences ssettingsConsent = getSharedPreferences("MyConsent", 0);

        SharedPreferences ssettingsTab = getSharedPreferences("kha", 0);
        if ((!ssettingsTab.getBoolean("no_tab", false)) && ssettingsActive.getBoolean("AdsActive2", AdsManager.adsActiveDefault)
                && ssettings.getBoolean("AdsActive1", true) && ssettingsCounterTotal.getInt("TotalCounter", 0) >= ssettingsCount.getInt("counterAdsStart", 0) && ssettingsConsent.getBoolean("ConsentCompleted", false)) {
            System.out.println("MobileAdsInited");
            AdsManager.initializeAds(this, MySplash.this);
            applyAppLanguage();
            new Handler().postDelayed(() -> delayedAdCheck(), 1000);
        }
    }

    /**
     * Repeats the ad conditions without the consent test. If they still pass, the interstitial is
     * requested; otherwise the main screen starts now and the splash closes, unless a route has
     * already launched.
     */
    void showSplashAdOrLaunch() {
        if ((!getSharedPreferences("kha", 0).getBoolean("no_tab", false)) && getSharedPreferences("AdsActive2", 0).getBoolean("AdsActive2", AdsManager.adsActiveDefault) && getSharedPreferences("AdsActive1", 0).getBoolean("AdsActive1", true) && getSharedPreferences("sharePreferenceCounter", 0).getInt("TotalCounter", 0) >= getSharedPreferences("counterAdsStart", 0).getInt("counterAdsStart", 0)
        ) {
            try {
                runOnUiThread(() -> loadAndShowInterstitial());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } else {
            if (!launched)
            {
                launched=true;
                Intent i;
                if(AppState.checkAccess(MySplash.this,MySplash.this)){

                    i = new Intent(MySplash.this, TabsActivity_Tv.class);
                }else{
                    i = new Intent(MySplash.this, TabsActivity.class);
                }

                startActivity(i);
                finish();
            }
        }
    }

    /**
     * True when an active network exists and is connected or connecting; getActiveNetworkInfo
     * returns null when there is no network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Reads the language preference, defaulting to fa when AppState.falseValue is set and en
     * otherwise, and pushes it into the activity's resource configuration; failures are printed
     * and ignored.
     */
    void applyAppLanguage() {
        SharedPreferences languagePrefs = getSharedPreferences("language", MODE_PRIVATE);
        String sLanguage;
        if (AppState.falseValue) {
            sLanguage = languagePrefs.getString("language", "fa");
        }
        else {
            sLanguage = languagePrefs.getString("language", "en");
        }
        try {
            Resources res = getResources();
            Configuration cc = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();
            Locale myLocale=Locale.forLanguageTag(sLanguage);
            cc.setLocale(myLocale);
            res.updateConfiguration(cc, dm);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentSplash = this;

        applyAppLanguage();

        setContentView(R.layout.activity_my_splash);

        applyAppLanguage();

        System.out.println("check2");
        if (!AppState.checkAccess(MySplash.this,MySplash.this)){
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                splashDelay = 2000; // in Millis
            }
        }
        System.out.println("check2");

    }

    /**
     * Runs on every resume. Because of the &&, the network is queried only when isAutoLockAdDue
     * returns true, and that call uses up the auto-lock flag either way. Otherwise
     * launchMainAndFinish runs after splashDelay + 250 ms.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // check auto resume
        if (isAutoLockAdDue() && isNetworkAvailable()) {
            Thread thread = new Thread(() -> startAdFlowFromThread());
            thread.start();
        }
        else {
            new Handler().postDelayed(() -> launchMainAndFinish(), splashDelay + 250);
        }
    }

}
