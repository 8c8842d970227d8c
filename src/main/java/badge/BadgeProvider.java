package badge;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the launcher the count through the badge-count broadcast; a count of 0 clears it.
 */
public class BadgeProvider {
    private Context context;
    private String className;

    public BadgeProvider(Context context, String className) {
        this.context = context;
        this.className = className;
    }

    public void setBadge(int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", className);
        context.sendBroadcast(intent);
    }
}
