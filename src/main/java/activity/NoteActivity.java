package activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellatro.corequiz.R;

import database.NoteHandler;

import drasavik.CardAdapter;

import entity.Note;

import fragment.NoteDialogFragment;

import java.util.ArrayList;

import listview.ItemAdapter;

import others.MyFunc;

/**
 * The user's notes; the footer adds one of the four kinds, a row opens its note. An image or voice
 * note waits in mCallBack for the storage permission it asked for.
 */
public class NoteActivity extends ParentActivity {
    public ListView lv;
    private ArrayList<Note> m_Objects;
    private ItemAdapter<Note> lvAdapter;
    private int gPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Notes");
        lv = (ListView) findViewById(R.id.lv);
        ViewGroup footer = (ViewGroup) getLayoutInflater().inflate(R.layout.view_listview_footer_empty, lv, false);
        footer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // the index is the note type: 0 text, 1 drawing, 2 image, 3 voice
                CharSequence[] items = {"Text", "Drawing", "Image", "Voice"};
                new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int position) {
                        if (position < 2 || new MyFunc(context).isStoragePermissionGranted(true)) {
                            showNoteDialog(null, position);
                        } else {
                            mCallBack = new CardAdapter.CallBack() {
                                public void permissionGranted() {
                                    showNoteDialog(null, position);
                                }
                            };
                        }
                    }
                }).create().show();
            }
        });
        lv.addFooterView(footer);
        m_Objects = new NoteHandler(context).getAllBy(null, null, null);
        lvAdapter = new ItemAdapter<>(context, m_Objects);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gPosition = position;
                showNoteDialog(m_Objects.get(position).ItemID, m_Objects.get(position).getNoteType());
            }
        });
    }

    private void showNoteDialog(String noteID, int type) {
        NoteDialogFragment mNoteDialogFragment = new NoteDialogFragment();
        mNoteDialogFragment.noteID = noteID;
        mNoteDialogFragment.type = type;
        mNoteDialogFragment.show(getSupportFragmentManager(), "");
    }

    public void updateListViewAfterAdd(Note note) {
        note.type = 5;
        note.tween = true;
        m_Objects.add(note);
        lvAdapter.notifyDataSetChanged();
        lv.setSelection(lvAdapter.getCount() - 1);
    }

    public void updateListViewAfterEdit(String title, int mark) {
        m_Objects.get(gPosition).ItemName = title;
        m_Objects.get(gPosition).mark = mark;
        lvAdapter.notifyDataSetChanged();
    }

    public void updateListViewAfterDelete() {
        m_Objects.remove(gPosition);
        lvAdapter.notifyDataSetChanged();
    }
}
