/*
 * Keeps the current Firebase registration token: on each refresh it fetches the token, caches it
 * in MyGlobal.fcmtoken and saves it to default shared preferences under "fcmtoken".
 */
package service;

import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import controlvariable.MyGlobal;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        MyGlobal.fcmtoken = FirebaseInstanceId.getInstance().getToken();

        // commit() writes the preference synchronously.
        PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext())
                .edit()
                .putString("fcmtoken", MyGlobal.fcmtoken)
                .commit();
    }
}
