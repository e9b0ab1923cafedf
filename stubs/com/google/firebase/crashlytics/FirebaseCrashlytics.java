// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (com.google.firebase:firebase-crashlytics).
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null)
            instance = new FirebaseCrashlytics();
        return instance;
    }

    // Non-fatal exceptions are written to the log instead of being reported.
    public void recordException(Throwable throwable) {
        Log.e(TAG, "Recorded non-fatal exception", throwable);
    }
}
