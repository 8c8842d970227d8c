// Stands in for Firebase Instance ID: one token per install, kept in the app's private preferences;
// the first time it is made, the app's token service hears onTokenRefresh.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    // Called by FirebaseInitProvider when the app starts.
    public static synchronized void init(Context context) {
        instance = new FirebaseInstanceId(context);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Firebase is not initialized in this process");
        }
        return instance;
    }

    /**
     * This always returns a token at once; Firebase's getToken() may return null until one is
     * fetched.
     */
    public synchronized String getToken() {
        SharedPreferences preferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            // Shaped like an FCM registration token: "<instance id>:APA91b<key>".
            token = random(8) + ":APA91b" + random(105);
            preferences.edit().putString("token", token).commit();
            FirebaseInstanceIdService.deliverTokenRefresh(context);
        }
        return token;
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        new SecureRandom().nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
