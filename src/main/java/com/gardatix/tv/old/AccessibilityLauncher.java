package com.gardatix.tv.old;

import android.content.Context;
import android.content.Intent;

/**
 * On TV the Back key during a run (and the overlay's stop button) stops the cleaner service's run.
 */
public class AccessibilityLauncher {

    /**
     * Marks the stop (no follow-up screen is opened) and sends the service action "3", which ends
     * the run and removes the overlay.
     */
    public static void stopCleaner(Context context) {
        // Set before the service gets action "3", so the end of the run sees a stop and opens no
        // follow-up screen.
        CleanUiOverlay.stopPressed = true;
        Intent intent = new Intent(context, CleanMasterAccessbilityService.class);
        intent.setAction("3");
        context.startService(intent);
    }
}
