// Stands in for Firebase's FirebaseInstanceIdService: the app's service that hears a new token.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.provider.FirebaseInitProvider;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Runs onTokenRefresh on the app's service for com.google.firebase.INSTANCE_ID_EVENT, if it declares one.
    static void deliverTokenRefresh(Context context) {
        // Built directly, not started through Android; onDestroy never runs.
        FirebaseInstanceIdService service = (FirebaseInstanceIdService) FirebaseInitProvider.newService(context, "com.google.firebase.INSTANCE_ID_EVENT");
        if (service != null) {
            service.attachBaseContext(context);
            service.onCreate();
            service.onTokenRefresh();
        }
    }
}
