/*
 * Manages interstitial, native and banner ads across AdMob, Unity Ads, Facebook Audience Network,
 * IronSource and AdColony through static state shared by the whole process. initializeAds checks
 * four stored gates and then starts each enabled network; the init callbacks set the ready flags
 * that requestAd checks. requestAd picks a network name, either from settings or from a failed
 * network, and calls that network's load method. Each loader's failure callback reads an
 * "After_Failed_..." setting and calls requestAd again, which forms a fallback chain. Success
 * callbacks cache the ad, signal MySplash for the "OnStartAds" trigger, and show the ad at once
 * for "CpuCooler" or "BatterSaver"; showAd serves the first cached ad in a fixed priority order.
 */
package com.gardatix.tv;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MySplash;
import com.gardatix.tv.Update_done.NativeAds_Activity;
import com.gardatix.tv.Update_done.FlagNotifier;
import com.gardatix.tv.old.forr.PreStartACC_Forgrund;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

/**
 * Has only static members, so every caller shares one set of cached ads, ready flags, retry
 * counters and timestamps.
 */
public class AdsManager {
    /**
     * Prefix added to every debug line, so this class's output can be filtered in the log.
     */
    public static String logPrefix = "Ads_Log : ";
    /**
     * Set in the AdMob load callback. Cleared when the ad is shown, when a load fails, or 30
     * minutes after it loaded. While it is non-null, showAd always picks it first.
     */
    private static InterstitialAd adMobInterstitial;
    /**
     * A new object is created on each Facebook load request. showAd and isAnyAdReady use it only
     * while isAdLoaded is true and isAdInvalidated is false.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Set when an AdColony request is filled and reset to null by initAdColony. It counts as
     * available only while it is not expired.
     */
    private static AdColonyInterstitial adColonyInterstitial;
    /**
     * While this is non-null, showAd opens NativeAds_Activity instead of showing a network
     * interstitial. It is replaced by each newly loaded native ad and cleared by clearNativeAd
     * after 30 minutes or by destroyAds.
     */
    public static NativeAd nativeAd;
    /**
     * Created by loadBannerAd. pauseAds, resumeAds and destroyAds act on it only when it is
     * non-null.
     */
    public static AdView bannerView;

    /**
     * Boxed Boolean constants that the default values below are built from.
     */
    public static final Boolean trueConstant = true;
    public static final Boolean falseConstant = false;

    // Default values
    public static final Boolean adsActiveDefault = trueConstant;
    /**
     * Per-network defaults used when App.preferences has no stored switch. IronSource and AdColony
     * start disabled; AdMob, Unity, Facebook and the banner start enabled.
     */
    public static final Boolean adMobActiveDefault = trueConstant;
    public static final Boolean unityActiveDefault = trueConstant;
    public static final Boolean faceBookActiveDefault = trueConstant;
    public static final Boolean ironSourceActiveDefault = falseConstant;
    public static final Boolean adColonyActiveDefault = falseConstant;
    public static final Boolean bannerActiveDefault = trueConstant;

    // Track unity ad load
    public static long unityLoadTime = 0;

    // ===========================================================
    // TEST MODE
    // false = REAL ADS
    // true  = TEST ADS
    // ===========================================================
    private static final Boolean unityTestMode = falseConstant;

    // ad is play or not by forcefully (null indicates no force)
    public static final String forcedAdService = null;

    // ADS flags
    private static Boolean adMobReady = unityTestMode;
    /**
     * The ready flags start from unityTestMode, which is false. So AdMob, native, Unity and
     * IronSource requests are skipped until the matching init callback sets its flag to true.
     */
    private static Boolean unityReady = unityTestMode;
    private static Boolean ironSourceReady = unityTestMode;

    // counters for load retry
    public static int adMobRetryCount = 0;
    /**
     * Retry budgets for AdMob interstitial and native loads. This class only ever increments them.
     * Once a counter reaches its Max_Retry setting, every later failure of that network goes
     * straight to the configured fallback.
     */
    public static int nativeAdRetryCount = 0;

    /**
     * Starts the ad SDKs only when all four gates pass. The gates are: the "no_tab" flag in "kha"
     * is false, AdsActive2 is true, AdsActive1 is true, and TotalCounter is at least
     * counterAdsStart. Each value lives in its own preference file. For example, TotalCounter 2
     * with counterAdsStart 3 fails the last gate, so no network is initialized and no ready flag
     * is ever set. activity is passed on only to the IronSource and AdColony inits.
     */
    public static void initializeAds(Context context, Activity activity)
    {
        // AdsActive1
        SharedPreferences preferences = context.getSharedPreferences("AdsActive1", Context.MODE_PRIVATE);

        // AdsActive2
        SharedPreferences preferences2 = context.getSharedPreferences("AdsActive2", Context.MODE_PRIVATE);

        // counter for show ads
        SharedPreferences sharePreferenceCounter = context.getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE);

        // counter threshold to start ads
        SharedPreferences sharePreference2Counter = context.getSharedPreferences("counterAdsStart", Context.MODE_PRIVATE);

        // no_tab flag
        SharedPreferences sharePreference_kha = context.getSharedPreferences("kha", Context.MODE_PRIVATE);

        // Prints the four gate results joined with no separators, in the same order as the
        // condition below, for example "truetruetruefalse".
        System.out.println("MyDebug " + logPrefix + "AdsInitialize  " +
                !sharePreference_kha.getBoolean("no_tab", false) +
                preferences2.getBoolean("AdsActive2", adsActiveDefault) +
                preferences.getBoolean("AdsActive1", true) +
                (sharePreferenceCounter.getInt("TotalCounter", 0) >= sharePreference2Counter.getInt("counterAdsStart", 0))
        );

        // requestAd checks these same four gates again, so a request cannot load ads while
        // initialization would be refused.
        if (!sharePreference_kha.getBoolean("no_tab", false) &&
                preferences2.getBoolean("AdsActive2", adsActiveDefault) &&
                preferences.getBoolean("AdsActive1", true) &&
                sharePreferenceCounter.getInt("TotalCounter", 0) >= sharePreference2Counter.getInt("counterAdsStart", 0)) {

            // The per-network switches are read from App.preferences, not from the preference
            // files opened above. Each enabled network starts independently, and several can be
            // active at once.
            if (App.preferences.getBoolean("AdMob_Active", adMobActiveDefault)) {
                AdsManager.initAdMob(context);
            }
            if (App.preferences.getBoolean("Unity_Active", unityActiveDefault)) {
                // A fresh UnityAdsInitializer is created and passed as the SDK's init listener, so
                // its callbacks update the shared unityReady flag.
                new UnityAdsInitializer().initUnity(context);
            }
            if (App.preferences.getBoolean("FaceBook_Active", faceBookActiveDefault)) {
                initFacebook(context);
            }
            if (App.preferences.getBoolean("IronSource_Active", ironSourceActiveDefault)) {
                // IronSource needs the Activity for IronSource.init. Its ready flag is set only in
                // that init's completion listener.
                initIronSource(context, activity);
            }
            if (App.preferences.getBoolean("AdColony_Active", adColonyActiveDefault)) {
                // AdColony is configured with the Activity and has no ready flag. Its requests in
                // requestAd are not gated.
                initAdColony(context, activity);
            }
        }
    }

    /**
     * Single entry point for loading an interstitial or native ad. failedService is "No" for a
     * first request. Otherwise it is the network name chosen by a failure callback. id and trigger
     * are passed through unchanged so that later callbacks know which screen asked. Any exception,
     * including one from a null failedService, is caught and only printed, which ends that request
     * chain.
     */
    public static void requestAd(Context context, String id, String trigger, Activity activity, String failedService)
    {
        try {
            Log.i("MyDebug " + logPrefix, "AdsRequest");

            SharedPreferences preferenceKha = context.getSharedPreferences("kha", Context.MODE_PRIVATE);
            SharedPreferences preferenceActiveMain1 = context.getSharedPreferences("AdsActive1", Context.MODE_PRIVATE);
            SharedPreferences preferenceActiveMain2 = context.getSharedPreferences("AdsActive2", Context.MODE_PRIVATE);
            SharedPreferences preferenceCounter = context.getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE);
            SharedPreferences preferenceAdsStartCounter = context.getSharedPreferences("counterAdsStart", Context.MODE_PRIVATE);
            // "App_Settings" holds Default_AdService. Some loaders also read their fallback names
            // from this file.
            SharedPreferences preferenceSettings = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);

            System.out.println("MyDebug " + logPrefix + "AdsRequest  : " +
                    !preferenceKha.getBoolean("no_tab", false) +
                    preferenceActiveMain2.getBoolean("AdsActive2", adsActiveDefault) +
                    preferenceActiveMain1.getBoolean("AdsActive1", true) +
                    (preferenceCounter.getInt("TotalCounter", 0) >= preferenceAdsStartCounter.getInt("counterAdsStart", 0))
            );

            // The gates are re-checked on every call, including fallback calls. If no_tab turns
            // true between a failure and its fallback, the chain stops here.
            if (!preferenceKha.getBoolean("no_tab", false) &&
                    preferenceActiveMain2.getBoolean("AdsActive2", adsActiveDefault) &&
                    preferenceActiveMain1.getBoolean("AdsActive1", true) &&
                    preferenceCounter.getInt("TotalCounter", 0) >= preferenceAdsStartCounter.getInt("counterAdsStart", 0))
            {
                // "No" marks a first request. Any other value is treated as the name of the
                // network to try next.
                if (failedService.equals("No"))
                {
                    String defaultAdServiceFirst;

                    // forcedAdService is a null constant, so the Default_AdService setting
                    // (default "AdMob") picks the first network.
                    if (forcedAdService != null){
                        defaultAdServiceFirst = forcedAdService;
                        System.out.println("MyDebug " + logPrefix + "fORCE_AdService " + forcedAdService);
                    }else {
                        defaultAdServiceFirst = preferenceSettings.getString("Default_AdService", "AdMob");
                    }

                    System.out.println("MyDebug " + logPrefix + "Default_AdService" + defaultAdServiceFirst);

                    // A name that matches no case loads nothing. AdMob, NativeAd, Unity and
                    // IronSource load only when their ready flag is true, and if it is false the
                    // request ends without any fallback. FaceBook and AdColony have no ready
                    // check.
                    switch (defaultAdServiceFirst)
                    {
                        // AdMob interstitial and native ads both depend on MobileAds being
                        // initialized, so both are gated by adMobReady.
                        case "AdMob":
                            if (adMobReady) {
                                loadAdMobInterstitial(context, id, trigger, activity);
                            }
                            break;

                        case "NativeAd":
                            if (adMobReady) {
                                loadNativeAd(context, id, trigger, activity);
                            }
                            break;

                        case "Unity":
                            if (unityReady) {
                                loadUnityInterstitial(context, id, trigger, activity);
                            }
                            break;

                        case "FaceBook":
                            loadFacebookInterstitial(context, id, trigger, activity);
                            break;

                        case "AdColony":
                            loadAdColonyInterstitial(context, id, trigger, activity);
                            break;

                        case "IronSource":
                            if (ironSourceReady) {
                                loadIronSourceInterstitial(context, id, trigger, activity);
                            }
                            break;
                    }

                }
                else
                {
                    // Fallback branch: the network named by the failure callback is requested,
                    // with the same ready checks as the first-request switch.
                    System.out.println("MyDebug " + logPrefix + "Request_Form_Failed_Load");

                    switch (failedService)
                    {
                        case "AdMob":
                            if (adMobReady) {
                                loadAdMobInterstitial(context, id, trigger, activity);
                            }
                            break;

                        case "NativeAd":
                            if (adMobReady) {
                                loadNativeAd(context, id, trigger, activity);
                            }
                            break;

                        case "Unity":
                            if (unityReady) {
                                loadUnityInterstitial(context, id, trigger, activity);
                            }
                            break;

                        case "FaceBook":
                            loadFacebookInterstitial(context, id, trigger, activity);
                            break;

                        case "AdColony":
                            loadAdColonyInterstitial(context, id, trigger, activity);
                            break;

                        case "IronSource":
                            if (ironSourceReady) {
                                loadIronSourceInterstitial(context, id, trigger, activity);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // The exception message is printed, and the request chain for this trigger ends here.
            System.out.println("MyDebug " + logPrefix + "AdsRequest Error " + e.getMessage());
        }
    }


    /**
     * Requests an AdColony interstitial for the zone stored in UnitIDAdColony. id and trigger are
     * carried into the fallback request when the zone is not filled.
     */
    public static void loadAdColonyInterstitial(Context context, String id, String trigger, Activity act) {
        AdColonyInterstitialListener adColonyListener = new AdColonyInterstitialListener() {
            @Override
            public void onExpiring(AdColonyInterstitial interstitial) {
                super.onExpiring(interstitial);
                System.out.println("MyDebug " + logPrefix + "AdColony Interstitial Expiring");
            }

            @Override
            public void onRequestFilled(AdColonyInterstitial adc) {
                // "OnStartAds" loads notify the splash screen through MySplash.adEndAction, but
                // only when that notifier has been set.
                if (trigger.equals("OnStartAds")) {
                    FlagNotifier flagNotifier = MySplash.adEndAction;
                    if (flagNotifier != null) {
                        flagNotifier.setFlag(true);
                    }
                }
                // The fill is cached before showAd runs. showAd still prefers an AdMob, native,
                // Facebook, Unity or IronSource ad that is available at that moment.
                adColonyInterstitial = adc;
                // Only the CpuCooler and BatterSaver triggers show the ad as soon as it loads.
                // Other triggers leave it cached for a later showAd call.
                if (trigger.equals("CpuCooler") || trigger.equals("BatterSaver")) {
                    showAd(act);
                }
                System.out.println("MyDebug " + logPrefix + "AdColony Loaded");
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                System.out.println("MyDebug " + logPrefix + "AdColony Failed To Load ");
                // The default "" matches no case, so with no After_Failed_AdColony setting the
                // chain stops after an AdColony miss.
                switch (App.preferences.getString("After_Failed_AdColony", "")) {
                    case "AdMob":
                        requestAd(context, id, trigger, act, "AdMob");
                        break;
                    case "Unity":
                        requestAd(context, id, trigger, act, "Unity");
                        break;
                    case "FaceBook":
                        requestAd(context, id, trigger, act, "FaceBook");
                        break;
                    case "NativeAd":
                        requestAd(context, id, trigger, act, "NativeAd");
                        break;
                    case "AdColony":
                        requestAd(context, id, trigger, act, "AdColony");
                        break;
                    case "IronSource":
                        requestAd(context, id, trigger, act, "IronSource");
                        break;
                }
            }
        };
        AdColony.requestInterstitial(App.preferences.getString("UnitIDAdColony", "YOUR_ADCOLONY_ZONE_ID"), adColonyListener);
    }

    /**
     * Loads an AdMob interstitial for ad unit id. Success caches it in adMobInterstitial; failure
     * retries or hands off to the After_Failed_AdMob network.
     */
    public static void loadAdMobInterstitial(Context mContext, String id, String trigger, Activity act) {
        System.out.println("MyDebug " + logPrefix + "Send_Request_Admob_Interstall");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                if (trigger.equals("OnStartAds")) {
                    FlagNotifier flagNotifier = MySplash.adEndAction;
                    if (flagNotifier != null) {
                        flagNotifier.setFlag(true);
                    }
                }
                // clear loaded ads
                final Handler handler = new Handler();
                // 1800000 ms is 30 minutes, after which the cached interstitial is dropped. new
                // Handler() binds to the Looper of the thread that runs this callback.
                handler.postDelayed(() -> clearAdMobInterstitial(), 1800000);

                // The ad is cached before its content callback is attached, and both happen before
                // the immediate showAd below.
                adMobInterstitial = interstitialAd;

                System.out.println("MyDebug " + logPrefix + "onAdLoaded");
                // The content callbacks tie the ad's lifecycle back to this class and to the
                // screens waiting on it.
                adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        if (trigger.equals("OnStartAds")) {
                            // A dismissed "OnStartAds" ad signals MySplash.adSkipAction. This is
                            // separate from the adEndAction signal sent on load.
                            FlagNotifier flagNotifier = MySplash.adSkipAction;
                            if (flagNotifier != null) {
                                flagNotifier.setFlag(true);
                            }
                        }
                        // "Forground_Booster" expects PreStartACC_Forgrund.adDismissedNotifier to be
                        // non-null when the ad is dismissed.
                        if (trigger.equals("Forground_Booster")) {
                            PreStartACC_Forgrund.adDismissedNotifier.setFlag(true);
                        }
                    }

                    // Clearing the field when the ad shows means the same AdMob ad is never shown
                    // twice, and the next showAd falls through to other networks.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        clearAdMobInterstitial();
                    }
                });
                // The immediate show happens after the content callback is attached, so the
                // dismiss and show handlers apply to it.
                if (trigger.equals("CpuCooler") || trigger.equals("BatterSaver")) {
                    showAd(act);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                System.out.println("MyDebug " + AdsManager.logPrefix + "onAdFailedToLoad AdMob :" + loadAdError.getMessage());
                // A failed load drops any earlier cached AdMob interstitial, so showAd stops
                // offering it.
                clearAdMobInterstitial();
                SharedPreferences preferences = mContext.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
                // The fallback name comes from the "App_Settings" file, with "NativeAd" as the
                // default, while the retry limit comes from App.preferences.
                System.out.println("MyDebug " + AdsManager.logPrefix + "After_Failed_AdMob : Now Time To Load :" + preferences.getString("After_Failed_AdMob", "NativeAd"));

                // With the default limit of 1: the first failure sees count 0 < 1, sets the count
                // to 1 and retries AdMob. The second failure sees 1 < 1 as false and requests
                // After_Failed_AdMob, which is NativeAd by default and loads only if adMobReady.
                if (adMobRetryCount < App.preferences.getInt("Max_Retry_InterstitialAd", 1)) {
                    // retry to load this
                    adMobRetryCount++;
                    // The retry goes through requestAd, so the four gates and adMobReady are
                    // checked again.
                    AdsManager.requestAd(mContext, id, trigger, act, "AdMob");
                } else {
                    // retry finished go to next
                    switch (preferences.getString("After_Failed_AdMob", "NativeAd")) {
                        case "AdMob":
                            requestAd(mContext, id, trigger, act, "AdMob");
                            break;
                        case "AdColony":
                            requestAd(mContext, id, trigger, act, "AdColony");
                            break;
                        case "IronSource":
                            requestAd(mContext, id, trigger, act, "IronSource");
                            break;
                        case "FaceBook":
                            requestAd(mContext, id, trigger, act, "FaceBook");
                            break;
                        case "Unity":
                            requestAd(mContext, id, trigger, act, "Unity");
                            break;
                        case "NativeAd":
                            requestAd(mContext, id, trigger, act, "NativeAd");
                            break;
                    }
                }
            }
        };

        // Loading is asynchronous. The outcome arrives only in loadCallback.
        InterstitialAd.load(mContext, id, adRequest, loadCallback);
    }

    /**
     * Loads a Facebook interstitial for the placement in Id_FB, falling back to the resource id.
     * Each call builds a new InterstitialAd and replaces the field.
     */
    public static void loadFacebookInterstitial(Context context, String id, String trigger, Activity act) {

        SharedPreferences preferences = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        // Instantiate an InterstitialAd object.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(context, preferences.getString("Id_FB", context.getString(R.string.Ad_UnitId_FaceBook)));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("MyDebug " + logPrefix + "Facebook Ad Failed to load :" + adError.getErrorMessage());
                System.out.println("MyDebug " + logPrefix + "After_Failed_FaceBook : Now Time To Load :" + preferences.getString("After_Failed_FaceBook", "Unity"));
                // No retry counter is kept here, so every Facebook failure goes straight to
                // After_Failed_FaceBook. With no setting, the default "Unity" is requested, which
                // loads only if unityReady is true.
                switch (context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE).getString("After_Failed_FaceBook", "Unity")) {
                    case "AdMob":
                        requestAd(context, id, trigger, act, "AdMob");
                        break;
                    case "AdColony":
                        requestAd(context, id, trigger, act, "AdColony");
                        break;
                    case "Unity":
                        requestAd(context, id, trigger, act, "Unity");
                        break;
                    case "NativeAd":
                        requestAd(context, id, trigger, act, "NativeAd");
                        break;
                    case "IronSource":
                        requestAd(context, id, trigger, act, "IronSource");
                        break;
                    case "FaceBook":
                        requestAd(context, id, trigger, act, "FaceBook");
                        break;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println("MyDebug " + logPrefix + "Facebook Ad Loaded :");
                if (trigger.equals("OnStartAds")) {
                    FlagNotifier flagNotifier = MySplash.adEndAction;
                    if (flagNotifier != null) {
                        flagNotifier.setFlag(true);
                    }
                }
                // showAd can serve this ad only if no AdMob or native ad is cached, because those
                // come first in its order.
                if (trigger.equals("CpuCooler") || trigger.equals("BatterSaver")) {
                    showAd(act);
                }
                // clear loaded ads
                final Handler handler = new Handler();
                // After 30 minutes the reference is dropped, and showAd stops considering the
                // Facebook ad.
                handler.postDelayed(() -> facebookInterstitial = null, 1800000);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            // Dismissal sends the same signals as the AdMob path: adSkipAction for "OnStartAds"
            // and adDismissedNotifier for "Forground_Booster".
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback;
                if (trigger.equals("OnStartAds")) {
                    FlagNotifier flagNotifier = MySplash.adSkipAction;
                    if (flagNotifier != null) {
                        flagNotifier.setFlag(true);
                    }
                }
                if (trigger.equals("Forground_Booster")) {
                    PreStartACC_Forgrund.adDismissedNotifier.setFlag(true);
                }
            }
        };


        // Test devices are registered with AdSettings on every load request, before loadAd runs.
        AdSettings.addTestDevice("00000000-0000-0000-0000-000000000001");
        AdSettings.addTestDevice("00000000-0000-0000-0000-000000000002");
        AdSettings.addTestDevice("00000000-0000-0000-0000-000000000003");
        AdSettings.addTestDevice("00000000-0000-0000-0000-000000000004");

        // The listener is attached through the load config, so all callbacks above apply to this
        // request only.
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());

    }

    /**
     * Loads an IronSource interstitial. The SDK holds the loaded ad itself, so this class caches
     * nothing, and showAd asks IronSource.isInterstitialReady.
     */
    public static void loadIronSourceInterstitial(Context context, String id, String trigger, Activity act) {
        System.out.println("MyDebug " + logPrefix + "IronSource Send Request");

        InterstitialListener interstitialListener = new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                System.out.println("MyDebug " + logPrefix + "IronSource onInterstitialAdReady");
                if (trigger.equals("OnStartAds")) {
                    FlagNotifier flagNotifier = MySplash.adEndAction;
                    if (flagNotifier != null) {
                        flagNotifier.setFlag(true);
                    }
                }
                // As with the other networks, only CpuCooler and BatterSaver show immediately on
                // load.
                if (trigger.equals("CpuCooler") || trigger.equals("BatterSaver")) {
                    showAd(act);
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                System.out.println("MyDebug " + logPrefix + "IronSource onInterstitialAdLoadFailed " + error.getErrorMessage());
                System.out.println("MyDebug " + logPrefix + "After_Failed_IronSource : Now Time To Load :" + App.preferences.getString("After_Failed_IronSource", ""));
                // The default "" matches no case, so without an After_Failed_IronSource setting a
                // failure ends the chain.
                switch (App.preferences.getString("After_Failed_IronSource", "")) {
                    case "AdMob":
                        requestAd(context, id, trigger, act, "AdMob");
                        break;
                    case "AdColony":
                        requestAd(context, id, trigger, act, "AdColony");
                        break;
                    case "Unity":
                        requestAd(context, id, trigger, act, "Unity");
                        break;
                    case "NativeAd":
                        requestAd(context, id, trigger, act, "NativeAd");
                        break;
                    case "IronSource":
                        requestAd(context, id, trigger, act, "IronSource");
                        break;
                    case "FaceBook":
                        requestAd(context, id, trigger, act, "FaceBook");
                        break;
                }
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdClosed() {
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            // Show failures are only logged. No fallback network is requested.
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                System.out.println("MyDebug " + logPrefix + "IronSource onInterstitialAdShowFailed " + error.getErrorMessage());
            }

            @Override
            public void onInterstitialAdClicked() {
            }
        };

        // Set the interstitial listener
        IronSource.setInterstitialListener(interstitialListener);

        // requestAd calls this only after ironSourceReady is set by the init listener.
        IronSource.loadInterstitial();
    }

    /**
     * Loads the Unity placement from adUnitId_Unity. Success records unityLoadTime, which showAd
     * and isAnyAdReady use as a 10-minute freshness window.
     */
    public static void loadUnityInterstitial(Context mContext, String id, String trigger, Activity act) {
        IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                if (trigger.equals("OnStartAds")) {
                    FlagNotifier flagNotifier = MySplash.adEndAction;
                    if (flagNotifier != null) {
                        flagNotifier.setFlag(true);
                    }
                }
                // The load time starts the 600000 ms window checked in showAd and isAnyAdReady.
                unityLoadTime = System.currentTimeMillis();
                if (trigger.equals("CpuCooler") || trigger.equals("BatterSaver")) {
                    showAd(act);
                }
                System.out.println("MyDebug " + logPrefix + "UnityAdsLoaded : ");
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                System.out.println("MyDebug " + logPrefix + "Unity Ad Failed to load :" + error + message);
                System.out.println("MyDebug " + logPrefix + "After_Failed_Unity : Now Time To Load :" + App.preferences.getString("After_Failed_Unity", ""));

                // A zero timestamp puts now minus zero far beyond 600000 ms, so no earlier Unity
                // load counts as available.
                unityLoadTime = 0;

                // No retry counter is kept for Unity, and the default "" stops the chain when no
                // fallback is configured.
                switch (App.preferences.getString("After_Failed_Unity", "")) {
                    case "AdMob":
                        requestAd(mContext, id, trigger, act, "AdMob");
                        break;
                    case "Unity":
                        requestAd(mContext, id, trigger, act, "Unity");
                        break;
                    case "FaceBook":
                        requestAd(mContext, id, trigger, act, "FaceBook");
                        break;
                    case "NativeAd":
                        requestAd(mContext, id, trigger, act, "NativeAd");
                        break;
                    case "AdColony":
                        requestAd(mContext, id, trigger, act, "AdColony");
                        break;
                    case "IronSource":
                        requestAd(mContext, id, trigger, act, "IronSource");
                        break;
                }
            }
        };

        // showAd reads the same setting, so it shows the placement that was loaded here.
        String adUnitId = App.preferences.getString("adUnitId_Unity", mContext.getString(R.string.adUnitId_Unity));

        UnityAds.load(adUnitId, loadListener);
    }

    /**
     * Shows at most one ad, taken from the first available network in this order: AdMob, native,
     * Facebook, Unity, IronSource, AdColony. Nothing is shown when no_tab is true or when no
     * network has an ad. Any exception is caught and logged.
     */
    public static void showAd(Activity act) {
        System.out.println("MyDebug " + logPrefix + "Ads Show()");
        try {
            if (!act.getSharedPreferences("kha", Context.MODE_PRIVATE).getBoolean("no_tab", false)) {
                // The AdMob content callback clears this field when the ad is shown.
                if (adMobInterstitial != null) {
                    adMobInterstitial.show(act);
                } else if (nativeAd != null) {
                    // Native ads are shown in their own activity. nativeAd is not cleared here, so
                    // later calls keep choosing it until it expires or is replaced.
                    Intent intent = new Intent(act, NativeAds_Activity.class);
                    act.startActivity(intent);
                } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                    facebookInterstitial.show();
                } else if (UnityAds.isInitialized() && (System.currentTimeMillis() - unityLoadTime) < 600 * 1000) {
                     // Every outcome resets unityLoadTime to 0, so a loaded Unity ad is offered at
                     // most once.
                     IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
                        @Override
                        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                            unityLoadTime = 0;
                            Log.e("UnityAdsExample", "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
                        }

                        @Override
                        public void onUnityAdsShowStart(String placementId) {
                            unityLoadTime = 0;
                        }

                        @Override
                        public void onUnityAdsShowClick(String placementId) {
                            unityLoadTime = 0;
                        }

                        @Override
                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                            unityLoadTime = 0;
                        }
                    };

                    String id = App.preferences.getString("adUnitId_Unity", act.getString(R.string.adUnitId_Unity));
                    UnityAdsShowOptions showOptions = new UnityAdsShowOptions();

                    UnityAds.show(act, id, showOptions, showListener);
                } else if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else if (adColonyInterstitial != null && !adColonyInterstitial.isExpired()) {
                    System.out.println("MyDebug " + logPrefix + "Ad_AdColony Show()");
                    adColonyInterstitial.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("MyDebug " + logPrefix + "Error on Ads_Show :" + e.getMessage());
        }
    }

    /**
     * Adds a banner only when AppState.bannerLayout exists and BannerAds_Active is true. It
     * is called from both AdMob init paths once the ready flag is set.
     */
    public static void loadBannerAd(Context mContext){
        // Each call creates a new AdView with the BANNER size and the unit from BannerID, falling
        // back to the resource id.
        if ((AppState.bannerLayout != null) && App.preferences.getBoolean("BannerAds_Active", bannerActiveDefault)){
            bannerView = new AdView(mContext);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdUnitId(App.preferences.getString("BannerID", mContext.getString(R.string.banner_Id)));
            AppState.bannerLayout.addView(bannerView);
            System.out.println("MyDebug " + logPrefix + "Banner send request ");
            // The layout is made visible right away, before the load result is known.
            AppState.bannerLayout.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            // The listener only logs. A failed banner load is not retried and does not hide the
            // layout.
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    System.out.println("MyDebug " + logPrefix + "Banner Loaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    System.out.println("MyDebug " + logPrefix + "Banner onAdFailedToLoad  " + adError.getMessage());
                }
            });
            bannerView.loadAd(adRequest);

        }
    }

    /**
     * Drops any cached AdColony interstitial, then configures the SDK with the app id from
     * AdColonyId. There is no completion flag, so requests are not gated.
     */
    public static void initAdColony(Context context, Activity act) {
        adColonyInterstitial = null;
        AdColony.configure(act, App.preferences.getString("AdColonyId", "YOUR_ADCOLONY_APP_ID"));
    }

    /**
     * Acts as its own Unity init listener, so the completion callback can set the shared
     * unityReady flag.
     */
    public static class UnityAdsInitializer implements IUnityAdsInitializationListener {
        void initUnity(Context context) {
            // The flag stays false until onInitializationComplete, so requestAd skips Unity while
            // init is in progress or after it fails.
            unityReady = false;

            // The application context is used for init. unityTestMode is false here, so real ads
            // are requested.
            UnityAds.initialize(context.getApplicationContext(), App.preferences.getString("Id_unity", context.getString(R.string.Id_unity)), unityTestMode, this);

            // Resetting the timestamp keeps any load from before this init from counting as fresh.
            unityLoadTime = 0;
        }

        @Override
        public void onInitializationComplete() {
            // Initialization Complete
            unityReady = true;
            System.out.println("MyDebug " + logPrefix + "Unity Initialization Completed");
        }

        /**
         * unityReady stays false, so every Unity request, first or fallback, is skipped.
         */
        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
            // Initialization failed: error code [error], message [message]
            System.out.println("MyDebug " + logPrefix + "Unity Initialization Failed : " + error + message);
        }
    }

    /**
     * Starts MobileAds and sets adMobReady in one of two ways. "Dynamic" uses the app id from
     * AdMobAppId-style settings and marks ready after a fixed delay. Any other value, including
     * the default "Static", marks ready in the init completion callback.
     */
    public static void initAdMob(Context context) {
        adMobReady = false;
        switch (App.preferences.getString("AdMob_AppID_Dynamic_Static", "Static")) {
            case "Dynamic":
                String id = App.preferences.getString("AppIdAdMob", context.getString(R.string.appIdAdds));
                // This overload takes the app id as a string and gives no completion callback,
                // which is why readiness is set by a timer below.
                MobileAds.initialize(context, id);
                final Handler handler = new Handler();
                // Waite_For_Initalize_AdMob (default 800 ms) is the assumed init time. After it,
                // AdMob requests are allowed and the banner is loaded.
                handler.postDelayed(() -> {
                    adMobReady = true;

                    loadBannerAd(context);
                }, App.preferences.getInt("Waite_For_Initalize_AdMob", 800));
                break;
            default:
                // Here readiness and the banner load wait for MobileAds to report that
                // initialization is complete.
                MobileAds.initialize(context, initializationStatus -> {
                    adMobReady = true;
                    loadBannerAd(context);
                });
                break;
        }
    }

    /**
     * Initializes IronSource for the interstitial unit only. ironSourceReady becomes true in the
     * completion listener.
     */
    public static void initIronSource(Context context, Activity act) {
        InitializationListener initializationListener = () -> {
            System.out.println("MyDebug " + logPrefix + "IronSource onInitializationComplete");
            ironSourceReady = true;
        };

        IronSource.init(act, App.preferences.getString("AppId_IronSource", context.getString(R.string.AppId_IronSource)), initializationListener, IronSource.AD_UNIT.INTERSTITIAL);

        // Runs IronSource's integration helper, which reports its checks in the log.
        IntegrationHelper.validateIntegration(act);
    }

    public static void initFacebook(Context context) {}

    /**
     * Called by the 30-minute timer, when the ad is shown, and when a load fails.
     */
    public static void clearAdMobInterstitial() {
        adMobInterstitial = null;
    }

    /**
     * Uses the same order and checks as showAd, except that it checks neither no_tab nor
     * UnityAds.isInitialized. So true means an ad is cached, not that showAd will display one. For
     * example, unityLoadTime 0 fails the Unity check because now minus 0 far exceeds 600000.
     */
    public static Boolean isAnyAdReady() {
        if(adMobInterstitial != null) {
            return true;
        } else if (nativeAd != null) {
            return true;
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
            return true;
        } else if ((System.currentTimeMillis() - unityLoadTime) < 600 * 1000) {
            return true;
        } else if (IronSource.isInterstitialReady()) {
            return true;
        } else if (adColonyInterstitial != null && !adColonyInterstitial.isExpired()) {
            return true;
        }
        return false;
    }

    /**
     * Called by the 30-minute timer set after each native load.
     */
    public static void clearNativeAd() {
        nativeAd = null;
    }

    /**
     * Builds the AdMob native-ad loader. A new native ad closes any open NativeAds_Activity before
     * destroying and replacing AdsManager.nativeAd.
     */
    public static void loadNativeAd(Context mContext, String id, String trigger, Activity act) {
        System.out.println("MyDebug " + logPrefix + "Send_Request_Admob_NativeAds");
        try {
            // The native unit comes from Ads_Native. The id parameter is only passed on to retry
            // and fallback requests.
            AdLoader.Builder builder = new AdLoader.Builder(mContext, App.preferences.getString("Ads_Native", mContext.getString(R.string.Ads_Native)));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    System.out.println("MyDebug " + logPrefix + "NativeAd  onAdLoaded");
                    // An open NativeAds_Activity is finished first, so it stops showing the ad
                    // that is about to be destroyed.
                    Activity activity = NativeAds_Activity.currentActivity;
                    if (activity != null) {
                        activity.finish();
                    }
                    if (AdsManager.nativeAd != null) {
                        // The old native ad is destroyed before its reference is overwritten.
                        AdsManager.nativeAd.destroy();
                    }
                    AdsManager.nativeAd = nativeAd;
                    if (trigger.equals("OnStartAds")) {
                        FlagNotifier flagNotifier = MySplash.adEndAction;
                        if (flagNotifier != null) {
                            flagNotifier.setFlag(true);
                        }
                    }
                    if (trigger.equals("CpuCooler") || trigger.equals("BatterSaver")) {
                        showAd(act);
                    }
                    // clear loaded ads
                    final Handler handler = new Handler();
                    // After 30 minutes the cached native ad is dropped, and showAd moves to the
                    // next network.
                    handler.postDelayed(() -> clearNativeAd(), 1800000);
                }
            });

            // The listener is attached to the builder. The loader built at the end of this chain
            // is not used; builder.build() below creates the loader that runs.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Error Codes
                    String error = String.format(
                            "domain: %s, code: %d, message: %s",
                            loadAdError.getDomain(),
                            loadAdError.getCode(),
                            loadAdError.getMessage());
                    System.out.println("MyDebug " + logPrefix + "Native Error " + error);

                    System.out.println("MyDebug " + logPrefix + "NativeAd Failed To Load Now Time To load " + App.preferences.getString("After_Failed_NativeAd", "FaceBook"));

                    // The fallback defaults to "FaceBook".
                    if (nativeAdRetryCount < App.preferences.getInt("Max_Retry_NativeAd", 1)) {
                        // retry to load this
                        nativeAdRetryCount++;
                        AdsManager.requestAd(mContext, id, trigger, act, "NativeAd");
                    } else {
                        // retry finished go to next
                        switch (App.preferences.getString("After_Failed_NativeAd", "FaceBook")) {
                            case "AdMob":
                                requestAd(mContext, id, trigger, act, "AdMob");
                                break;
                            case "AdColony":
                                requestAd(mContext, id, trigger, act, "AdColony");
                                break;
                            case "Unity":
                                requestAd(mContext, id, trigger, act, "Unity");
                                break;
                            case "NativeAd":
                                requestAd(mContext, id, trigger, act, "NativeAd");
                                break;
                            case "IronSource":
                                requestAd(mContext, id, trigger, act, "IronSource");
                                break;
                            case "FaceBook":
                                requestAd(mContext, id, trigger, act, "FaceBook");
                                break;
                        }
                    }

                }
            }).build();

            AdRequest adRequest = new AdRequest.Builder().build();
            // The load is asynchronous, and results arrive in the listeners above.
            builder.build().loadAd(adRequest);
        } catch (Exception e) {
            // A failure while building or starting the request is only printed. No fallback
            // network is requested.
            e.printStackTrace();
        }
    }
    /**
     * Destroys the Facebook, banner and native objects and closes NativeAds_Activity. The native
     * ad is dropped; the other fields keep their references after destroy.
     */
    public static void destroyAds() {
        try {
            if (facebookInterstitial != null) {
                // destroy releases the Facebook ad, but the field keeps the object. showAd then
                // relies on isAdLoaded and isAdInvalidated to skip it.
                facebookInterstitial.destroy();
            }
            if (bannerView != null) {
                bannerView.destroy();
            }
            if (nativeAd != null)    {
                nativeAd.destroy();
                nativeAd = null;
            }

            // Closes any open native-ad screen after its ad has been destroyed above.
            if (NativeAds_Activity.currentActivity != null) {
                NativeAds_Activity.currentActivity.finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Passes the host Activity's pause to IronSource and pauses the banner if one was created.
     */
    public static void pauseAds(Context mContext, Activity activity) {
        IronSource.onPause(activity);
        if (bannerView != null) {
            bannerView.pause();
        }
    }
    /**
     * Passes the host Activity's resume to IronSource and resumes the banner if one was created.
     */
    public static void resumeAds(Context mContext, Activity activity) {
        IronSource.onResume(activity);
        if (bannerView != null) {
            bannerView.resume();
        }
    }
}
