// Stand-in for the ad-consent client's ConsentStatus (Google's consent SDK API, repackaged in the app).
package com.gardatix.tv.libs;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
