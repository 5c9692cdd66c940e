// Stand-in for Firebase Cloud Messaging's service (see FirebaseMessaging): it hands an incoming message intent
// to onMessageReceived, as the real service does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !handleIntentOnMainThread(intent)) handleIntent(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) { }

    /**
     * Never called here; the SDK calls it when a new registration token is issued.
     */
    public void onNewToken(String token) { }

    public void handleIntent(Intent intent) { onMessageReceived(new RemoteMessage(intent.getExtras())); }

    public boolean handleIntentOnMainThread(Intent intent) { return false; }
}
