// Stand-in for the Unity Ads SDK entry point (com.unity3d.ads.UnityAds).
// Loads blank ads locally; callbacks are posted on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    /** When true, every load reports onUnityAdsFailedToLoad with NO_FILL. */
    public static boolean failLoads = false;

    private static boolean initialized = false;
    private static final Set<String> loadedPlacements = new HashSet<>();

    public enum UnityAdsInitializationError {
        // Initialization never fails in the stand-in.
    }

    public enum UnityAdsLoadError {
        NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitializationComplete();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        post(() -> {
            if (failLoads) {
                loadedPlacements.remove(placementId);
                if (listener != null) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill");
                }
            } else {
                loadedPlacements.add(placementId);
                if (listener != null) {
                    listener.onUnityAdsAdLoaded(placementId);
                }
            }
        });
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions showOptions, IUnityAdsShowListener listener) {
        if (!loadedPlacements.remove(placementId)) {
            post(() -> {
                if (listener != null) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement not loaded");
                }
            });
            return;
        }
        post(() -> {
            if (listener != null) {
                listener.onUnityAdsShowStart(placementId);
            }
        });
        // Completion follows at once with nothing shown; the real SDK reports it when the ad ends.
        post(() -> {
            if (listener != null) {
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
