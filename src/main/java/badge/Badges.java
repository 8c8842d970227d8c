/*
 * Sets an app icon badge count through the provider that BadgeProviderFactory picks for the
 * context, and removeBadge sends zero. A null context and an UnsupportedOperationException from
 * the provider both come out as NullPointerException.
 */
package badge;

import android.content.Context;

public class Badges {

    public static void setBadge(Context context, int count) throws NullPointerException {
        if (context == null) {
            throw new NullPointerException();
        }

        BadgeProviderFactory badgeFactory = new BadgeProviderFactory(context);
        BadgeProvider badgeProvider = badgeFactory.getBadgeProvider();

        try {
            badgeProvider.setBadge(count);
        } catch (UnsupportedOperationException e) {
            throw new NullPointerException();
        }
    }

    public static void removeBadge(Context context) throws NullPointerException {
        setBadge(context, 0);
    }
}
