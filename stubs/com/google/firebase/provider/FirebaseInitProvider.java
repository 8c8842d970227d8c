// Stands in for Firebase's init provider: at app start it readies Instance ID and makes this install's token,
// and it finds the app's service that Firebase hands an event to.
package com.google.firebase.provider;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

public class FirebaseInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Firebase's provider calls FirebaseApp.initializeApp here; this one only readies Instance
        // ID and requests a token.
        FirebaseInstanceId.init(getContext().getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseInstanceId.getInstance().getToken();
            }
        }).start();
        return false;
    }

    // A new instance of the app's service that handles action, or null when the app declares none.
    public static Service newService(Context context, String action) {
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(action).setPackage(context.getPackageName()), 0);
        if (services.isEmpty()) {
            return null;
        }
        try {
            return (Service) Class.forName(services.get(0).serviceInfo.name, true, context.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
