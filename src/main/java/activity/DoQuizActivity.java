/*
 * Runs a quiz over one pack in three phases: a start form, a paged test, and an expandable list of
 * results. start_test stores the Test, its history row and one unanswered Test_Question per drawn
 * question, then builds the pager. finish_test stamps the end time and score and hands the same
 * test id to showResult. The testing flag, doingTestID and lstQuestion are shared by these steps
 * and by the back handling. For the user's own pack, lv lists its questions, and the dialog
 * callbacks keep that list in step with changes.
 */
package activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.ChoiceHandler;
import database.PackHandler;
import database.QuestionHandler;
import database.TestHandler;
import database.Test_QuestionHandler;
import database.UserActivityHandler;

import entity.Choice;
import entity.Question;
import entity.Test;
import entity.Test_Question;
import entity.UserActivity;

import entity_display.MChoice;
import entity_display.MQuestion;
import entity_display.MQuestion_Result;

import fragment.QuestionDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

import listview.ItemAdapter;
import listview.ResultChildAdapterView;
import listview.ResultGroupAdapterView;

import others.AppDialog;
import others.MyFunc;

import viewPager.QuestionSliderAdapter;
import viewPager.QuestionTabStrip;

/**
 * A quiz from the pack MyGlobal.doingPackID: the user enters the number of questions, answers them
 * page by page and gets the score and the answers. In "[Your] Quizzes" the own questions are listed
 * too (lv), to add, view, edit and delete. Started with TestID and Action 2 it shows the answers of
 * that finished test.
 */
public class DoQuizActivity extends AbsViewPagerActivity {
    public ListView lv;
    private ArrayList<Question> m_Objects;
    private ItemAdapter<Question> lvAdapter;
    /**
     * This is the row last clicked in lv; the edit and delete callbacks act on it. It must be set
     * before the dialog for an existing question opens, and it stays -1 until then.
     */
    private int gListPosition = -1;
    private QuestionHandler mQuestionHandler;
    /**
     * True from start_test until finish_test. While true, back and home open the exit dialog
     * instead of leaving.
     */
    private boolean testing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doquiz);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mQuestionHandler = new QuestionHandler(context);
        mTestHandler = new TestHandler(context);
        mTest_QuestionHandler = new Test_QuestionHandler(context);
        // Action 2 reviews a finished test. The start form is hidden and no listeners or list are
        // set up, so testing stays false and back leaves normally.
        if (getIntent().getIntExtra("Action", 0) == 2) {
            findViewById(R.id.llStart).setVisibility(View.GONE);
            showResult(getIntent().getIntExtra("TestID", -1));
            return;
        }
        setTitle(new PackHandler(context).getByID(MyGlobal.doingPackID).Name);
        final EditText etNumber = (EditText) findViewById(R.id.etNumber);
        etNumber.setText("10");
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mastered questions are not asked
                int count = mQuestionHandler.getCount("PackID=? and Mark<=?", new String[]{MyGlobal.doingPackID, "1"});
                // An empty field counts as 0, which then fails the range check below.
                int number = etNumber.getText().toString().equals("") ? 0 : Integer.parseInt(etNumber.getText().toString());
                // For example, with 7 unmastered questions and 10 entered, the field shows the
                // error "1 - 7" and no test starts.
                if (count == 0) {
                    Toast.makeText(context, "There are no questions to take", Toast.LENGTH_LONG).show();
                } else if (number < 1 || number > count) {
                    etNumber.setError("1 - " + count);
                } else {
                    start_test(number);
                }
            }
        });
        btnFinish = (Button) findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish_test();
            }
        });
        // Only the user's own question pack gets the editable list. Otherwise lv, m_Objects and
        // lvAdapter stay null, so the update callbacks apply only in this case.
        if (MyGlobal.doingPackID.equals(MyGlobal.user_create_question_packid)) {
            lv = (ListView) findViewById(R.id.lv);
            lv.setVisibility(View.VISIBLE);
            // The footer row opens the dialog with a null item id, which means a new question.
            ViewGroup footer = (ViewGroup) getLayoutInflater().inflate(R.layout.view_listview_footer_empty, lv, false);
            footer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showQuestionDialog(null);
                }
            });
            lv.addFooterView(footer);
            // Every question of the pack is listed, mastered ones too, unlike the count used to
            // start a test.
            m_Objects = mQuestionHandler.getAllBy("PackID=?", new String[]{MyGlobal.doingPackID}, null);
            lvAdapter = new ItemAdapter<>(context, m_Objects);
            lv.setAdapter(lvAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    gListPosition = position;
                    showQuestionDialog(m_Objects.get(position).ItemID);
                }
            });
        }
    }

    private void showQuestionDialog(String itemID) {
        QuestionDialogFragment mQuestionDialogFragment = new QuestionDialogFragment();
        mQuestionDialogFragment.itemID = itemID;
        mQuestionDialogFragment.packID = MyGlobal.doingPackID;
        mQuestionDialogFragment.show(getSupportFragmentManager(), "");
    }

    public void updateListViewAfterAdd(Question q) {
        q.tween = true;
        // The saved question is appended, and the list scrolls to the last adapter row so the new
        // entry is in view.
        m_Objects.add(q);
        lvAdapter.notifyDataSetChanged();
        lv.setSelection(lvAdapter.getCount() - 1);
    }

    public void updateListViewAfterEdit(String questionText) {
        // Only the shown name changes; the row keeps its place at gListPosition.
        m_Objects.get(gListPosition).ItemName = questionText;
        lvAdapter.notifyDataSetChanged();
    }

    public void updateListViewAfterDelete() {
        // The row is removed by index, so gListPosition must still point at the deleted question.
        m_Objects.remove(gListPosition);
        lvAdapter.notifyDataSetChanged();
    }

    /**
     * The test, its questions (not answered yet) and its history row are stored before the
     * first page shows.
     */
    private void start_test(int number) {
        // The drawn questions become lstQuestion, which the pager adapter and the exit dialog read
        // by position.
        lstQuestion = mQuestionHandler.getByRandom_Question_Complex(MyGlobal.doingPackID, number);
        String now = new MyFunc(context).getDateTimeFormat().format(Calendar.getInstance().getTime());
        // The question count stored is the size of the drawn list, not the number typed in.
        doingTestID = mTestHandler.add(new Test(now, MyGlobal.doingPackID, lstQuestion.size(), MyGlobal.doingQuizID));
        new UserActivityHandler(context).add(new UserActivity(3, MyGlobal.doingPackID, doingTestID, getTitle().toString()));
        for (MQuestion question : lstQuestion) {
            Test_Question mTest_Question = new Test_Question();
            mTest_Question.setTestID(doingTestID);
            mTest_Question.setQuestionID(question.ItemID);
            mTest_Question.setChoiceID("");
            // An empty choice id and IsCorrect -1 mark a question not answered yet.
            mTest_Question.setIsCorrect(-1);
            mTest_QuestionHandler.add(mTest_Question);
        }
        testing = true;
        findViewById(R.id.llStart).setVisibility(View.GONE);
        // The list is hidden whether or not it was shown, since the layout holds it in both cases.
        findViewById(R.id.lv).setVisibility(View.GONE);
        findViewById(R.id.rlTest).setVisibility(View.VISIBLE);
        mPager = (ViewPager) findViewById(R.id.pager);
        QuestionSliderAdapter mPagerAdapter = new QuestionSliderAdapter(getSupportFragmentManager());
        mPagerAdapter.context = context;
        mPager.setAdapter(mPagerAdapter);
        pager_tab_strip = (QuestionTabStrip) findViewById(R.id.pager_tab_strip);
        pager_tab_strip.for_doquiz = true;
        // gPosition follows the page in view, and onBackPressed passes that page's question id to
        // the exit dialog.
        pager_tab_strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                gPosition = position;
            }
        });
        pager_tab_strip.setViewPager(mPager);
    }

    private void finish_test() {
        // If any question is unanswered, the test stays open and nothing is stored.
        if (!isAnsweredAll()) {
            Toast.makeText(context, "You have not answered all questions!", Toast.LENGTH_LONG).show();
            return;
        }
        String now = new MyFunc(context).getDateTimeFormat().format(Calendar.getInstance().getTime());
        Test test = mTestHandler.getbyID(doingTestID);
        test.setEndTime(now);
        test.setScore(getScore());
        mTestHandler.update(test);
        // The history row for this test is marked done with the same end time as the test.
        Update_Test_Activity(doingTestID, "Done", now);
        testing = false;
        findViewById(R.id.rlTest).setVisibility(View.GONE);
        showResult(doingTestID);
    }

    /**
     * Each question of the test with its choices, the one the user gave marked.
     */
    private void showResult(int testID) {
        Test test = mTestHandler.getbyID(testID);
        setTitle("Correct: " + test.getScore() + "/" + test.getNoq());
        final ArrayList<MQuestion_Result> groups = new ArrayList<>();
        final ArrayList<ArrayList<MChoice>> children = new ArrayList<>();
        ChoiceHandler mChoiceHandler = new ChoiceHandler(context);
        // Rows are ordered by Test_ITEM_ID, so the results follow the order in which start_test
        // stored the questions.
        for (Test_Question tq : mTest_QuestionHandler.getAllBy("TestID=?", new String[]{"" + testID}, "Test_ITEM_ID")) {
            MQuestion question = mQuestionHandler.getQuestion_WithQuiz_ByID(tq.getQuestionID());
            // an own question deleted since
            if (question == null) continue;
            MQuestion_Result result = new MQuestion_Result();
            // The number counts only shown questions, so a skipped one leaves no gap. For example,
            // if the second of three is gone, the numbers are 1 and 2.
            result.setIndex(groups.size() + 1);
            result.ItemName = question.getItemName();
            result.setMedia(question.getMedia());
            result.PackID = question.PackID;
            groups.add(result);
            ArrayList<MChoice> choices = new ArrayList<>();
            for (Choice c : mChoiceHandler.getAllBy("QuestionID=?", new String[]{tq.getQuestionID()}, "ChoiceID asc")) {
                MChoice mchoice = new MChoice(c.getChoiceID(), c.getChoiceName(), c.getDescription(), c.getIsCorrect(), c.getQuestionID(), "");
                mchoice.ArrayIndex = choices.size() + 1;
                // Only the choice whose id equals the stored one gets UserChoose 1. An unanswered
                // row keeps an empty id, which matches none.
                mchoice.UserChoose = c.getChoiceID().equals(tq.getChoiceID()) ? 1 : 0;
                choices.add(mchoice);
            }
            // children stays aligned with groups by index, because both are added only after the
            // null check.
            children.add(choices);
        }
        ExpandableListView elvResult = (ExpandableListView) findViewById(R.id.elvResult);
        elvResult.setVisibility(View.VISIBLE);
        // Each call builds a new row view and ignores convertView; ids are plain positions, so
        // hasStableIds is false.
        elvResult.setAdapter(new BaseExpandableListAdapter() {
            public int getGroupCount() {
                return groups.size();
            }

            public int getChildrenCount(int groupPosition) {
                return children.get(groupPosition).size();
            }

            public Object getGroup(int groupPosition) {
                return groups.get(groupPosition);
            }

            public Object getChild(int groupPosition, int childPosition) {
                return children.get(groupPosition).get(childPosition);
            }

            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            public boolean hasStableIds() {
                return false;
            }

            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                return new ResultGroupAdapterView(context, groups.get(groupPosition));
            }

            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                return new ResultChildAdapterView(context, children.get(groupPosition).get(childPosition), MyGlobal.end_name);
            }

            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return false;
            }
        });
        // Every group starts expanded, so all the answers show at once.
        for (int i = 0; i < groups.size(); i++)
            elvResult.expandGroup(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home during a test goes through onBackPressed, so the exit dialog shows instead of the
        // screen closing.
        if (item.getItemId() == android.R.id.home && testing) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The dialog gets the test id and the question of the page in view.
        if (testing)
            new AppDialog(context).showDialogExitTest(doingTestID, lstQuestion.get(gPosition).ItemID);
        else
            super.onBackPressed();
    }
}
