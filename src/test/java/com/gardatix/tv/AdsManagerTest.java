/*
 * Robolectric tests that drive AdsManager's request, show and fallback paths, the native-ad
 * screen, and the splash screen's hand-off to the main screen. AdsManager, MySplash and AppState
 * keep their state in static fields, so setup resets them before every test. Ad loads and shows
 * run as tasks on the main looper, so each test idles that looper after a request before it checks
 * isAnyAdReady. The splash tests also poll for work that a background thread posts back to the
 * main thread, and advance the clock to reach timed steps.
 */
package com.gardatix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkAds;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MainActivitys.TabsActivity_Tv;
import com.gardatix.tv.Update_done.MySplash;
import com.gardatix.tv.Update_done.NativeAds_Activity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private Context context;

    @Before
    public void reset() {
        // The static ad, retry and flag fields outlive a test, so all of them are cleared here;
        // otherwise an ad loaded in one test would make isAnyAdReady true in the next.
        context = RuntimeEnvironment.getApplication();
        // Loads succeed unless a test switches failure on after setup.
        MobileAds.failLoads = false;
        AudienceNetworkAds.failLoads = false;
        AdsManager.destroyAds();
        AdsManager.clearAdMobInterstitial();
        AdsManager.clearNativeAd();
        AdsManager.adMobRetryCount = 0;
        AdsManager.nativeAdRetryCount = 0;
        AdsManager.unityLoadTime = 0;
        MySplash.autoLockTriggered = false;
        AppState.bannerLayout = null;
    }

    /**
     * Runs the tasks already due on the main looper without moving the clock; tests that need
     * delayed work use idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts MySplash with the same intent the launcher would send.
     */
    private Intent launchIntent() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** The splash screen, created, with the ad networks started as its ad path starts them. */
    private MySplash host() {
        MySplash splash = Robolectric.buildActivity(MySplash.class, launchIntent()).create().get();
        // The ad networks are started before any request, as the splash's own ad path does.
        AdsManager.initializeAds(splash, splash);
        idle();
        return splash;
    }

    @Test
    public void cpuCoolerRequestShowsTheAdMobAdOnceLoaded() {
        MySplash act = host();
        AdsManager.requestAd(act, "unit", "CpuCooler", act, "No");
        // Only one task runs, so the ad has loaded and is stored but the show step has not run
        // yet; the idle below runs the show.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(AdsManager.isAnyAdReady());
        idle();
        // Shown: its onAdShowedFullScreenContent drops the stored ad.
        assertFalse(AdsManager.isAnyAdReady());
    }

    @Test
    public void cpuCoolerRequestShowsTheUnityAdOnceLoaded() {
        // The Default_AdService preference picks the network that requestAd loads from.
        App.preferences.edit().putString("Default_AdService", "Unity").commit();
        MySplash act = host();
        AdsManager.requestAd(act, "unit", "CpuCooler", act, "No");
        idle();
        // Shown: its show start drops the load time.
        assertFalse(AdsManager.isAnyAdReady());
    }

    @Test
    public void aShownAdColonyAdIsNoLongerReady() {
        App.preferences.edit().putString("Default_AdService", "AdColony").commit();
        MySplash act = host();
        AdsManager.requestAd(act, "unit", "NormalBooster", act, "No");
        idle();
        assertTrue(AdsManager.isAnyAdReady());
        // A direct show drops the stored ad at once, with no idle needed.
        AdsManager.showAd(act);
        assertFalse(AdsManager.isAnyAdReady());
    }

    @Test
    public void adMobFailuresRetryOnceThenTheFacebookAdIsLoadedAndShown() {
        // After_Failed_AdMob names the network used once AdMob has failed.
        App.preferences.edit().putString("After_Failed_AdMob", "FaceBook").commit();
        MySplash act = host();
        MobileAds.failLoads = true;

        AdsManager.requestAd(act, "unit", "NormalBooster", act, "No");
        idle();
        // One retry is counted, and then the Facebook ad loads and is stored as ready.
        assertEquals(1, AdsManager.adMobRetryCount);
        assertTrue(AdsManager.isAnyAdReady());

        // A CpuCooler request takes the same chain to a fresh Facebook ad and shows it at once.
        AdsManager.requestAd(act, "unit", "CpuCooler", act, "No");
        idle();
        assertFalse(AdsManager.isAnyAdReady());
    }

    @Test
    public void failedNativeAdRetriesTheNativeAdThenFallsBackToFacebook() {
        App.preferences.edit().putString("Default_AdService", "NativeAd").commit();
        MySplash act = host();
        MobileAds.failLoads = true;

        AdsManager.requestAd(act, "unit", "NormalBooster", act, "No");
        idle();
        // A failed native ad uses its own retry counter, and the AdMob counter stays at zero, so
        // the AdMob retry step is not taken on this path.
        assertEquals(1, AdsManager.nativeAdRetryCount);
        assertEquals(0, AdsManager.adMobRetryCount);
        assertTrue(AdsManager.isAnyAdReady());
    }

    @Test
    public void aLoadedNativeAdOpensItsScreenWhichCanBeSkippedAfterEightSeconds() {
        App.preferences.edit().putString("Default_AdService", "NativeAd").commit();
        MySplash act = host();
        AdsManager.requestAd(act, "unit", "NormalBooster", act, "No");
        idle();
        // The headline is read before the show so it can be compared with the screen's text.
        String headline = AdsManager.nativeAd.getHeadline();

        AdsManager.showAd(act);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(NativeAds_Activity.class.getName(), next.getComponent().getClassName());

        NativeAds_Activity screen = Robolectric.buildActivity(NativeAds_Activity.class, next).setup().get();
        assertEquals(headline, ((TextView) screen.findViewById(R.id.ad_headline)).getText().toString());
        Button skip = screen.findViewById(R.id.btClose);
        // A click before eight seconds leaves the screen open; after the clock moves eight seconds
        // the same click finishes it.
        skip.performClick();
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        skip.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theNativeScreenWithNoAdClosesAndBackDoesNotCrash() {
        // Setup cleared the native ad, so the screen has nothing to show and finishes itself, and
        // a later Back must not throw.
        NativeAds_Activity screen = Robolectric.buildActivity(NativeAds_Activity.class,
                new Intent(context, NativeAds_Activity.class)).setup().get();
        assertTrue(screen.isFinishing());
        screen.onBackPressed();
    }

    @Test
    public void nothingIsShownWhileNoTabIsSet() {
        MySplash act = host();
        AdsManager.requestAd(act, "unit", "NormalBooster", act, "No");
        idle();
        // The no_tab flag is written after the ad has loaded, so the show below is what it holds
        // back and the ad stays ready.
        context.getSharedPreferences("kha", 0).edit().putBoolean("no_tab", true).commit();

        AdsManager.showAd(act);
        idle();
        assertTrue(AdsManager.isAnyAdReady());
    }

    /** An auto-lock start of the splash, run until its "OnStartAds" ad has loaded. */
    private ActivityController<MySplash> splashWithLoadedAd() throws Exception {
        // These flags pick the auto-lock start of the splash and mark consent as done.
        context.getSharedPreferences("ADS_AutoLock", 0).edit().putBoolean("ADS_AutoLock", true).commit();
        context.getSharedPreferences("MyConsent", 0).edit().putBoolean("ConsentCompleted", true).commit();
        ActivityController<MySplash> splash = Robolectric.buildActivity(MySplash.class, launchIntent()).setup();

        // onResume hands the ad flow to a thread, which posts it back to the main thread.
        View progress = splash.get().findViewById(R.id.progressBar3);
        // The thread runs in real time, outside the paused looper, so the loop waits up to 200 ×
        // 10 ms = 2 s and idles after each sleep to run what the thread posted.
        for (int i = 0; i < 200 && progress.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        // Ads start; after 1 s the "OnStartAds" interstitial is requested and loads, well before
        // the 6.5 s fallback launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The flag is raised once the splash's ad has loaded.
        assertTrue(MySplash.adEndAction.getFlag());
        return splash;
    }

    @Test
    public void splashAdOpensTheMainScreenWhenLoadedWhichShowsItUnderItsBanner() throws Exception {
        MySplash splash = splashWithLoadedAd().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabsActivity_Tv.class.getName(), next.getComponent().getClassName());

        ActivityController<TabsActivity_Tv> controller = Robolectric.buildActivity(TabsActivity_Tv.class, next).setup();
        TabsActivity_Tv main = controller.get();
        idle();
        // handleSplashAd showed the splash's ad: its dismissal reports back and closes the splash.
        assertFalse(MySplash.autoLockTriggered);
        assertTrue(MySplash.adSkipAction.getFlag());
        assertTrue(splash.isFinishing());
        // The main screen's banner container holds the AdMob banner.
        RelativeLayout banner = main.findViewById(R.id.Layout_Banner_Tabs);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The main screen is torn down so its banner does not carry into later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void backFromTheMainScreenClosesASplashThatItsAdLeftOpen() throws Exception {
        App.preferences.edit().putString("Default_AdService", "Unity").commit();
        ActivityController<MySplash> splash = splashWithLoadedAd();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // The splash is moved to the background, as it would be behind the main screen.
        splash.pause().stop();
        ActivityController<TabsActivity_Tv> main = Robolectric.buildActivity(TabsActivity_Tv.class, next).setup();
        idle();
        // The Unity ad's end does not report back, so the splash is still open under the main screen.
        assertFalse(splash.get().isFinishing());

        main.pause().stop().destroy();
        // When the main screen goes away the splash comes back to the front; within 300 ms of
        // clock time it finishes itself.
        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(splash.get().isFinishing());
    }
}
