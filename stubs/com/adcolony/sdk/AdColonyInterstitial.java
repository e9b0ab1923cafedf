// Stand-in for the AdColony interstitial (com.adcolony.sdk.AdColonyInterstitial). A blank ad
// that can be shown once.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private boolean shown = false;

    AdColonyInterstitial() {
    }

    /** A shown interstitial can't be shown again. */
    public boolean isExpired() {
        return shown;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        return true;
    }
}
