/*
 * Exercises the note editor dialog for drawing, camera photo and voice recording notes, using
 * helpers from NoteActivityTest to open, add and save notes. A content provider registered under
 * the media store authority stands in for what a recorder app leaves behind: one row with a file
 * path, and a record of deletions. Drawing is checked by rendering the view into a bitmap, which
 * needs Robolectric's native graphics mode. Camera and recorder results are fed back with
 * receiveResult after the test writes the files those apps would produce.
 */
package fragment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import activity.NoteActivity;
import controlvariable.MyGlobal;
import database.NoteHandler;
import entity.Note;
import host.Screens;
import others.DrawNote;

import static activity.NoteActivityTest.add;
import static activity.NoteActivityTest.allowStorage;
import static activity.NoteActivityTest.open;
import static activity.NoteActivityTest.openNotes;
import static activity.NoteActivityTest.rows;
import static activity.NoteActivityTest.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteDialogFragmentTest {

    /** The host's media store as a recorder app leaves it: one recording and its file path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can set the recording's path before the provider is created; every
         * query returns this path.
         */
        static String path;
        /**
         * Every URI passed to delete is appended here, and nothing in this class ever clears it.
         */
        static List<Uri> deleted = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the selection, the cursor holds one row whose id is the URI's last segment
            // and whose data column is the stored path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), path});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            deleted.add(uri);
            // Reports one deleted row, and the file at path is left in place.
            return 1;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, so each call is a separate single event at the
        // given point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static Note only(Activity notes) {
        List<Note> all = new NoteHandler(notes).getAllBy(null, null, null);
        // Fails the test unless exactly one note is stored, so the callers can read the saved note
        // without searching.
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void drawingIsStoredAsItsStrokesInThePickedColourAndDrawnAgainWhenOpened() {
        NoteActivity notes = openNotes();
        View dialog = add(notes, "Drawing");
        Screens.click(dialog, "Change colour");
        ViewGroup swatches = (ViewGroup) ((ViewGroup) Screens.dialog().findViewById(android.R.id.content)).getChildAt(0);
        // Six colour swatches are expected, and the last one must end inside the row's width, so
        // none is cut off.
        assertEquals(6, swatches.getChildCount());
        assertTrue(swatches.getChildAt(5).getRight() <= swatches.getWidth());
        // The third swatch is expected to be the app's mau_blue colour that the stroke checks
        // below compare against.
        swatches.getChildAt(2).performClick();
        Screens.idle(100);
        int blue = notes.getResources().getColor(R.color.mau_blue);
        DrawNote draw = dialog.findViewById(R.id.etDraw);
        // Down at x 20, move to 100, up at 180, all at y 40, make one horizontal stroke with three
        // points.
        touch(draw, MotionEvent.ACTION_DOWN, 20, 40);
        touch(draw, MotionEvent.ACTION_MOVE, 100, 40);
        touch(draw, MotionEvent.ACTION_UP, 180, 40);
        save(dialog, "Linie");
        assertEquals(List.of("Linie"), rows(notes));
        Note note = only(notes);
        // A drawing note is stored with note type 1.
        assertEquals(1, note.getNoteType());

        dialog = open(notes, 0);
        draw = dialog.findViewById(R.id.etDraw);
        // Reopening rebuilds the strokes from storage: one stroke, in the picked colour, with its
        // three points.
        assertEquals(1, draw.hv_list.size());
        assertEquals(blue, draw.hv_list.get(0).color);
        assertEquals(3, draw.hv_list.get(0).x.size());
        Bitmap shown = Bitmap.createBitmap(draw.getWidth(), draw.getHeight(), Bitmap.Config.ARGB_8888);
        draw.draw(new Canvas(shown));
        // Pixels at x 60 and 140 lie between the recorded points, so they are blue only if lines
        // are drawn between points; y 80 is off the line.
        assertEquals(blue, shown.getPixel(60, 40));
        assertEquals(blue, shown.getPixel(140, 40));
        assertTrue(shown.getPixel(60, 80) != blue);
    }

    @Test
    public void photoFromTheCameraIsCompressedIntoTheImageFolderShownAndDeletedWithItsNote() throws IOException {
        NoteActivity notes = openNotes();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera2";
        camera.activityInfo.name = "com.android.camera.CaptureActivity";
        // Registers an activity for the image capture action, so the app finds a camera to start.
        shadowOf(notes.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // add returns null here because the dialog waits for the storage permission, and
        // allowStorage grants it and returns the dialog.
        assertNull(add(notes, "Image"));
        View dialog = allowStorage(notes);
        // Save stays disabled until a photo has been taken.
        assertFalse(dialog.findViewById(R.id.btSave).isEnabled());
        dialog.findViewById(R.id.btnRecord).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(notes).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 30, 30));
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 1200x900 red JPEG to the output path the app put in the capture intent, as a
        // camera would.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(notes).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        Screens.idle(100);
        assertNotNull(((ImageView) dialog.findViewById(R.id.imgPreview)).getDrawable());
        assertTrue(dialog.findViewById(R.id.btSave).isEnabled());
        save(dialog, "Rotes Haus");

        assertEquals(List.of("Rotes Haus"), rows(notes));
        Note note = only(notes);
        // The photo is stored under the note's ItemID with a .jpg ending, and that file name is
        // the note's content.
        assertEquals(note.ItemID + ".jpg", note.getNoteContent());
        File stored = new File(MyGlobal.image_folder + note.getNoteContent());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(stored.getPath(), bounds);
        // Only the bounds are decoded; a height under 900 shows the stored image was scaled down
        // from the 1200x900 photo.
        assertTrue(bounds.outHeight > 0 && bounds.outHeight < 900);

        dialog = open(notes, 0);
        assertNotNull(((ImageView) dialog.findViewById(R.id.imgPreview)).getDrawable());
        // An opened photo note hides the take-photo button, so an existing note cannot take a new
        // photo.
        assertFalse(dialog.findViewById(R.id.btnRecord).isShown());
        dialog.findViewById(R.id.btDelete).performClick();
        Screens.idle(100);
        assertTrue(rows(notes).isEmpty());
        // Deleting the note also deletes its image file.
        assertFalse(stored.exists());
    }

    @Test
    public void recordingIsMovedIntoTheRecordFolderAndPlaysWithItsSeekBar() throws IOException {
        NoteActivity notes = openNotes();
        File recording = new File(Environment.getExternalStorageDirectory(), "Recordings/Voice 001.3gp");
        recording.getParentFile().mkdirs();
        // A short fixed byte array is enough, since the test only checks that these bytes arrive
        // unchanged.
        byte[] sound = {0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4'};
        Files.write(recording.toPath(), sound);
        MediaStoreProvider.path = recording.getPath();
        // The provider answers media store queries for the rest of this test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        assertNull(add(notes, "Voice"));
        View dialog = allowStorage(notes);
        SeekBar bar = dialog.findViewById(R.id.seekBar1);
        // The seek bar stays hidden until there is something to play.
        assertFalse(bar.isShown());
        assertFalse(dialog.findViewById(R.id.btSave).isEnabled());
        dialog.findViewById(R.id.btnRecord).performClick();
        ShadowActivity.IntentForResult recorder = shadowOf(notes).getNextStartedActivityForResult();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, recorder.intent.getAction());
        // The recorder returns a media store URI; the provider resolves it to the file written
        // above.
        Uri recorded = Uri.parse("content://media/external/audio/media/41");
        shadowOf(notes).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().setData(recorded));
        Screens.idle(100);
        // The recording's media store entry is deleted and the original file is gone, so the file
        // was moved, not copied.
        assertEquals(List.of(recorded), MediaStoreProvider.deleted);
        assertFalse(recording.exists());
        save(dialog, "Aussprache");

        assertEquals(List.of("Aussprache"), rows(notes));
        Note note = only(notes);
        File stored = new File(MyGlobal.record_folder + note.getNoteContent());
        assertEquals(note.ItemID + ".3gp", stored.getName());
        // The moved file keeps its bytes exactly and is named after the note's ItemID with a .3gp
        // ending.
        assertArrayEquals(sound, Files.readAllBytes(stored.toPath()));

        // Tells the shadow player the stored file lasts 3000 with no preparation delay, so
        // playback can run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        dialog = open(notes, 0);
        bar = dialog.findViewById(R.id.seekBar1);
        dialog.findViewById(R.id.btnRecord).performClick();
        Screens.idle(1000);
        assertTrue(bar.isShown());
        // The bar's maximum is set from the media duration, and it moves on while the sound plays.
        assertEquals(3000, bar.getMax());
        assertTrue(bar.getProgress() > 500);
        // By now the idle time is past the 3000 duration, so playback has finished, the bar is
        // hidden and its progress is back at 0.
        Screens.idle(2500);
        assertFalse(bar.isShown());
        assertEquals(0, bar.getProgress());
    }
    @Test
    public void voiceNoteWhoseFileIsGoneSaysSoAndStaysReadyToPlay() {
        NoteActivity notes = openNotes();
        Note note = new Note();
        note.ItemID = "1700000000";
        note.ItemName = "Aussprache";
        note.setNoteContent("1700000000.3gp");
        note.setNoteType(3);
        // The note is written straight to the database with no file behind it, and the screen is
        // reopened so the list shows it.
        new NoteHandler(notes).add(note);
        notes = Screens.open(notes.getIntent());
        // Makes the shadow player throw this IOException when given the note's expected record
        // path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MyGlobal.record_folder + "1700000000.3gp"), new IOException("file not found"));

        View dialog = open(notes, 0);
        dialog.findViewById(R.id.btnRecord).performClick();
        Screens.idle(100);
        // The toast shows the exception's message, and the seek bar stays hidden, so the note can
        // be tried again.
        assertEquals("file not found", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.findViewById(R.id.seekBar1).isShown());
    }
}
