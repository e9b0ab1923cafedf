package com.gardatix.tv.old;

import android.content.Context;
import android.provider.Settings;

/**
 * Called right after the battery saver writes a lower screen brightness; it sets the brightness
 * mode, since a manual level shows only with auto brightness off.
 */
public class AdsHelper {

    /**
     * automatic true turns adaptive brightness on, false turns it off. Needs WRITE_SETTINGS.
     */
    public static void setAutoBrightness(Context context, boolean automatic) {
        // Writes the system-wide setting, not a per-window one. Without WRITE_SETTINGS, putInt
        // throws SecurityException.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                automatic ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                        : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }
}
