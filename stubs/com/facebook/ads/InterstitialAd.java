// Stand-in for the Facebook Audience Network interstitial (com.facebook.ads.InterstitialAd).
// Loads a blank ad locally; callbacks are posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    public InterstitialAd(Context context, String placementId) {
        // No server to ask, so the placement id is not needed.
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        loaded = false;
        post(() -> {
            if (destroyed) {
                return;
            }
            if (AudienceNetworkAds.failLoads) {
                if (listener != null) {
                    listener.onError(this, new AdError("No fill"));
                }
            } else {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        // The real SDK shows a full-screen ad and reports dismissal only when the user closes it;
        // this stub posts displayed and then dismissed at once, and never calls
        // onLoggingImpression or onAdClicked.
        post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
