package com.gardatix.tv.old;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MainActivitys.AppState;

/**
 * The full-screen window CleanMasterAccessbilityService shows while it works through the apps
 * (progress ring, percent, app name, hide-process and auto-lock switches, stop button).
 */
public class CleanUiOverlay {

    public static View firstSetupCardOut;
    /**
     * True once the user asked to stop the run; cleared each time the overlay is shown.
     */
    public static boolean stopPressed = false;
    /**
     * Static so the service and other classes reach the views. Each new overlay replaces them with
     * its own.
     */
    public static TextView runningText, appNameText, percentText;
    public static CompoundButton hideProcessSwitch, autoLockSwitch;
    public static DonutProgress donutProgress;

    private final WindowManager windowManager;
    private final View rootView;
    /**
     * Guards addView and removeView. Adding a view that is already attached, or removing one that
     * is not, throws.
     */
    private boolean attached = false;
    private int totalCount = 0;
    private int doneCount = 0;

    /**
     * The context is the accessibility service, whose window token TYPE_ACCESSIBILITY_OVERLAY needs.
     */
    public CleanUiOverlay(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With a null parent the layout root's own params are dropped. The window params below set
        // its size.
        rootView = LayoutInflater.from(context).inflate(R.layout.clean_overlay, null);

        firstSetupCardOut = rootView.findViewById(R.id.overlay_first_setup_card);
        runningText = rootView.findViewById(R.id.overlay_running_text);
        appNameText = rootView.findViewById(R.id.overlay_app_name);
        percentText = rootView.findViewById(R.id.overlay_percent_text);
        hideProcessSwitch = rootView.findViewById(R.id.overlay_hide_process_switch);
        autoLockSwitch = rootView.findViewById(R.id.overlay_auto_lock_switch);
        donutProgress = rootView.findViewById(R.id.overlay_donut_progress);

        // Hiding the process makes the background opaque, so the Settings pages behind are not seen.
        hideProcessSwitch.setOnCheckedChangeListener((button, checked) ->
                rootView.setBackgroundColor(checked ? Color.parseColor("#FF101826") : Color.parseColor("#99101826")));
        // The service locks the screen at the end of the run when AppState.autoLockEnabled is set.
        autoLockSwitch.setOnCheckedChangeListener((button, checked) -> AppState.autoLockEnabled = checked);
        rootView.findViewById(R.id.overlay_stop_button).setOnClickListener(v -> AccessibilityLauncher.stopCleaner(context));
    }

    public void setOverlayShown(boolean shown) {
        if (shown) {
            // A new run starts here: stop flag, counts, ring and percent go back to zero each time
            // the overlay is shown.
            stopPressed = false;
            totalCount = 0;
            doneCount = 0;
            donutProgress.setProgress(0f);
            percentText.setText("0%");
            autoLockSwitch.setChecked(AppState.autoLockEnabled);
            // The first-run method detection only runs when boosting; the service hides the card
            // once it is done.
            firstSetupCardOut.setVisibility(CleanMasterAccessbilityService.firstTime && !AppState.cacheMode
                    ? View.VISIBLE : View.GONE);
            if (!attached) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
                                : WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT);
                windowManager.addView(rootView, params);
                attached = true;
            }
            rootView.setVisibility(View.VISIBLE);
        } else {
            // Hiding keeps the window attached; only removeOverlay detaches it.
            rootView.setVisibility(View.GONE);
        }
    }

    public void removeOverlay() {
        if (attached) {
            windowManager.removeView(rootView);
            attached = false;
        }
    }

    /**
     * Number of apps queued for this run; the percent counts against it.
     */
    public void setTotalCount(int count) {
        totalCount = count;
        doneCount = 0;
    }

    /**
     * Called as each app's page is opened, with the app's label.
     */
    public void updateProgress(String appName) {
        doneCount++;
        // Integer division floors: 3 of 7 done gives 42%. With no total the percent is 100, and
        // calls past the total stay capped at 100.
        int percent = totalCount > 0 ? Math.min(100, doneCount * 100 / totalCount) : 100;
        appNameText.setText(appName);
        percentText.setText(percent + "%");
        donutProgress.setProgress(percent);
    }
}
