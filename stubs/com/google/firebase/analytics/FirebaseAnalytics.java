// Stand-in for Google Analytics for Firebase's FirebaseAnalytics (com.google.firebase:firebase-analytics).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    // Events are only written to the log; nothing is uploaded.
    public void logEvent(String name, Bundle params) {
        // No name check in this stub; the real logEvent drops events whose names break its rules,
        // such as names over 40 characters.
        Log.i(TAG, "Logging event: " + name + " " + params);
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
