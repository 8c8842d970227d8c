/*
 * Shows a scrollable grid of review cards built from stored questions, flashcards, articles and
 * notes, and records how the user works through them. Each refresh_listview call first scores the
 * cards being replaced through kethuctest, then opens a new Test and UserActivity row and loads a
 * fresh card list on a background task. buildList picks the cards, per type and per group, with
 * counts taken from shared preferences. The getList* methods fill one shared hashSet of item IDs
 * so that no item appears twice. Swiping a card changes its stored mark and removes it.
 * add10randomcards adds up to ten extra cards, and customize reloads the feed when the card
 * settings change. Every load keeps a blank footer entry at the end of LearningfeedList, and
 * addCreatedItem and randomcardsTask depend on it being there.
 */
package drasavik;

import activity.ChatActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;
import controlvariable.UActivity;

import database.ArticleHandler;
import database.ChoiceHandler;
import database.NoteHandler;
import database.PackHandler;
import database.QuestionHandler;
import database.SetsHandler;
import database.TermsHandler;
import database.TestHandler;
import database.Test_QuestionHandler;
import database.UserActivityHandler;

import entity.Article;
import entity.Choice;
import entity.Note;
import entity.Pack;
import entity.Question;
import entity.Set;
import entity.Test;
import entity.Test_Question;
import entity.UserActivity;

import entity_display.MChoice;
import entity_display.MLearningfeed;
import entity_display.MQuestion;
import entity_display.MTerms;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import others.MyFunc;

/**
 * Fragment that owns the card list and the database handlers behind it; the handlers must be built
 * in buildDbHandle before refresh_listview or kethuctest runs.
 */
public class DrasavikFragment extends Fragment {

    private RecyclerView lvLearningfeed;
    /**
     * Backing list handed to CardAdapter, so every change to it is followed by a notify call on
     * ra; after a load its last entry is a blank footer MLearningfeed.
     */
    private ArrayList<MLearningfeed> LearningfeedList = new ArrayList<>();
    private UserActivityHandler mActivityHandler;
    /**
     * Row ID of the UserActivity created by the latest refresh_listview; kethuctest writes the "x
     * out of y" result into that row.
     */
    private long activityID = 0;
    private QuestionHandler mQuestionHandler;
    private ArticleHandler mArticleHandler;
    private NoteHandler mNoteHandler;
    private ChoiceHandler mChoiceHandler;
    private PackHandler mPackHandler;
    private TermsHandler mTermsHandler;
    private SetsHandler mSetsHandler;
    private Test_QuestionHandler mTest_QuestionHandler;
    private TestHandler mTestHandler;
    /**
     * Entries at index 0 through this value are counted into the usage preferences in kethuctest;
     * at its initial 0 only the first entry is counted.
     */
    private int maxItemVisible = 0;
    public CardAdapter ra;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;
    /**
     * Fill colour painted behind a card while it is being swiped; onCreateView chooses it based on
     * the host activity.
     */
    private int backgroundColor = 0;
    /**
     * Insets in pixels between the card edge and the swipe background; onCreateView raises them to
     * 40 and 50 inside ChatActivity.
     */
    private int width_offset = 36;
    private int height_offset = 45;
    private HashSet<String> itemInLearningFeed;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferences_edit;

    /**
     * Adapter position of the card being edited or deleted, or -1 when there is none;
     * updateListViewAfterEdit does nothing at -1.
     */
    public int editPosition = -1;
    /**
     * Item IDs already placed in the feed or picked during the current build; each getList* method
     * skips IDs found here and adds the ones it keeps.
     */
    HashSet<String> hashSet = new HashSet<>();

    /**
     * Cutoffs as Unix seconds in string form, for 24 and 48 hours before buildList ran; they are
     * bound as the LatestCorrect arguments in the sometimes and seldom queries.
     */
    String h24, h48;

    /**
     * Snapshot of the card settings taken when a config dialog opens; the dismiss listener
     * compares it with the settings after the dialog closes.
     */
    private String currentConfig = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences_edit = preferences.edit();
        // Must come before refresh_listview below, because that call uses mTestHandler and
        // mActivityHandler.
        buildDbHandle(context);
        //inflat layout
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_drasavik, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.mau_blue), getResources().getColor(R.color.mau_red),getResources().getColor(R.color.mau_green),getResources().getColor(R.color.mau_violet));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh_listview();
            }
        });
        // Inside ChatActivity the swipe area is grey and the background insets are larger;
        // anywhere else only the fill colour changes.
        if (context instanceof ChatActivity) {
            backgroundColor = getResources().getColor(R.color.mau_grey);
            rootView.findViewById(R.id.swipeRefreshLayout).setBackgroundColor(backgroundColor);
            width_offset = 40;
            height_offset = 50;
        } else backgroundColor = getResources().getColor(R.color.mau_white_background);
        lvLearningfeed = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);

        // One column per 400 dp of screen width, rounded down: 900 dp gives 2 columns, and
        // anything under 400 dp gives 0, which the next line raises to 1.
        int _col = new MyFunc(context).convertPixelsToDp(MyGlobal.screen_width) / 400;
        if (_col == 0) _col = 1;
        StaggeredGridLayoutManager mLayoutManager =
                new StaggeredGridLayoutManager(_col, StaggeredGridLayoutManager.VERTICAL);

        lvLearningfeed.setLayoutManager(mLayoutManager);
        // With no test open, the kethuctest call in the first refresh_listview meets an empty list
        // and an ID of -1, so it neither scores nor deletes a test left from an earlier screen.
        MyGlobal.doingLearningFeedTestID = -1;
        LearningfeedList = new ArrayList<>();
        // The adapter must exist before refresh_listview, which calls ra.notifyDataSetChanged.
        ra = new CardAdapter(LearningfeedList, context, this);
        lvLearningfeed.setAdapter(ra);

        refresh_listview();
        initSwipe();
        return rootView;
    }

    /**
     * Attaches left and right swipe handling to the grid; a swipe changes the card's stored mark
     * and removes the card, and the drawing code paints a dashed placeholder with a delete icon
     * under the moving card.
     */
    private void initSwipe() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            private Drawable ic_delete;
            private Paint p = new Paint();
            private boolean initiated;

            // Loads the icon on first draw rather than at construction, and tints it light grey.
            private void init() {
                ic_delete = AppCompatResources.getDrawable(context, R.drawable.ic_delete);
                ic_delete.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
                initiated = true;
            }

            // Items whose type is -1 cannot be swiped; every other item gets the left and right
            // directions given to the constructor.
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && LearningfeedList.get(position).type == -1) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final int position = viewHolder.getAdapterPosition();
                // The database change and removal run 500 ms after the swipe; the position is
                // captured now, so it is checked again against the list size when the delayed code
                // runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (position != RecyclerView.NO_POSITION && position < LearningfeedList.size()) {

                            if (LearningfeedList.get(position).type == 0) {
                                QuestionHandler mQuestionHandler = new QuestionHandler(context);
                                Question question = mQuestionHandler.getByID(LearningfeedList.get(position).ItemID);
                                // Mark 1 becomes 0 and mark 0 becomes 2; any other mark is saved
                                // unchanged. The same rule repeats for articles, flashcards and
                                // notes.
                                if (question.mark == 1)
                                    question.mark = 0;
                                else if (question.mark == 0)
                                    question.mark = 2;
                                mQuestionHandler.update(question);
                                MyFunc.writeUserLog(context, UActivity.MASTEREDLF);
                            } else if (LearningfeedList.get(position).type == 2) {
                                ArticleHandler mArticleHandler = new ArticleHandler(context);
                                Article article = mArticleHandler.getByID(LearningfeedList.get(position).ItemID);
                                if (article.mark == 1)
                                    article.mark = 0;
                                else if (article.mark == 0)
                                    article.mark = 2;
                                mArticleHandler.update(article);
                                MyFunc.writeUserLog(context, UActivity.MASTEREDLF);
                            } else if (LearningfeedList.get(position).type == 4) {
                                TermsHandler mTermsHandler = new TermsHandler(context);
                                MTerms term = mTermsHandler.getByID(Long.parseLong(LearningfeedList.get(position).ItemID));
                                if (term.mark == 1)
                                    term.mark = 0;
                                else if (term.mark == 0)
                                    term.mark = 2;
                                mTermsHandler.update(term);
                                MyFunc.writeUserLog(context, UActivity.MASTEREDLF);
                            } else if (LearningfeedList.get(position).type == 5) {
                                NoteHandler mNoteHandler = new NoteHandler(context);
                                Note note = mNoteHandler.getByID(LearningfeedList.get(position).ItemID);
                                if (note.mark == 1)
                                    note.mark = 0;
                                else if (note.mark == 0)
                                    note.mark = 2;
                                mNoteHandler.update(note);
                                // Notes log UNBOOKMARKLF, while the other types log MASTEREDLF.
                                MyFunc.writeUserLog(context, UActivity.UNBOOKMARKLF);
                            }

                            // The card is removed for every type, including types that match none
                            // of the branches above and so leave the database untouched.
                            LearningfeedList.remove(position);
                            ra.notifyItemRemoved(position);
                        }
                    }
                }, 500);
            }

            // Paints behind the swiped card a filled rectangle inset by width_offset and
            // height_offset, then a dashed rounded outline and a centred delete icon, and fades
            // the card as it moves.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // The drawable needs context, so it is created on the first draw call.
                if (!initiated) {
                    init();
                }

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    int height = itemView.getBottom() - itemView.getTop();
                    int width = itemView.getRight() - itemView.getLeft();

                    p.setColor(backgroundColor);
                    RectF background = new RectF((float) itemView.getLeft() + width_offset, (float) itemView.getTop() + height_offset,
                            (float) itemView.getRight() - width_offset, (float) itemView.getBottom() - height_offset);
                    c.drawRect(background, p);

                    // Dashes are 20 px drawn and 10 px skipped, with a 5 px stroke and 15 px
                    // corner radius, on the same rectangle as the fill.
                    p.setStyle(Paint.Style.STROKE);
                    p.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
                    p.setStrokeWidth(5);
                    p.setColor(Color.LTGRAY);
                    c.drawRoundRect(background, 15, 15,p);

                    // Opacity falls by half over a full-width drag: dX equal to width gives 1 -
                    // 1/2 = 0.5.
                    float alpha  = 1.0f - Math.abs(dX) / ((float) width * 2);
                    viewHolder.itemView.setAlpha(alpha);
                    viewHolder.itemView.setTranslationX(dX);
                    // The icon is a square of side height/3, centred horizontally and vertically;
                    // a 300 px tall card gets a 100 by 100 icon.
                    ic_delete.setBounds(itemView.getLeft() + width / 2 - height / 6,
                            itemView.getTop() + height / 3,
                            itemView.getLeft() + width / 2 + height / 6,
                            itemView.getBottom() - height / 3);
                    ic_delete.draw(c);
                }

                // The base class still applies the translation for dX and dY, so the card keeps
                // moving after the custom drawing.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(lvLearningfeed);
    }

    /**
     * Replaces the stored context and creates one handler per table; it also resets
     * itemInLearningFeed to a new empty set.
     */
    public void buildDbHandle(Context context) {
        this.context = context;
        mQuestionHandler = new QuestionHandler(context);
        mArticleHandler = new ArticleHandler(context);
        mNoteHandler = new NoteHandler(context);
        mChoiceHandler = new ChoiceHandler(context);
        mTest_QuestionHandler = new Test_QuestionHandler(context);
        mTestHandler = new TestHandler(context);
        mActivityHandler = new UserActivityHandler(context);
        mTermsHandler = new TermsHandler(context);
        mSetsHandler = new SetsHandler(context);
        mPackHandler = new PackHandler(context);
        itemInLearningFeed = new HashSet<>();

    }

    /**
     * editPosition must point at an existing entry; at -1, ArrayList.remove throws.
     */
    public void updateListViewAfterDelete() {
        LearningfeedList.remove(editPosition);
        ra.notifyItemRemoved(editPosition);


    }

    /**
     * Builds a card for a newly created item, with cardType 4, and places it just before the
     * footer. The list must already hold at least the footer, or the insert index becomes -1.
     */
    public void addCreatedItem(int type, String itemID) {
        MLearningfeed mLearningfeed = new MLearningfeed();
        mLearningfeed.cardType = 4;
        if (type == 0) {
            MQuestion question = mQuestionHandler.getMQuestionByID(itemID);
            addQuestionInfo(mLearningfeed, question);
        } else if (type == 2) {
            Article article = mArticleHandler.getByID(itemID);
            addArticleInfo(mLearningfeed, article);
        } else if (type == 4) {
            MTerms term = mTermsHandler.getByID(Long.parseLong(itemID));
            addFlashcardInfo(mLearningfeed, term);
        } else if (type == 5) {
            Note note = mNoteHandler.getByID(itemID);
            addNoteInfo(mLearningfeed, note);
        }
        hashSet.add(itemID);
        // Inserting at size() - 1 keeps the footer last; with [A, B, footer], the new card goes to
        // index 2 and the footer moves to 3.
        LearningfeedList.add(LearningfeedList.size() - 1, mLearningfeed);
        ra.notifyDataSetChanged();
        lvLearningfeed.smoothScrollToPosition(LearningfeedList.size() - 1);

    }

    /**
     * Reloads the item from the database into the existing card object, so flags already set on
     * the card, such as cardType and Reason, are kept.
     */
    public void updateListViewAfterEdit(int type, String itemID) {
        if (editPosition != -1) {
            MLearningfeed mLearningfeed = LearningfeedList.get(editPosition);
            if (type == 0) {
                MQuestion question = mQuestionHandler.getMQuestionByID(itemID);
                addQuestionInfo(mLearningfeed, question);
            } else if (type == 2) {
                Article article = mArticleHandler.getByID(itemID);
                addArticleInfo(mLearningfeed, article);
            } else if (type == 4) {
                MTerms term = mTermsHandler.getByID(Long.parseLong(itemID));
                addFlashcardInfo(mLearningfeed, term);
            } else if (type == 5) {
                Note note = mNoteHandler.getByID(itemID);
                addNoteInfo(mLearningfeed, note);
            }
            LearningfeedList.set(editPosition, mLearningfeed);
            ra.notifyItemChanged(editPosition);
        }
    }

    /**
     * Runs on the thread pool so the database queries in buildList stay off the UI thread.
     */
    public void add10randomcards() {
        new randomcardsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Scores the open learning-feed test before the fragment goes away, so answers given since the
     * last refresh are saved.
     */
    @Override
    public void onDestroy()
    {
        kethuctest();
        super.onDestroy();
    }

    /**
     * Closes the current session. Each answered question card not yet counted becomes a
     * Test_Question row, and the Test gets its score, question count and end time. When nothing
     * was answered, the open test is deleted instead. It also passes usage counter keys to
     * MyFunc.addPrefLF for the first entries of the list.
     */
    public void kethuctest() {
        int tongsocauhoi = 0;
        int socautraloidung = 0;
        int index = 0;
        for (MLearningfeed mLearningfeed : LearningfeedList) {
            // Only question cards are scored; isCounted keeps a card from being recorded twice
            // when this runs again on the same list.
            if (mLearningfeed.isAnsweredQuestion
                    && !mLearningfeed.isCounted
                    && mLearningfeed.type == 0) {

                mLearningfeed.isCounted = true;
                Test_Question mTest_Question = new Test_Question();
                mTest_Question.setTestID(MyGlobal.doingLearningFeedTestID);
                mTest_Question.setQuestionID(mLearningfeed.ItemID);
                // Only the first chosen choice is saved. An answered card with no chosen choice
                // still adds to the total but writes no row.
                for (MChoice mChoice : mLearningfeed.list_choice) {
                    if (mChoice.Choose) {
                        mTest_Question.setChoiceID(mChoice.getChoiceID());
                        mTest_Question.setIsCorrect(mChoice.isCorrect());
                        mTest_QuestionHandler.add(mTest_Question);
                        if (mChoice.isCorrect() == 1)
                            socautraloidung++;
                        break;
                    }
                }
                tongsocauhoi++;
            }
            // index++ compares before it increments, so the entries counted are those at index 0
            // through maxItemVisible.
            if (index++ <= maxItemVisible) {
                if (mLearningfeed.isShared)
                    new MyFunc(context).addPrefLF("numShared_" + mLearningfeed.type + "_" + mLearningfeed. cardType, preferences, preferences_edit);
                if (mLearningfeed.isViewedHint)
                    new MyFunc(context).addPrefLF("numViewedHint_" + mLearningfeed.type + "_" + mLearningfeed. cardType, preferences, preferences_edit);
                if (mLearningfeed.isViewedComment)
                    new MyFunc(context).addPrefLF("numViewedComment_" + mLearningfeed.type + "_" + mLearningfeed. cardType, preferences, preferences_edit);
                if (mLearningfeed.isViewedHistory)
                    new MyFunc(context).addPrefLF("numViewedHistory_" + mLearningfeed.type + "_" + mLearningfeed. cardType, preferences, preferences_edit);
                if (mLearningfeed.isChangedMark)
                    new MyFunc(context).addPrefLF("numChangedMark_" + mLearningfeed.type + "_" + mLearningfeed. cardType, preferences, preferences_edit);
                if (mLearningfeed.isSwiped)
                    new MyFunc(context).addPrefLF("numSwiped_" + mLearningfeed.type + "_" + mLearningfeed. cardType, preferences, preferences_edit);
                if (mLearningfeed.isTTS)
                    new MyFunc(context).addPrefLF("numTTS_" + mLearningfeed.type + "_" + mLearningfeed. cardType, preferences, preferences_edit);
                if (mLearningfeed.isAnsweredQuestion)
                    new MyFunc(context).addPrefLF("numAnsweredQuestion_" + mLearningfeed.type + "_" + mLearningfeed. cardType, preferences, preferences_edit);
                if (mLearningfeed.isRead)
                    new MyFunc(context).addPrefLF("numRead_" + mLearningfeed.type + "_" + mLearningfeed. cardType, preferences, preferences_edit);
                // isUsed is set when any of the interaction flags above is set; once set, it is
                // never cleared here.
                if (mLearningfeed.isSwiped
                        || mLearningfeed.isAnsweredQuestion
                        || mLearningfeed.isShared
                        || mLearningfeed.isViewedHint
                        || mLearningfeed.isViewedComment
                        || mLearningfeed.isViewedHistory
                        || mLearningfeed.isChangedMark
                        || mLearningfeed.isTTS
                        || mLearningfeed.isRead)
                    mLearningfeed.isUsed = true;
                if (mLearningfeed.isUsed)
                    new MyFunc(context).addPrefLF("numUsed_" + mLearningfeed.type + "_" + mLearningfeed. cardType, preferences, preferences_edit);
                // numTotal is passed for every entry in range, used or not, so the used and total
                // keys share the same type and cardType suffix.
                new MyFunc(context).addPrefLF("numTotal_" + mLearningfeed.type + "_" + mLearningfeed. cardType, preferences, preferences_edit);

            }

        }
        // No scored questions: an open test is deleted along with what deletebyEmptyActivity
        // removes, and the global ID goes back to -1 so a later call does nothing.
        if (tongsocauhoi == 0) {
            if (MyGlobal.doingLearningFeedTestID != -1) {
                mTestHandler.DeletebyID(MyGlobal.doingLearningFeedTestID);
                mActivityHandler.deletebyEmptyActivity();
                MyGlobal.doingLearningFeedTestID = -1;
            }
        } else {
            // The test ID is left as it is here; the next refresh_listview replaces it with a new
            // one.
            Test test = mTestHandler.getbyID(MyGlobal.doingLearningFeedTestID);
            test.setScore(socautraloidung);
            test.setNoq(tongsocauhoi);
            test.setEndTime(new MyFunc(context).getDateTimeFormat().format(Calendar.getInstance().getTime()));
            mTestHandler.update(test);
            UserActivity mUserActivity = mActivityHandler.getByID(activityID);
            // For example, 3 correct out of 5 scored cards stores "3 out of 5".
            mUserActivity.String_Related = socautraloidung + " out of " + tongsocauhoi;
            mActivityHandler.update(mUserActivity);

            mTestHandler.updateActivity(MyGlobal.doingLearningFeedTestID, "BackMetro", new MyFunc(context).getDateTimeFormat().format(Calendar.getInstance().getTime()));


        }

    }

    /**
     * Collects cards for every type whose isShow preference is on (default on) and concatenates
     * them in the order questions, flashcards, articles, notes, then shuffles the whole list in
     * random mode. It runs on a worker thread from both async tasks.
     */
    public ArrayList<MLearningfeed> buildList(Context context, boolean random) {
        if (hashSet == null) hashSet = new HashSet<>();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Seconds, not milliseconds, to match the LatestCorrect values the queries compare
        // against.
        h24 = (System.currentTimeMillis() / 1000 - 24 * 60 * 60) + "";
        h48 = (System.currentTimeMillis() / 1000 - 48 * 60 * 60) + "";

        ArrayList<MLearningfeed> list = new ArrayList<>();
        if (preferences.getBoolean(MyPref.pref_card_config_isShow + MyGlobal.TYPE_QUESTION, true)) {
            ArrayList<MLearningfeed> list_temp = getListQuestion(random);
            if (list_temp != null && list_temp.size() > 0)
                list.addAll(list_temp);
        }
        if (preferences.getBoolean(MyPref.pref_card_config_isShow + MyGlobal.TYPE_FLASHCARD, true)) {
            ArrayList<MLearningfeed> list_temp = getListFlashcard(random);
            if (list_temp != null && list_temp.size() > 0)
                list.addAll(list_temp);
        }
        if (preferences.getBoolean(MyPref.pref_card_config_isShow + MyGlobal.TYPE_ARTICLE, true)) {
            ArrayList<MLearningfeed> list_temp = getListArticle();
            if (list_temp != null && list_temp.size() > 0)
                list.addAll(list_temp);
        }
        if (preferences.getBoolean(MyPref.pref_card_config_isShow + MyGlobal.TYPE_NOTES, true)) {
            ArrayList<MLearningfeed> list_temp = getListNotes();
            if (list_temp != null && list_temp.size() > 0)
                list.addAll(list_temp);
        }

        // Without shuffling, the grouped order is kept, bookmarked cards coming first within each
        // type.
        if (random) Collections.shuffle(list);

        return list;
    }

    /**
     * Returns how many cards to draw for a type and group: the stored setting, or 4 for bookmarks
     * and 2 for the other groups, passed through CardConfig.convertToNumber.
     */
    int getSoluong(int type, int group) {
        if (group == MyGlobal.CARD_BOOKMARK)
            return CardConfig.convertToNumber(preferences.getInt(MyPref.pref_card_config_num_bookmark + type, 4));
        else if (group == MyGlobal.CARD_OFTEN_SOMETIMES)
            return CardConfig.convertToNumber(preferences.getInt(MyPref.pref_card_config_num_often_sometimes + type, 2));
        else return CardConfig.convertToNumber(preferences.getInt(MyPref.pref_card_config_num_seldom_never + type, 2));
    }

    /**
     * Finishes the old session and starts a new one in a fixed order: kethuctest must run while
     * LearningfeedList still holds the old cards, because the list is cleared afterwards.
     */
    public void refresh_listview() {
        swipeRefreshLayout.setRefreshing(false);
        // The cards being replaced are scored (or their empty test removed) first.
        kethuctest();
        // The new Test ID goes into the global so kethuctest, CardAdapter or other screens can
        // attach answers to it.
        MyGlobal.doingLearningFeedTestID = (mTestHandler.add(new Test(new MyFunc(context).getDateTimeFormat().format(Calendar.getInstance().getTime()), MyGlobal.learning_feed_name, 0, "")));
        mTestHandler.updateActivity(MyGlobal.doingLearningFeedTestID, "Begin", new MyFunc(context).getDateTimeFormat().format(Calendar.getInstance().getTime()));
        // The activity starts with the text "empty"; kethuctest overwrites it only when at least
        // one question was scored.
        activityID = mActivityHandler.add(new UserActivity(UserActivity.DRASAVIK, "", MyGlobal.doingLearningFeedTestID, "empty"));
        LearningfeedList.clear();
        itemInLearningFeed.clear();
        ra.notifyDataSetChanged();
        hashSet.clear();
        // hashSet is cleared before the task starts, so the new build can pick any item again;
        // getLearningfeed refills the set from the final cards.
        new getLearningfeed().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Copies a question and its choices into a card. Content names the pack only when more than
     * one pack exists, and pre_mark keeps the mark as it was at load time.
     */
    void addQuestionInfo(MLearningfeed mLearningfeed, MQuestion item) {

        mLearningfeed.mark = item.mark;
        mLearningfeed.type = 0;
        mLearningfeed.ItemName = item.getItemName();
        mLearningfeed.ItemID = item.ItemID;
        Pack pack_choosed = mPackHandler.getByID(item.PackID);
        mLearningfeed.PackID = pack_choosed.ID;

        if (MyGlobal.pack_list.length >= 2)
            mLearningfeed.Content = "question in " + "\"" + pack_choosed.Name + "\"";
        else mLearningfeed.Content = "question";
        // "Single Question" descriptions are left out of the card's extra text; any other
        // description is shown.
        if (!item.getQuizDescription().equals("Single Question")) {
            mLearningfeed.more = item.getQuizDescription();
        }
        mLearningfeed.media = item.getMedia();
        mLearningfeed.box = item.box;
        mLearningfeed.source = item.source;
        mLearningfeed.questionName = item.getItemName();
        mLearningfeed.hint = item.getDescription();
        List<Choice> list_choice;
        ArrayList<MChoice> m_Objects = new ArrayList<>();
        // Choices are read in ascending ChoiceID order and given Type values 1, 2, 3, and so on in
        // that order; none start out chosen.
        list_choice = mChoiceHandler.getAllBy("QuestionID=?", new String[]{item.ItemID + ""}, "ChoiceID asc");
        int i = 1;
        for (Choice choice : list_choice) {
            MChoice mchoice = new MChoice(choice.getChoiceID(), choice.getChoiceName(), choice.getDescription(), choice.getIsCorrect(), choice.getQuestionID(), "");
            mchoice.Choose = false;

            mchoice.Type = i;
            i++;
            m_Objects.add(mchoice);
        }
        mLearningfeed.pre_mark = mLearningfeed.mark;
        mLearningfeed.list_choice = m_Objects;
    }

    /**
     * In normal mode, draws up to the quota of bookmarked questions, then often and sometimes
     * missed ones sharing one quota, then seldom or never missed ones. In random mode, draws up to
     * 10 unmarked questions. Each ID picked is added to hashSet.
     */
    private ArrayList<MLearningfeed> getListQuestion(boolean random) {
        ArrayList<MLearningfeed> list_item = new ArrayList<>();

        int i;
        if (!random) {
            // The first 1, 2, 3: bookmark - often - seldom


            ArrayList<MQuestion> list = mQuestionHandler.getAllMQuestionBy("Mark=?",
                    new String[]{"1"}, "RANDOM() LIMIT " + getSoluong(MyGlobal.TYPE_QUESTION, MyGlobal.CARD_BOOKMARK));
            for (MQuestion question : list) {
                MLearningfeed mLearningfeed = new MLearningfeed();
                mLearningfeed.cardType = 1;
                // Bookmark times are Unix seconds; the 1000L keeps the product in long arithmetic
                // before it becomes a Date.
                Date d = new Date(question.bookmarkTime * 1000L);  // UNIX time in ms
                String time_ago = (String) DateUtils.getRelativeTimeSpanString(d.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                mLearningfeed.Reason = "It has been bookmarked (" + time_ago + ")";
                addQuestionInfo(mLearningfeed, question);
                list_item.add(mLearningfeed);
                hashSet.add(question.ItemID);
            }

            // 2nd: often missed: mark = 0, box = 0
            list = mQuestionHandler.getAllMQuestionBy("Mark=? and Box=?",
                    new String[]{"0", "0"}, "RANDOM() LIMIT " + getSoluong(MyGlobal.TYPE_QUESTION, MyGlobal.CARD_OFTEN_SOMETIMES));
            for (MQuestion question : list) {
                MLearningfeed mLearningfeed = new MLearningfeed();
                mLearningfeed.cardType = 2;
                mLearningfeed.Reason = "Often missed";
                addQuestionInfo(mLearningfeed, question);
                list_item.add(mLearningfeed);
                hashSet.add(question.ItemID);
            }

            // sometimes missed: mark = 0, box = 1, no correct answer in the last 24 hours
            i = list.size();
            // The sometimes group only fills what the often group left of the shared quota: with a
            // quota of 3 and 1 often-missed card, at most 2 more are added.
            if (i < getSoluong(MyGlobal.TYPE_QUESTION, MyGlobal.CARD_OFTEN_SOMETIMES)) {
                list = mQuestionHandler.getAllMQuestionBy("Mark=? and Box=? and LatestCorrect <?",
                        new String[]{"0", "1", h24}, "RANDOM() LIMIT " + getSoluong(MyGlobal.TYPE_QUESTION, MyGlobal.CARD_OFTEN_SOMETIMES));
                for (MQuestion question : list) {
                    MLearningfeed mLearningfeed = new MLearningfeed();
                    mLearningfeed.cardType = 2;
                    mLearningfeed.Reason = "Sometimes missed";
                    addQuestionInfo(mLearningfeed, question);
                    list_item.add(mLearningfeed);
                    hashSet.add(question.ItemID);
                    i++;
                    if (i == getSoluong(MyGlobal.TYPE_QUESTION, MyGlobal.CARD_OFTEN_SOMETIMES)) break;
                }
            }

            // 3rd: seldom / never missed: mark = 0, box >= 2, no correct answer in the last 48 hours
            list = mQuestionHandler.getAllMQuestionBy("Mark=? and Box>=? and LatestCorrect <?",
                    new String[]{"0", "2", h48}, "RANDOM() LIMIT " + getSoluong(MyGlobal.TYPE_QUESTION, MyGlobal.CARD_SELDOM_NEVER));
            // The counter restarts because the seldom and never group has its own quota,
            // independent of the two groups above.
            i = 0;
            for (MQuestion question : list) {

                // A question picked by an earlier group is skipped here and does not count toward
                // this group's quota.
                if (hashSet.contains(question.ItemID))
                    continue;
                MLearningfeed mLearningfeed = new MLearningfeed();
                mLearningfeed.cardType = 0;
                // Box 2 and box 3 get a reason; a card from a higher box keeps whatever Reason the
                // new MLearningfeed starts with.
                if (question.box == 2)
                    mLearningfeed.Reason = "Seldom missed";
                else if (question.box == 3)
                    mLearningfeed.Reason = "Never missed";
                addQuestionInfo(mLearningfeed, question);
                hashSet.add(question.ItemID);

                list_item.add(mLearningfeed);
                i++;
                if (i == getSoluong(MyGlobal.TYPE_QUESTION, MyGlobal.CARD_SELDOM_NEVER)) break;
            }

        } else {
            // In random mode, only unmarked questions are drawn, 10 at random.
            ArrayList<MQuestion> list = mQuestionHandler.getAllMQuestionBy("Mark=?",
                    new String[]{"0"}, "RANDOM() LIMIT 10");

            // Questions already shown in the feed are skipped, so this mode can return fewer than
            // 10 cards.
            for (MQuestion question : list) {
                if (hashSet.contains(question.ItemID))
                    continue;
                MLearningfeed mLearningfeed = new MLearningfeed();
                mLearningfeed.cardType = 3;
                addQuestionInfo(mLearningfeed, question);
                list_item.add(mLearningfeed);
                hashSet.add(question.ItemID);

            }


        }
        return list_item;
    }

    /**
     * Copies a term into a card. The mark is not copied from the term, so pre_mark takes whatever
     * mark the caller has already set on the card.
     */
    void addFlashcardInfo(MLearningfeed mLearningfeed, MTerms item) {
        mLearningfeed.type = 4;
        mLearningfeed.ItemName = item.ItemName;
        mLearningfeed.ItemID = item.ItemID;
        Set set = mSetsHandler.getByID(item.getSetsID());
        mLearningfeed.PackID = "abc";
        mLearningfeed.Content = "flashcard in  " + "\"" + set.getItemName() + "\"";
        mLearningfeed.termID = Long.parseLong(item.ItemID);
        mLearningfeed.term = item.getTerm();
        mLearningfeed.def = item.getDefinition();
        mLearningfeed.setID = item.getSetsID();
        mLearningfeed.image = item.getImage();
        mLearningfeed.box = item.box;
        mLearningfeed.pre_mark = mLearningfeed.mark;
        mLearningfeed.source = item.source;
    }

    /**
     * Uses the same groups and quotas as getListQuestion. Here the bookmark and often groups also
     * skip IDs already in hashSet, while the seldom group relies only on the query LIMIT to cap
     * its count.
     */
    private ArrayList<MLearningfeed> getListFlashcard(boolean random) {
        ArrayList<MLearningfeed> list_item = new ArrayList<>();
        if (random) {
            ArrayList<MTerms> list = mTermsHandler.getAllBy("Mark=?", new String[]{"0"}, "RANDOM() LIMIT 10");
            for (MTerms term : list) {
                if (hashSet.contains(term.ItemID))
                    continue;
                MLearningfeed mLearningfeed = new MLearningfeed();
                mLearningfeed.cardType = 3;
                addFlashcardInfo(mLearningfeed, term);
                hashSet.add(term.ItemID);
                list_item.add(mLearningfeed);
            }
        } else {
            ArrayList<MTerms> list = mTermsHandler.getAllBy("Mark=?", new String[]{"1"}, "RANDOM() LIMIT " + getSoluong(MyGlobal.TYPE_FLASHCARD, MyGlobal.CARD_BOOKMARK));
            for (MTerms term : list) {
                if (hashSet.contains(term.ItemID))
                    continue;
                MLearningfeed mLearningfeed = new MLearningfeed();
                mLearningfeed.cardType = 1;
                // Set before addFlashcardInfo, so that its pre_mark copy also reads 1 for
                // bookmarked cards.
                mLearningfeed.mark = 1;
                Date d = new Date(term.bookmarkTime * 1000L);  // UNIX time in ms
                String time_ago = (String) DateUtils.getRelativeTimeSpanString(d.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                mLearningfeed.Reason = "It has been bookmarked (" + time_ago + ")";
                addFlashcardInfo(mLearningfeed, term);
                hashSet.add(term.ItemID);
                list_item.add(mLearningfeed);

            }

            // 2nd: often missed: mark = 0, box = 0
            list = mTermsHandler.getAllBy("Mark=? and " + "Box" + "=?",
                    new String[]{"0", "0"}, "RANDOM() LIMIT " + getSoluong(MyGlobal.TYPE_FLASHCARD, MyGlobal.CARD_OFTEN_SOMETIMES));
            for (MTerms term : list) {
                if (hashSet.contains(term.ItemID))
                    continue;
                MLearningfeed mLearningfeed = new MLearningfeed();
                mLearningfeed.cardType = 2;
                mLearningfeed.Reason = "Often missed";
                addFlashcardInfo(mLearningfeed, term);
                hashSet.add(term.ItemID);
                list_item.add(mLearningfeed);
            }

            // sometimes missed: mark = 0, box = 1, no correct answer in the last 24 hours
            int i = list.size();
            if (i < getSoluong(MyGlobal.TYPE_FLASHCARD, MyGlobal.CARD_OFTEN_SOMETIMES)) {
                list = mTermsHandler.getAllBy("Mark=? and " + "Box" + "=? and "
                                + "LatestCorrect" + " <?",
                        new String[]{"0", "1", h24}, "RANDOM() LIMIT " + getSoluong(MyGlobal.TYPE_FLASHCARD, MyGlobal.CARD_OFTEN_SOMETIMES));
                // This loop does not check hashSet, so only the query conditions keep it apart
                // from the cards picked above.
                for (MTerms term : list) {
                    MLearningfeed mLearningfeed = new MLearningfeed();
                    mLearningfeed.cardType = 2;
                    mLearningfeed.Reason = "Sometimes missed";
                    addFlashcardInfo(mLearningfeed, term);
                    hashSet.add(term.ItemID);
                    i++;
                    list_item.add(mLearningfeed);
                    if (i == getSoluong(MyGlobal.TYPE_FLASHCARD, MyGlobal.CARD_OFTEN_SOMETIMES)) break;
                }
            }

            // 3rd: seldom / never missed: mark = 0, box >= 2, no correct answer in the last 48 hours
            list = mTermsHandler.getAllBy("Mark=? and " + "Box" + ">=? and "
                            + "LatestCorrect" + " <?",
                    new String[]{"0", "2", h48}, "RANDOM() LIMIT " + getSoluong(MyGlobal.TYPE_FLASHCARD, MyGlobal.CARD_SELDOM_NEVER));
            // No counter here; the LIMIT in the query caps the group.
            for (MTerms term : list) {
                if (hashSet.contains(term.ItemID))
                    continue;

                MLearningfeed mLearningfeed = new MLearningfeed();
                mLearningfeed.cardType = 0;
                if (term.box == 2)
                    mLearningfeed.Reason = "Seldom missed";
                else if (term.box == 3)
                    mLearningfeed.Reason = "Never missed";
                addFlashcardInfo(mLearningfeed, term);
                hashSet.add(term.ItemID);
                list_item.add(mLearningfeed);
            }
        }
        return list_item;
    }

    /**
     * Copies an article into a card. Descriptions "text" and "s" take their content from the base
     * URL field; any other description loads an HTML file from the app's assets.
     */
    void addArticleInfo(MLearningfeed mLearningfeed, Article item) {
        mLearningfeed.type = 2;
        mLearningfeed.ItemName = item.ItemName;
        mLearningfeed.ItemID = item.ItemID;
        mLearningfeed.source = item.source;
        mLearningfeed.mark = item.mark;
        Pack pack_chosen = mPackHandler.getByID(item.PackID);
        if (pack_chosen != null)
            mLearningfeed.PackID = pack_chosen.ID;
        mLearningfeed.Content = MyGlobal.article_name_s + ": " + "\"" + item.getItemName() + "\"";
        // For both "text" and "s", articleUrl holds the marker itself rather than a URL.
        if (item.getDescription().equals("text")) {
            mLearningfeed.articleUrl = "text";
            mLearningfeed.articleContent = item.getBaseUrl();
        } else if (item.getDescription().equals("s")) {
            mLearningfeed.articleUrl = "s";
            mLearningfeed.articleContent = item.getBaseUrl();
        } else {
            String articleContent;
            try {
                // Asset path is articles/<description>/<name>.html with spaces replaced by
                // underscores; a description "Unit 1" and name "Intro" give
                // articles/Unit_1/Intro.html.
                InputStream is = context.getAssets().open("articles" + "/"
                        + item.getDescription().replace(" ", "_") + "/" + item.getItemName().replace(" ", "_") + ".html");
                int size = is.available();
                byte[] buffer = new byte[size]; //declare the size of the byte array with size of the file
                is.read(buffer); //read file
                is.close(); //close file
                articleContent = new String(buffer); //byte to string
            } catch (IOException ex) {
                ex.printStackTrace();
                articleContent = "error";
            }
            mLearningfeed.articleContent = articleContent;
            // The replace runs on the whole string, so spaces in the base URL also become
            // underscores.
            mLearningfeed.articleUrl = (item.getBaseUrl() + "/articles" + "/"
                    + item.getDescription() + "/" + item.getItemName() + ".html").replace(" ", "_");

        }
        mLearningfeed.pre_mark = mLearningfeed.mark;

    }

    /**
     * Articles appear only as bookmarked cards, whatever the random flag passed to buildList, and
     * IDs already in hashSet are skipped.
     */
    private ArrayList<MLearningfeed> getListArticle() {
        ArrayList<MLearningfeed> list_item = new ArrayList<>();
        ArrayList<Article> list = mArticleHandler.getByRandom_Article_forLearningfeed("Mark=?", new String[]{"1"}, getSoluong(MyGlobal.TYPE_ARTICLE, MyGlobal.CARD_BOOKMARK));
        for (Article article : list) {
            if (hashSet.contains(article.ItemID))
                continue;
            MLearningfeed mLearningfeed = new MLearningfeed();
            mLearningfeed.cardType = 1;
            Date d = new Date(article.bookmarkTime * 1000L);  // UNIX time in ms
            String time_ago = (String) DateUtils.getRelativeTimeSpanString(d.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            mLearningfeed.Reason = "It has been bookmarked (" + time_ago + ")";
            addArticleInfo(mLearningfeed, article);
            list_item.add(mLearningfeed);
            hashSet.add(article.ItemID);

        }
        return list_item;
    }

    /**
     * Copies a note into a card; the mark comes from the note, and pre_mark is not set.
     */
    void addNoteInfo(MLearningfeed mLearningfeed, Note item) {
        mLearningfeed.type = 5;
        mLearningfeed.mark = item.mark;
        mLearningfeed.Content = "note: " + "\"" + item.getItemName() + "\"";
        mLearningfeed.noteTitle = item.getItemName();
        mLearningfeed.noteContent = item.getNoteContent();
        mLearningfeed.noteType = item.getNoteType();
        // Concatenating with "" turns the note ID into a String to match the ItemID field.
        mLearningfeed.ItemID = item.ItemID + "";

    }

    /**
     * Notes appear only as bookmarked cards, and IDs already in hashSet are skipped.
     */
    private ArrayList<MLearningfeed> getListNotes() {
        ArrayList<MLearningfeed> list_item = new ArrayList<>();
        ArrayList<Note> list = mNoteHandler.getAllBy("Mark=?", new String[]{"1"}, "RANDOM() limit " + getSoluong(MyGlobal.TYPE_NOTES, MyGlobal.CARD_BOOKMARK));
        for (Note note : list) {
            if (hashSet.contains(note.ItemID))
                continue;
            MLearningfeed mLearningfeed = new MLearningfeed();
            mLearningfeed.cardType = 1;
            Date d = new Date(note.bookmarkTime * 1000L);  // UNIX time in ms
            String time_ago = (String) DateUtils.getRelativeTimeSpanString(d.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            mLearningfeed.Reason = "It has been bookmarked (" + time_ago + ")";
            addNoteInfo(mLearningfeed, note);
            list_item.add(mLearningfeed);
            hashSet.add(note.ItemID);

        }
        return list_item;
    }

    /**
     * Loads the main feed: builds the list off the UI thread unless MyGlobal.cards already holds
     * one, then appends it and the footer on the UI thread.
     */
    private class getLearningfeed extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {

            // A list already in the global is used as is; customize sets the global to null before
            // reloading, so a fresh list is built.
            if (MyGlobal.cards == null)
                MyGlobal.cards = buildList(context, false);
            return 0;

        }

        @Override
        protected void onPostExecute(Integer result) {
            if (MyGlobal.cards != null) {
                if (MyGlobal.cards.size() != 0) {

                    LearningfeedList.addAll(MyGlobal.cards);
                    // Rebuilt from the cards that were actually added, so later random draws skip
                    // exactly what is on screen.
                    hashSet = new HashSet<>();
                    for (MLearningfeed mLearningfeed : MyGlobal.cards) {
                        hashSet.add(mLearningfeed.ItemID);
                    }
                }
                // The global list is emptied after each use, so the next refresh builds a new one.
                MyGlobal.cards = null;

                // The footer is appended whether or not any cards were found, so the list always
                // ends with it.
                MLearningfeed mLearningfeed = new MLearningfeed();
                LearningfeedList.add(mLearningfeed);
                ra.notifyDataSetChanged();

            } else {
                MLearningfeed mLearningfeed = new MLearningfeed();
                LearningfeedList.add(mLearningfeed);
                ra.notifyDataSetChanged();

            }

            if (isAdded()) {
                ShapeDrawable shape = new ShapeDrawable();
                shape.setShape(new RectShape());
                shape.getPaint().setColor(getResources().getColor(R.color.mau_blue_light));
                ClipDrawable clipDrawable = new ClipDrawable(shape, Gravity.CENTER,
                        ClipDrawable.HORIZONTAL);
                super.onPostExecute(result);
            }
        }

    }

    /**
     * Appends up to ten cards from a random buildList and moves the footer behind them.
     */
    private class randomcardsTask extends AsyncTask<Void, Void, ArrayList<MLearningfeed>> {
        @Override
        protected ArrayList<MLearningfeed> doInBackground(Void... params) {
            // The random build skips IDs in hashSet, so cards already on screen are not drawn
            // again.
            return buildList(context, true);

        }

        @Override
        protected void onPostExecute(ArrayList<MLearningfeed> result) {
            int number_random_card = 0;
            if (result != null && result.size() != 0) {
                for (MLearningfeed mLearningfeed : result) {
                    // buildList can return more than ten, since questions and flashcards each
                    // allow up to ten plus any bookmarked articles and notes; only the first ten
                    // after shuffling are kept.
                    if (number_random_card >= 10) break;
                    LearningfeedList.add(mLearningfeed);
                    number_random_card++;
                }
                // Worked example: [A, B, footer] plus 10 cards and a new footer has size 14, so
                // the old footer sits at 14 - 2 - 10 = 2.
                MLearningfeed mLearningfeed = new MLearningfeed();
                LearningfeedList.add(mLearningfeed);
                ra.notifyDataSetChanged();
                // the previous footer card sits right before the newly added cards
                int oldFooterPosition = LearningfeedList.size() - 2 - number_random_card;
                LearningfeedList.remove(oldFooterPosition);
                ra.notifyItemRemoved(oldFooterPosition);

            } else {
                MLearningfeed mLearningfeed = new MLearningfeed();
                LearningfeedList.add(mLearningfeed);
                ra.notifyDataSetChanged();
            }


            if (isAdded())

                super.onPostExecute(result);
        }

    }

    /**
     * Joins the toString output of all four card configs, so any change to any type's settings
     * changes the string.
     */
    private String loadConfigString() {
        CardConfig cardConfig1 = new CardConfig();
        cardConfig1.loadConfig(context, MyGlobal.TYPE_QUESTION);

        CardConfig cardConfig2 = new CardConfig();
        cardConfig2.loadConfig(context, MyGlobal.TYPE_FLASHCARD);

        CardConfig cardConfig3 = new CardConfig();
        cardConfig3.loadConfig(context, MyGlobal.TYPE_ARTICLE);

        CardConfig cardConfig4 = new CardConfig();
        cardConfig4.loadConfig(context, MyGlobal.TYPE_NOTES);

        return cardConfig1.toString() + cardConfig2.toString() + cardConfig3.toString() + cardConfig4.toString();
    }

    /**
     * Lets the user pick a card type and edit its settings; the feed reloads only if the settings
     * string differs after the dialog closes.
     */
    public void customize() {
        final CharSequence[] items = {"Questions", "Flashcards", MyGlobal.article_name, "Notes"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // The snapshot is taken before the dialog opens, so the dismiss listener compares
                // the settings from before and after the edit.
                currentConfig = loadConfigString();
                Dialog dialog1 = new ConfigDialog(context).getDialog(position);
                dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String newConfig = loadConfigString();
                        // An unchanged config leaves the feed and its open test alone; a change
                        // drops any cached list and starts a new session through refresh_listview.
                        if (!newConfig.equals(currentConfig)) {
                            MyGlobal.cards = null;
                            refresh_listview();
                        }
                    }
                });
                dialog1.show();
            }
        });
        final AlertDialog alert = builder.create();
        alert.setTitle("Customize review");
        alert.show();
    }
}
