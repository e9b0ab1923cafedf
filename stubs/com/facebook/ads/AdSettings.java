// Stand-in for the Facebook Audience Network settings holder (com.facebook.ads.AdSettings).
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
        // Test devices only matter to the real ad server.
    }
}
