package badge;

import android.content.Context;
import android.content.Intent;

/**
 * Gives the provider for the app's launcher activity, found from the package's launch intent.
 */
public class BadgeProviderFactory {
    private Context context;

    public BadgeProviderFactory(Context context) {
        this.context = context;
    }

    public BadgeProvider getBadgeProvider() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return new BadgeProvider(context, launch.getComponent().getClassName());
    }
}
