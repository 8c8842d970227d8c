/*
 * Drives the news screen through the app's home tile under Robolectric. It checks the listed feed,
 * pull-to-refresh, the offline and failed-feed retry, the per-row actions and the read-aloud menu
 * item. openNews, titles and row read the screen as a user would see it, and most tests start from
 * openNews. pull and installGermanVoice feed the touch and speech input that Robolectric does not
 * produce by itself.
 */
package fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import activity.NewsActivity;
import database.NewsHandler;
import host.Screens;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    /**
     * Title of an item the tests expect in the feed's first load; several tests locate that item's
     * row by this text.
     */
    static final String FIRST = "Der, die, das: So merken Sie sich die Artikel";

    /** The home screen's News tile, up to the first listed rows. */
    static Activity openNews() {
        // openNews always goes through the home screen's tile, so the intent that starts the news
        // screen is the one the app itself builds.
        Activity home = Screens.startApp();
        Screens.click(home.getWindow().getDecorView(), "Learn with the News");
        Activity news = Screens.open(Screens.nextStarted());
        // Waits until rows appear or the error view shows, so a failed load ends the wait early
        // instead of running out the timeout.
        Screens.waitFor(() -> !titles(news).isEmpty() || news.findViewById(R.id.tvError).isShown(), 30000);
        Screens.idle(200);
        return news;
    }

    static List<String> titles(Activity news) {
        List<String> titles = new ArrayList<>();
        // The recycler view's first child is read as the container of row views, so only rows that
        // exist as child views are returned, in their on-screen order.
        ViewGroup rows = (ViewGroup) ((ViewGroup) news.findViewById(R.id.my_recycler_view)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    static View row(Activity news, String title) {
        // The row is taken as the parent of the view that shows the title, so the title must sit
        // directly inside the row layout for the other row lookups to work.
        return (View) Screens.find(news.getWindow().getDecorView(), title).getParent();
    }

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth-first search that returns the first WebView at any depth and null when the subtree
        // has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger pulls the view down from its top. */
    static void pull(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // One gesture at x 100 going from y 50 through 300 to 500, so the finger travels 450
        // pixels downward from near the top.
        float[] ys = {50, 300, 500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Each event gets the shared down time and an event time 10 apart, so the layout sees
            // down, move and up as one gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, actions[i], 100, ys[i], 0));
        }
    }

    /** Installs a speech engine that speaks German. */
    static void installGermanVoice() {
        PackageInfo engine = new PackageInfo();
        // A speech engine must be installed in the shadow package manager before the app can find
        // one.
        engine.packageName = "com.google.android.tts";
        shadowOf(Screens.app().getPackageManager()).installPackage(engine);
        // Marks German as available so a German language check on the shadow engine succeeds.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
    }

    @Test
    public void newsTileListsTheFeedAndPullToRefreshPutsNewItemsFirst() throws Exception {
        // An 8x8 PNG in a temporary file gives the added article an image that can load without a
        // network.
        File picture = File.createTempFile("news", ".png");
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        Activity news = openNews();

        assertTrue(news instanceof NewsActivity);
        assertEquals("Learn with the News", news.getTitle().toString());
        List<String> first = titles(news);
        assertTrue(first.contains(FIRST));
        // All three filters are null, so every stored item is counted; the list must show all of
        // them and nothing more.
        assertEquals(first.size(), new NewsHandler(news).getAllBy(null, null, null).size());
        View row = row(news, FIRST);
        assertEquals("Farben, Bilder und kleine Geschichten helfen beim Lernen der Artikel. Nomen auf -ung, -heit und -keit sind "
                + "immer feminin, Nomen auf -chen immer neutral.", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("November 4, 2024", ((TextView) row.findViewById(R.id.tvDateTime)).getText().toString());

        // The article is added before the pull, and its content starts with an img tag pointing at
        // the temporary PNG, so the refresh can build a thumbnail for it.
        StandIns.start(news).addArticle("Neue Wörter der Woche", "https://www.example.com/deutsch-lernen/woerter",
                "Mon, 09 Dec 2024 08:00:00 GMT", "<img src=\"" + picture.toURI() + "\"><p>Zehn neue Wörter für den Alltag.</p>");
        pull(news.findViewById(R.id.swipeRefreshLayout));
        // Waits for exactly one extra row, so the refresh has to add the new item without doubling
        // the old ones.
        Screens.waitFor(() -> titles(news).size() == first.size() + 1, 30000);
        List<String> refreshed = titles(news);
        assertEquals("Neue Wörter der Woche", refreshed.get(0));
        // The older items are compared as sets, so only their presence is checked, not their order
        // below the new item.
        assertEquals(new HashSet<>(first), new HashSet<>(refreshed.subList(1, refreshed.size())));
        ImageView thumbnail = row(news, "Neue Wörter der Woche").findViewById(R.id.imgThumbnail);
        // Waiting for a BitmapDrawable shows the thumbnail was decoded from the PNG rather than
        // left empty.
        Screens.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable, 10000);
    }

    @Test
    public void offlineOrAFailedFeedShowsTryAgainWhichReadsAgain() {
        Activity home = Screens.startApp();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored later in this test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is how the shadow connectivity manager reports the device as
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screens.click(home.getWindow().getDecorView(), "Learn with the News");
        Activity news = Screens.open(Screens.nextStarted());
        TextView error = news.findViewById(R.id.tvError);
        Screens.waitFor(error::isShown, 30000);
        // The error text ends with the retry prompt, and the list must stay empty while offline.
        assertTrue(error.getText().toString().endsWith("TRY AGAIN"));
        assertTrue(titles(news).isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        String feed = System.getProperty("news.url");
        // With the network back, the feed property is pointed at an address this test expects to
        // fail, so the first retry must show the error again.
        System.setProperty("news.url", "https://127.0.0.1:1");
        try {
            error.performClick();
            Screens.waitFor(error::isShown, 30000);
        } finally {
            // Restored in finally so the next click, and later tests, read the real feed even when
            // the wait above fails.
            System.setProperty("news.url", feed);
        }
        // The second retry, with network and feed both restored, has to load the items and hide
        // the error.
        error.performClick();
        Screens.waitFor(() -> titles(news).contains(FIRST), 30000);
        assertFalse(error.isShown());
    }

    @Test
    public void anItemOpensItsPageIsMarkedAndSharedAlsoAfterItsComments() {
        String link = "https://www.example.com/deutsch-lernen/artikel-merken";
        Activity news = openNews();
        View row = row(news, FIRST);
        // The comments dialog is opened and closed first, so the page, mark and share actions are
        // checked after it.
        row.findViewById(R.id.btnComment).performClick();
        Screens.idle(500);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        row.findViewById(R.id.tvTitle).performClick();
        Screens.idle(100);
        // The page opens in a dialog whose WebView sits somewhere inside it; the search digs it
        // out at any depth.
        WebView page = webView(Screens.dialog());
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        row.findViewById(R.id.btnMark).performClick();
        Screens.idle(100);
        Screens.click(Screens.dialog(), "Bookmark");
        // Choosing Bookmark stores a mark value of 1 on the item, found in the database by its
        // link.
        assertEquals(1, new NewsHandler(news).getByID(link).mark);

        row.findViewById(R.id.btnShare).performClick();
        // The share starts a chooser, so the send intent is read from the chooser's EXTRA_INTENT.
        Intent shared = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FIRST, shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(link, shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newscasterReadsTheItemsAloudAndStops() {
        installGermanVoice();
        Activity news = openNews();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never calls the init listener on its own, so success is reported by
        // hand before the menu can read aloud.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Screens.idle(100);

        assertEquals("Read the news", shadowOf(news).getOptionsMenu().findItem(1).getTitle().toString());
        shadowOf(news).clickMenuItem(1);
        Screens.idle(1000);
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertEquals(FIRST, spoken.get(0));
        // The content shows up as its first sentence without the full stop, so the body is spoken
        // in pieces rather than as one string.
        assertTrue(spoken.contains("Farben, Bilder und kleine Geschichten helfen beim Lernen der Artikel"));
        assertTrue(spoken.containsAll(titles(news)));
        assertEquals("Thanks for listening and we’ll speak with you again soon", spoken.get(spoken.size() - 1));
        // After reading ends, the menu item shows its start title again.
        assertEquals("Read the news", shadowOf(news).getOptionsMenu().findItem(1).getTitle().toString());

        shadowOf(news).clickMenuItem(1);
        // Count of spoken pieces right after the second start, kept to prove that stopping adds
        // none.
        int said = shadowOf(tts).getSpokenTextList().size();
        // A second click while reading stops the engine instead of starting again.
        shadowOf(news).clickMenuItem(1);
        Screens.idle(1000);
        assertTrue(shadowOf(tts).isStopped());
        assertEquals(said, shadowOf(tts).getSpokenTextList().size());
        assertEquals("Read the news", shadowOf(news).getOptionsMenu().findItem(1).getTitle().toString());
    }

    @Test
    public void theNewscasterStillReadsAfterTheAppWasLeftAndResumed() {
        installGermanVoice();
        Activity home = Screens.startApp();
        Screens.click(home.getWindow().getDecorView(), "Learn with the News");
        // An ActivityController is built from the started intent so the test can drive the
        // lifecycle by hand.
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, Screens.nextStarted()).setup();
        Activity news = controller.get();
        Screens.waitFor(() -> titles(news).contains(FIRST), 30000);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // Leaving and coming back must keep the same engine usable, since tts is still the
        // instance that was initialised before.
        controller.pause().stop().restart().resume();
        Screens.idle(100);
        shadowOf(news).clickMenuItem(1);
        Screens.idle(1000);
        assertTrue(shadowOf(tts).getSpokenTextList().contains(FIRST));
    }
}
