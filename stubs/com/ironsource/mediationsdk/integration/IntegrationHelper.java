// Stand-in for the IronSource integration checker (com.ironsource.mediationsdk.integration.IntegrationHelper).
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        // Nothing to validate in the stand-in.
    }
}
