// Stand-in for the Facebook Audience Network SDK entry point (com.facebook.ads.AudienceNetworkAds).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** When true, every InterstitialAd load reports an error instead of a blank ad. */
    public static boolean failLoads = false;

    public static void initialize(Context context) {
        // Nothing to set up: no network is used.
    }
}
