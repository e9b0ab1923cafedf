// Stand-in for the ad-consent client's ConsentInfoUpdateListener (Google's consent SDK API, repackaged in the app).
package com.gardatix.tv.libs;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
