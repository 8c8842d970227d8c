// Stands in for Firebase Cloud Messaging's FirebaseMessagingService: the app's service that hears data messages.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.provider.FirebaseInitProvider;

import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Hands a data message to the app's service for com.google.firebase.MESSAGING_EVENT; false when it declares none.
    public static boolean deliver(Context context, Map<String, String> data) {
        // A fresh service per message; onDestroy never runs, unlike Firebase.
        FirebaseMessagingService service = (FirebaseMessagingService) FirebaseInitProvider.newService(context, "com.google.firebase.MESSAGING_EVENT");
        if (service == null) {
            return false;
        }
        service.attachBaseContext(context);
        service.onCreate();
        service.onMessageReceived(new RemoteMessage(data));
        return true;
    }
}
