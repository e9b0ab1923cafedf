// Stand-in for the AdColony SDK entry point (com.adcolony.sdk.AdColony).
// Requests fill a blank interstitial locally; callbacks are posted on the main looper.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    /** When true, every interstitial request reports onRequestNotFilled. */
    public static boolean failLoads = false;

    /**
     * Always returns true; the real configure returns false when it cannot configure.
     */
    public static boolean configure(Activity activity, String appId) {
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failLoads) {
                listener.onRequestNotFilled(new AdColonyZone());
            } else {
                listener.onRequestFilled(new AdColonyInterstitial());
            }
        });
        return true;
    }
}
