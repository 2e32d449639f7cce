// Stand-in for Firebase Cloud Messaging's service base class (firebase-messaging is not used here: no
// Firebase project or push server can be had). Google Play services starts the app's messaging
// service with each event: a data message (action com.google.android.c2dm.intent.RECEIVE, the
// sender in the extra "from" and each data field as a string extra) reaches onMessageReceived, a
// new token (action com.google.firebase.messaging.NEW_TOKEN, extra "token") reaches onNewToken.
// Nothing arrives unless a test (or a launcher) starts the service with such an intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Map<String, String> data = new HashMap<String, String>();
            Bundle extras = intent.getExtras();
            if (extras != null)
                for (String key : extras.keySet())
                    if (!key.equals("from"))
                        data.put(key, String.valueOf(extras.get(key)));
            onMessageReceived(new RemoteMessage(intent.getStringExtra("from"), data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
