package badge;

import android.content.Context;

/**
 * No launcher-specific provider is known, so every launcher gets the provider that reports no
 * badge support.
 */
public class BadgeProviderFactory {

    public BadgeProviderFactory(Context context) {
    }

    public BadgeProvider getBadgeProvider() {
        return new BadgeProvider();
    }
}
