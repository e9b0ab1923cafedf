// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase:firebase-messaging).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Called with each incoming message; subclasses override it.
    public void onMessageReceived(RemoteMessage message) {
    }

    // Called when a new registration token is issued; subclasses override it.
    public void onNewToken(String token) {
    }
}
