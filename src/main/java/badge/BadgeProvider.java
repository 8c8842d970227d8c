package badge;

/**
 * The provider for a launcher without a badge count API: setBadge reports that with
 * UnsupportedOperationException, which Badges turns into its NullPointerException.
 */
public class BadgeProvider {

    public void setBadge(int count) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("This launcher shows no badge count (" + count + ")");
    }
}
