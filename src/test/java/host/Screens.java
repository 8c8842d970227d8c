package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellatro.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as the host does: the main looper, background tasks, started activities and taps.
 */
public final class Screens {
    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in service and the app from its launcher activity, and returns the home screen. */
    public static Activity startApp() {
        StandIns.start(app());
        // Up to 60 s for StartActivity to start its next screen; a fresh install has the most
        // setup.
        return follow(Robolectric.buildActivity(StartActivity.class).setup(), 60000);
    }

    /** Runs the main looper and lets background work go on until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // The timeout uses the wall clock, because idle() moves the looper's clock further than
        // real time passes.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(20);
        }
    }

    /** Waits for the background tasks still running, such as the other tabs' loads, and delivers what they post. */
    public static void settle() {
        // The cast relies on AsyncTask's pool being a ThreadPoolExecutor. The idle afterwards
        // delivers what the tasks posted.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0, 10000);
        idle(100);
    }

    /** Advances the main looper's clock by ms, running what is due, and gives background threads a moment. */
    public static void idle(long ms) {
        // idleFor moves only the paused looper's clock. The real sleep is capped at 50 ms, so
        // idle(2000) advances the looper 2 s but sleeps 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(Math.min(ms, 50));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next started activity, stops the current one and sets the new one up. */
    public static Activity follow(ActivityController<? extends Activity> current, long timeoutMs) {
        // A one-element array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it must be kept the moment it
        // appears.
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, timeoutMs);
        // Stop the current activity before the next is set up, in the order the system uses.
        current.pause().stop();
        return open(next[0]);
    }

    /** Sets up the activity that the intent names, as the system does when it is started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name an explicit component; otherwise getComponent() is null.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle(100);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Drags a finger across the view from (x0, y0) to (x1, y1) in its coordinates, then idles. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All events share down time t. Five moves 10 ms apart come before the up at t+60; from x
        // 0 to 100 the moves are at 20, 40, 60, 80, 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(100);
    }

    /** Picks the item with this title from the activity's options menu. */
    public static void menu(Activity activity, String title) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                activity.onOptionsItemSelected(menu.getItem(i));
                idle(100);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The window of the dialog shown last (AlertDialog, DialogFragment or any Dialog), or null. */
    public static View dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so tests can assert that no dialog is left.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** Visible texts under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and their whole subtree are skipped, and empty texts are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first view of the given type in the tree under view, depth first, or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        // Unlike find(), this does not check visibility.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The visible view showing exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list row by row until a row shows this text; false if none does. */
    public static boolean scrollTo(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // Only rows laid out on screen are children, so each row is selected and laid out
            // before it is searched. An empty list returns false at once.
            list.setSelection(i);
            idle(50);
            if (find(list, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Taps the visible view showing this text (or its nearest clickable parent), then idles. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        // Climb to the nearest clickable ancestor, such as a list row. If none is clickable, the
        // topmost view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(100);
    }
}
