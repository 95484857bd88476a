// Stand-in for Firebase's FirebaseMessagingService: a plain Service; tests deliver a push by
// calling onMessageReceived(RemoteMessage) on the subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
