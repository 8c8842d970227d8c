/*
 * Shows the flashcards of one set, grouped by their Box value, with a header row before each
 * non-empty group, and launches the study and game modes. Each mode button checks a minimum card
 * count, stores the chosen mode, then shows a loaded interstitial ad or starts the mode at once.
 * If the ad is shown, its close callback starts the stored mode. onResume rebuilds the whole list
 * from TermsHandler each time. The dialog fragments call back into the updateListViewAfter methods
 * to patch the list in place.
 */
package activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;
import controlvariable.UActivity;

import database.SetsHandler;
import database.TermsHandler;

import entity.MItem;
import entity.Set;
import entity.Term;
import entity.UserActivity;

import entity_display.MTerms;

import fragment.FlashcardDialogFragment;
import fragment.SetDialogFragment;

import java.util.ArrayList;

import listview.ItemAdapter;

import others.AppDialog;
import others.MyFunc;

public class CardListActivity extends ParentActivity {

    private ListView lv;
    private Set cardset;
    private ItemAdapter lvAdapter;
    private Context context;
    private ArrayList<MItem> m_Objects;
    private TermsHandler mTermsHandler;
    /**
     * Taken from the launching intent, with a default of 0. It keys every term query and is passed
     * to each launched mode and dialog.
     */
    private int viewingSetsID;
    /**
     * Index into m_Objects of the last tapped row, or -1 if none. The edit and delete callbacks
     * act on this row.
     */
    private int gPosition = -1;
    private AppDialog mAppDialog;
    /**
     * Kept in a field because the ad's close callback runs later and must know which mode the user
     * picked.
     */
    private int mode;
    private View btnStudy;
    private View btnTrueFalse;
    private View btnMultiChoice;
    private View btnMatching;
    private View btnWritten;
    private View btnMultiplayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardlist);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewingSetsID = getIntent().getIntExtra(MyPref.viewingSetsID, 0);
        btnStudy = findViewById(R.id.btnStudy);
        btnTrueFalse = findViewById(R.id.btnTrueFalse);
        btnMultiChoice = findViewById(R.id.btnMultiChoice);
        btnMatching = findViewById(R.id.btnMatching);
        btnWritten = findViewById(R.id.btnWritten);
        btnMultiplayer = findViewById(R.id.btnMultiplayer);

        SetsHandler mSetsHandler = new SetsHandler(context);
        // The loaded set supplies the toolbar title and the source that decides whether the Edit
        // menu item appears.
        cardset = mSetsHandler.getByID(viewingSetsID);
        getSupportActionBar().setTitle(cardset.getItemName());

        lv = (ListView) this.findViewById(R.id.cardList);

        mAppDialog = new AppDialog(context);
        // The callback reads the mode field at the moment the ad closes, so each button stores its
        // mode before showing the ad.
        mAppDialog.loadInterstitialAds(new AppDialog.AdCallBack() {
            @Override
            public void onAdClosed() {
                start_game(mode);
            }
        });

        btnStudy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mode = UserActivity.VIEW_FLASHCARD;
                // Minimum counts: study and written need 1, true/false and two-player need 2,
                // multiple choice and matching need 4. Each button compares numberOfItem() against
                // its minimum.
                if (numberOfItem() >= 1) {
                    // If no interstitial exists or it is not loaded yet, the mode starts directly,
                    // so an ad never blocks play.
                    if (mAppDialog.interstitial != null && mAppDialog.interstitial.isLoaded()) {
                        mAppDialog.interstitial.show();
                    } else {
                        start_game(mode);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.you_dont_have_any_flashcard), Toast.LENGTH_LONG).show();
                }
            }
        });

        btnTrueFalse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (numberOfItem() >= 2) {
                    mode = UserActivity.TRUEFALSE_GAME;
                    if (mAppDialog.interstitial != null && mAppDialog.interstitial.isLoaded()) {
                        mAppDialog.interstitial.show();
                    } else {
                        start_game(mode);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.need_2_flashcard), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnMultiChoice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (numberOfItem() >= 4) {
                    mode = UserActivity.MULTIPLE_GAME;
                    if (mAppDialog.interstitial != null && mAppDialog.interstitial.isLoaded()) {
                        mAppDialog.interstitial.show();
                    } else {
                        start_game(mode);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.need_4_flashcard), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnMatching.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (numberOfItem() >= 4) {
                    mode = UserActivity.MATCH_GAME;
                    if (mAppDialog.interstitial != null && mAppDialog.interstitial.isLoaded()) {
                        mAppDialog.interstitial.show();
                    } else {
                        start_game(mode);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.need_4_flashcard), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnWritten.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (numberOfItem() >= 1) {
                    mode = UserActivity.WRITTEN_GAME;
                    if (mAppDialog.interstitial != null && mAppDialog.interstitial.isLoaded()) {
                        mAppDialog.interstitial.show();
                    } else {
                        start_game(mode);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.need_1_flashcard), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnMultiplayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (numberOfItem() >= 2) {
                    mode = UserActivity.TWO_PLAYER_GAME;
                    if (mAppDialog.interstitial != null && mAppDialog.interstitial.isLoaded()) {
                        mAppDialog.interstitial.show();
                    } else {
                        start_game(mode);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.need_2_flashcard), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mTermsHandler = new TermsHandler(context);
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.view_listview_footer_empty, lv, false);
        footer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getFlascardDialog(null);
            }
        });
        lv.addFooterView(footer);
        // Row clicks open the edit dialog for the tapped entry and record its index for the later
        // callbacks.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> adapter, View view,
                                    final int position, long id) {
                gPosition = position;
                getFlascardDialog(m_Objects.get(position).ItemID);
            }
        });
    }

    /**
     * The view mode first asks which side of the card to show first. The four single-player games
     * share FlashcardGameActivity and are told apart by the flashcardGame extra. The two-player
     * game uses its own activity and no game extra. Every branch writes a user log entry when it
     * launches.
     */
    private void start_game(int mode) {
        if (mode == UserActivity.VIEW_FLASHCARD) {
            CharSequence[] items = {getResources().getString(R.string.show_original_text_first), getResources().getString(R.string.show_translated_text_first)};
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Index 0 sets showTermFirst to false; the choice in force is the one checked.
            builder.setSingleChoiceItems(items, MyGlobal.showTermFirst ? 1 : 0, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog,
                                    int indexSelected) {
                    if (indexSelected == 0) {
                        MyGlobal.showTermFirst = false;
                    } else {
                        MyGlobal.showTermFirst = true;
                    }
                }

            });
            // Only the Start button launches ViewCardActivity; the choice above has already
            // updated MyGlobal.showTermFirst.
            builder.setPositiveButton(getResources().getString(R.string.start), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context,
                            ViewCardActivity.class);
                    intent.putExtra(MyPref.viewingSetsID, viewingSetsID);
                    context.startActivity(intent);
                    MyFunc.writeUserLog(context, UActivity.START_VIEW_ALL_FLASHCARD);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (mode == UserActivity.TRUEFALSE_GAME) {
            // The same activity serves four games; the UActivity code in the flashcardGame extra
            // selects true/false here.
            Intent intent = new Intent(context, FlashcardGameActivity.class);
            intent.putExtra(MyPref.viewingSetsID, viewingSetsID);
            intent.putExtra(MyPref.flashcardGame, UActivity.START_PLAY_TRUEFALSE_GAME);
            context.startActivity(intent);
            MyFunc.writeUserLog(context, UActivity.START_PLAY_TRUEFALSE_GAME);
        } else if (mode == UserActivity.MULTIPLE_GAME) {
            Intent intent = new Intent(context, FlashcardGameActivity.class);
            intent.putExtra(MyPref.viewingSetsID, viewingSetsID);
            intent.putExtra(MyPref.flashcardGame, UActivity.START_PLAY_MULTIPLECHOICE_GAME);
            context.startActivity(intent);
            MyFunc.writeUserLog(context, UActivity.START_PLAY_MULTIPLECHOICE_GAME);
        } else if (mode == UserActivity.MATCH_GAME) {
            Intent intent = new Intent(context, FlashcardGameActivity.class);
            intent.putExtra(MyPref.flashcardGame, UActivity.START_PLAY_MATCH_GAME);
            intent.putExtra(MyPref.viewingSetsID, viewingSetsID);
            context.startActivity(intent);
            MyFunc.writeUserLog(context, UActivity.START_PLAY_MATCH_GAME);
        } else if (mode == UserActivity.WRITTEN_GAME) {
            Intent intent = new Intent(context, FlashcardGameActivity.class);
            intent.putExtra(MyPref.viewingSetsID, viewingSetsID);
            intent.putExtra(MyPref.flashcardGame, UActivity.START_PLAY_WRITTEN_GAME);
            context.startActivity(intent);
            MyFunc.writeUserLog(context, UActivity.START_PLAY_WRITTEN_GAME);
        } else if (mode == UserActivity.TWO_PLAYER_GAME) {
            // Receives only the set ID, because this activity hosts a single game.
            Intent intent = new Intent(context, FlashcardTrueFalseGame2Player.class);
            intent.putExtra(MyPref.viewingSetsID, viewingSetsID);
            context.startActivity(intent);
            MyFunc.writeUserLog(context, UActivity.START_PLAY_TRUEFALSE_GAME_2PLAYER);
        }
    }

    public void getFlascardDialog(String itemID) {
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        FlashcardDialogFragment mFlashcardDialogFragment = new FlashcardDialogFragment();
        mFlashcardDialogFragment.itemID = itemID;
        mFlashcardDialogFragment.setID = viewingSetsID;
        mFlashcardDialogFragment.show(fm, "");
    }

    /**
     * Rebuilds the list in a fixed section order: box 0, 1, 2, 3, then -1. For example, two cards
     * in box 0 and one in box 3 give five rows: a header with mark 2, two cards, a header with
     * mark 1, one card. A new adapter is set on every resume, so changes made on other screens
     * appear. gPosition is not reset here.
     */
    protected void onResume() {
        m_Objects = new ArrayList<MItem>();
        getItem(0, "OFTEN MISSED");
        getItem(1, "SOMETIMES MISSED");
        getItem(2, "SELDOM MISSED");
        getItem(3, "NEVER MISSED");
        getItem(-1, "NO ANSWERS YET");
        lvAdapter = new ItemAdapter(context, m_Objects);
        lv.setAdapter(lvAdapter);
        super.onResume();
    }

    /**
     * Counts only the entries whose type is not -1 and whose mark is not 2. The mode buttons use
     * this count to decide whether a mode may start.
     */
    private int numberOfItem() {
        int result = 0;
        for (MItem mt : m_Objects) {
            if (mt.type != -1 && mt.mark != 2) {
                result += 1;
            }
        }
        return result;
    }

    /**
     * Fetches the cards of one box, sorted by CardTerm ascending. An empty result adds nothing, so
     * empty boxes get no header. The header stores the card count in mark and the box number in
     * box.
     */
    private void getItem(int box, String title) {
        ArrayList<MTerms> list = mTermsHandler.getAllBy("SetsID=? and Box=?", new String[]{viewingSetsID + "", box + ""}, "CardTerm asc");
        if (list.size() > 0) {
            MItem mItem = new MItem();
            mItem.ItemName = title;
            mItem.mark = list.size();
            mItem.box = box;
            m_Objects.add(mItem);
            m_Objects.addAll(list);
        }
    }

    /**
     * Appends at the very end, after the last section, whatever box the card is in. The grouping
     * and the header counts are restored only on the next onResume.
     */
    public void updateListViewAfterAdd(Term p) {

        m_Objects.add(p);
        p.tween = true;
        lvAdapter.notifyDataSetChanged();
        lv.setSelection(lvAdapter.getCount() - 1);
    }

    /**
     * Casts the row to MTerms, so gPosition must point at a card row and not at a header.
     */
    public void updateListViewAfterEdit(String term, String def) {
        if (gPosition != -1) {
            ((MTerms) m_Objects.get(gPosition)).setTerm(term);
            ((MTerms) m_Objects.get(gPosition)).setDefinition(def);
            lvAdapter.notifyDataSetChanged();
        }
    }

    public void updateListViewAfterDelete() {
        // Removing a row shifts every later index down by one, and gPosition keeps its value. The
        // section header's count is not lowered until onResume rebuilds the list.
        if (gPosition != -1) {
            m_Objects.remove(gPosition);
            lvAdapter.notifyDataSetChanged();
        }
    }

    public void updateListViewAfterDeleteSet() {
        // Called after the whole set is deleted; this screen has nothing left to show, so it
        // closes.
        finish();
    }

    private final int MENU_EDIT = 0;

    public boolean onCreateOptionsMenu(Menu menu) {
        // The Edit item appears only when the set has a source equal to the current user's ID; a
        // null source hides it.
        if (cardset.source != null && MyGlobal.user_id.equals(cardset.source)) {
            MenuItemCompat.setShowAsAction(menu.add(0, MENU_EDIT, 0, "Edit").setIcon(R.drawable.ic_edit), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == MENU_EDIT) {
            FragmentManager fm = (((AppCompatActivity) context).getSupportFragmentManager());
            SetDialogFragment mSetDialogFragment = new SetDialogFragment();
            // The set dialog takes the set ID as a string.
            mSetDialogFragment.itemID = viewingSetsID + "";
            mSetDialogFragment.show(fm, "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the toolbar title changes; cardset keeps its old name until the screen is recreated.
     */
    public void updateListViewAfterEditSet(String newTitle) {
        getSupportActionBar().setTitle(newTitle);
    }
}
