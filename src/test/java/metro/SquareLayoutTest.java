/*
 * Robolectric tests of the home screen tiles, each of which starts its own screen or action when
 * its inner text view is clicked. The About tile is found in the home layout by reading the
 * private int field Icon through reflection. The Help, Share and Feedback tiles are built directly
 * for their codes, because the layouts do not place them. The tests check the About dialog's texts
 * and the HTML loaded into Help's WebView. They also check the chooser that wraps the share intent
 * and the store link that rating opens. A second test makes starting an unresolvable activity fail
 * and checks that rating then closes its dialog without starting anything.
 */
package metro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Calendar;

import activity.FeedbackActivity;
import activity.HelpActivity;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SquareLayoutTest {

    @Test
    public void aboutHelpShareAndFeedbackShowWhatTheirTilesBuild() throws Exception {
        Activity home = Screens.startApp();

        tap(tile(home.getWindow().getDecorView(), SquareLayout.QUIZWORLD));
        assertEquals("About", Screens.texts(Screens.dialog()).get(0));
        // The second dialog text carries the current calendar year, so the expected prefix is
        // built at run time rather than fixed.
        assertTrue(Screens.texts(Screens.dialog()).get(1).startsWith("German " + Calendar.getInstance().get(Calendar.YEAR) + " Ver 2.0.4 - "));

        HelpActivity help = open(home, SquareLayout.HELP);
        // The Help screen's WebView is taken as the first child of the content view.
        WebView page = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Help", help.getTitle().toString());
        // getLastLoadDataWithBaseURL records the HTML most recently passed to loadDataWithBaseURL,
        // so this checks the page the code built rather than a loaded URL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<b>TAKING QUIZ:</b>"));

        tap(new SquareLayout(home, SquareLayout.SHARE, 100, 100));
        Intent chooser = Screens.nextStarted();
        // The chooser intent carries the actual share intent in EXTRA_INTENT, and its own action
        // and title are checked separately.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        assertEquals("https://play.google.com/store/apps/details?id=com.mellatro.german", share.getStringExtra(Intent.EXTRA_TEXT));

        FeedbackActivity feedback = open(home, SquareLayout.FEEDBACK);
        Screens.click(feedback.getWindow().getDecorView(), "Rate this app");
        assertTrue(Screens.texts(Screens.dialog()).contains("If you enjoy using German, please take a moment to rate it. Thanks for your support!"));
        Screens.click(Screens.dialog(), "OK");
        // The OK button starts a view intent whose data is the market URI for the app's package.
        assertEquals(Uri.parse("market://details?id=com.mellatro.german"), Screens.nextStarted().getData());
    }

    @Test
    public void ratingWithNoStoreInstalledLeavesTheAppRunning() {
        FeedbackActivity feedback = open(Screens.startApp(), SquareLayout.FEEDBACK);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, as a device with no store would.
        shadowOf(Screens.app()).checkActivities(true);
        Screens.click(feedback.getWindow().getDecorView(), "Rate this app");
        Screens.click(Screens.dialog(), "OK");
        // The dialog is closed and no activity was recorded, so the failure was handled rather
        // than passed on.
        assertNull(Screens.dialog());
        assertNull(Screens.nextStarted());
    }

    /** Taps a tile as the user does: its click is on the inner text view. */
    private static void tap(SquareLayout tile) {
        // The click listener is on the tile's first child, so a click on the SquareLayout itself
        // would not reach it.
        tile.getChildAt(0).performClick();
        Screens.idle(100);
    }

    /** Taps a tile the layouts never place, built for its code as they build tiles, and opens the screen it starts. */
    private static <T extends Activity> T open(Activity home, int code) {
        // The 100 by 100 size only gives the built tile a shape; the screen it started is then set
        // up from the recorded intent.
        tap(new SquareLayout(home, code, 100, 100));
        return Screens.open(Screens.nextStarted());
    }

    /**
     * Searches depth first and returns the first SquareLayout whose private Icon field equals
     * code, or null if there is none; Icon is read by reflection because it is not accessible from
     * here.
     */
    private static SquareLayout tile(View view, int code) throws Exception {
        if (view instanceof SquareLayout) {
            Field icon = SquareLayout.class.getDeclaredField("Icon");
            icon.setAccessible(true);
            if (icon.getInt(view) == code) return (SquareLayout) view;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SquareLayout found = tile(((ViewGroup) view).getChildAt(i), code);
                if (found != null) return found;
            }
        return null;
    }
}
