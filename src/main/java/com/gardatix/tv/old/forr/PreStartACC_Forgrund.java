package com.gardatix.tv.old.forr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gardatix.tv.AdsManager;
import com.gardatix.tv.App;
import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.FlagNotifier;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MainActivitys.SettingsScreen;
import com.gardatix.tv.old.CleanMasterAccessbilityService;

/**
 * The screen opened by the notification's boost and clean buttons (foregroundService_s). It starts
 * the run in CleanMasterAccessbilityService, or first asks the user to switch the accessibility
 * service on.
 */
public class PreStartACC_Forgrund extends AppCompatActivity {

    /**
     * This screen while it lives; the service and OnEndAds_Activity finish it when the run ends.
     */
    public static Activity currentActivity;
    /**
     * Raised when the end-of-run ad is dismissed; the listener closes the screen (OnEndAds_Activity
     * replaces it with its own).
     */
    public static FlagNotifier adDismissedNotifier = new FlagNotifier();
    /**
     * Set by OnEndAds_Activity once the run is over; the next resume here closes the screen.
     */
    public static Boolean skipResume = false;
    /**
     * Raised by the service when it connects after the accessibility dialog sent the user to
     * Settings; the listener starts the run.
     */
    public static FlagNotifier accessHelper = new FlagNotifier();
    /**
     * Raised by the service once its overlay shows the run; the waiting indicator here goes away.
     */
    public static FlagNotifier overlayHelper = new FlagNotifier();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_start);
        // Overwrites any earlier instance. The service finishes whatever this field holds when the
        // run ends.
        currentActivity = this;
        // Cleared so a flag left by an earlier run does not close this new screen on its first
        // resume.
        skipResume = false;

        // The notifiers are static, so the listeners are set again here to act on this instance.
        adDismissedNotifier.setListener(() -> finish());
        overlayHelper.setListener(() -> findViewById(R.id.pre_start_progress).setVisibility(View.GONE));

        // serviceAlive is set by the service on every accessibility event, so it tells whether the
        // service is running (as in CacheCleanerFragment).
        if (AppState.serviceAlive) {
            startRun();
        } else {
            showAccessibilityDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before finishing, so one raised flag closes only one screen.
        if (skipResume) {
            skipResume = false;
            finish();
        }
    }

    /**
     * Action "1" makes the service load its labels and start cleaning; AppState.cacheMode, set
     * by the notification button, picks boost or cache. The end screen's ad is requested first
     * when none is ready.
     */
    private void startRun() {
        // Only when none is ready, so an ad loaded earlier is used rather than another being
        // requested.
        if (!AdsManager.isAnyAdReady()) {
            AdsManager.requestAd(this, App.preferences.getString("InterstitialEnd", getString(R.string.Ads_end)), "Forground_Booster", this, "No");
        }
        Intent intent = new Intent(this, CleanMasterAccessbilityService.class);
        intent.setAction("1");
        startService(intent);
    }

    /**
     * Same dialog as the tabs: OK arms a fresh accessHelper and opens the accessibility settings.
     * The service raises accessHelper on connect while SettingsScreen.accessibilitySettingsOpened is set.
     */
    private void showAccessibilityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.AccDialogTitel2);
        builder.setMessage(R.string.AccDialog_message);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // A new object on each press, so the service raises this listener and not one from an
            // earlier dialog.
            accessHelper = new FlagNotifier();
            accessHelper.setListener(() -> {
                // Cleared first, so a later connect of the service does not start a second run.
                SettingsScreen.accessibilitySettingsOpened = false;
                startRun();
            });
            SettingsScreen.accessibilitySettingsOpened = true;
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // NO_HISTORY drops the Settings page once the user leaves it, so it is not returned to
            // later.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });
        // Dismissing without OK closes the screen, since no run can start without the service.
        builder.setOnCancelListener(dialog -> finish());
        builder.show();
    }
}
