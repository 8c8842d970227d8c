/*
 * Robolectric tests that drive the notes screen the way a user would and check each step against
 * both the visible list and the rows NoteHandler reads back. The helpers open the screen from the
 * home tile, pick a note kind from the footer chooser, open a row, grant the storage permission
 * and save the note dialog. They are public and static, so other test classes can call them. Each
 * helper that returns a view returns whatever Screens.dialog() reports at that moment, so a caller
 * must act on that dialog before another one opens.
 */
package activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import database.NoteHandler;
import entity.Note;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    /** The home screen's Notes tile. */
    public static NoteActivity openNotes() {
        // The tile click only starts NoteActivity by intent, and Screens.open builds the activity
        // from that intent. Nothing else may be started between the click and the nextStarted
        // call.
        Screens.click(Screens.startApp().getWindow().getDecorView(), "Notes");
        return Screens.open(Screens.nextStarted());
    }

    /** The footer's chooser, as the user picks a kind; returns the note dialog if it opened. */
    public static View add(NoteActivity notes, String kind) {
        Screens.click(notes.getWindow().getDecorView(), "+ Add new");
        Screens.click(Screens.dialog(), kind);
        return Screens.dialog();
    }

    /** Taps the row and returns its note dialog. */
    public static View open(NoteActivity notes, int position) {
        // The id passed to performItemClick equals the position. getChildAt takes a visible child
        // index, so it matches the adapter position only while the list is scrolled to the top.
        notes.lv.performItemClick(notes.lv.getChildAt(position), position, position);
        // Lets the main looper handle the click and show the dialog before it is read.
        Screens.idle(100);
        return Screens.dialog();
    }

    /** The user allows the storage permission the screen asked for. */
    public static View allowStorage(NoteActivity notes) {
        // The first requested permission must be WRITE_EXTERNAL_STORAGE, or the helper fails at
        // once.
        ShadowActivity.PermissionsRequest request = shadowOf(notes).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(notes.getApplication()).grantPermissions(request.requestedPermissions);
        // The helper grants the permission in the shadow application and then delivers the result
        // by hand. The result code 0 is PackageManager.PERMISSION_GRANTED.
        notes.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        Screens.idle(100);
        return Screens.dialog();
    }

    public static void save(View dialog, String title) {
        ((EditText) dialog.findViewById(R.id.etTitle)).setText(title);
        dialog.findViewById(R.id.btSave).performClick();
        Screens.idle(100);
    }

    /**
     * Drops the last text of the list, which is not a note row, so a screen with no notes gives an
     * empty list. The list must hold at least one text, because subList(0, -1) throws.
     */
    public static List<String> rows(NoteActivity notes) {
        List<String> texts = Screens.texts(notes.lv);
        return texts.subList(0, texts.size() - 1);
    }

    @Test
    public void textNoteIsAddedEditedPinnedAndDeletedWithTheListKeptCurrent() {
        NoteActivity notes = openNotes();
        assertTrue(rows(notes).isEmpty());
        View dialog = add(notes, "Text");
        ((EditText) dialog.findViewById(R.id.etContent)).setText("der Apfel, die Birne");
        // A blank title must be rejected: the title field gets an error, the dialog stays shown
        // and nothing is stored.
        save(dialog, "");
        assertEquals("Title can not be blank!", ((EditText) dialog.findViewById(R.id.etTitle)).getError());
        assertTrue(dialog.isShown());
        assertTrue(new NoteHandler(notes).getAllBy(null, null, null).isEmpty());

        save(dialog, "Obst");
        assertEquals(List.of("Obst"), rows(notes));
        // After one save, reading all notes gives exactly one note. A plain text note is stored
        // with type 0 and mark 0.
        Note note = new NoteHandler(notes).getAllBy(null, null, null).get(0);
        assertEquals("der Apfel, die Birne", note.getNoteContent());
        assertEquals(0, note.getNoteType());
        assertEquals(0, note.mark);

        dialog = open(notes, 0);
        assertEquals("der Apfel, die Birne", ((EditText) dialog.findViewById(R.id.etContent)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etContent)).setText("der Apfel, die Birne, die Kirsche");
        ((CheckBox) dialog.findViewById(R.id.cbPin)).setChecked(true);
        save(dialog, "Obst und Gemüse");
        assertEquals(List.of("Obst und Gemüse"), rows(notes));
        // Reading back by the same ItemID shows that the edit updated the existing row rather than
        // adding a new one.
        note = new NoteHandler(notes).getByID(note.ItemID);
        assertEquals("der Apfel, die Birne, die Kirsche", note.getNoteContent());
        assertEquals(1, note.mark);
        // Reopening the row shows the pin was kept. That dialog stays open for the delete step
        // below.
        assertTrue(((CheckBox) open(notes, 0).findViewById(R.id.cbPin)).isChecked());

        // Delete in the reopened dialog must clear the row from both the list and the database.
        Screens.dialog().findViewById(R.id.btDelete).performClick();
        Screens.idle(100);
        assertTrue(rows(notes).isEmpty());
        assertNull(new NoteHandler(notes).getByID(note.ItemID));
    }
}
