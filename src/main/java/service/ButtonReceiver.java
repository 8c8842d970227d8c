package service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "Later" on the reminder: dismisses the notification whose id comes in notificationId.
 */
public class ButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing extra cancels notification id 0.
        manager.cancel(intent.getIntExtra("notificationId", 0));
    }
}
