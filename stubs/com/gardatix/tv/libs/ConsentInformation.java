// Stand-in for the ad-consent client's ConsentInformation (Google's consent SDK API, repackaged in the app).
// There is no consent server: every update reports a device outside the EEA with status UNKNOWN.
package com.gardatix.tv.libs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null)
            instance = new ConsentInformation();
        return instance;
    }

    // The stand-in keeps no stored consent, so there is nothing to clear.
    public void reset() {
    }

    // Answers on the main looper, as the real client answers after its network request.
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // Publisher ids are ignored and the failure callback is never called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
