// Stand-in for the IronSource mediation SDK entry point (com.ironsource.mediationsdk.IronSource).
// Loads a blank interstitial locally; callbacks are posted on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    /** When true, every loadInterstitial reports onInterstitialAdLoadFailed. */
    public static boolean failLoads = false;

    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady = false;

    public enum AD_UNIT {
        INTERSTITIAL
    }

    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        if (listener != null) {
            post(listener::onInitializationComplete);
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            if (failLoads) {
                interstitialReady = false;
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError("No fill"));
                }
            } else {
                interstitialReady = true;
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            post(() -> {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError("No ads to show"));
                }
            });
            return;
        }
        interstitialReady = false;
        post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
            }
        });
        // Closed follows at once with nothing shown, and no click is ever reported, whereas the
        // real SDK reports closing when the user dismisses the ad.
        post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    /**
     * Empty in this stub; the real SDK needs these calls forwarded from each Activity's onPause
     * and onResume.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
