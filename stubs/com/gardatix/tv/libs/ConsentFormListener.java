// Stand-in for the ad-consent client's ConsentFormListener (Google's consent SDK API, repackaged in the app).
package com.gardatix.tv.libs;

public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormError(String errorDescription) {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
