/*
 * Shows one question inside an AbsViewPagerActivity page as a list: an optional topic row, the
 * question row, then its choices. Choices already recorded for the running test are marked on
 * load. chooseChoice handles a tap: it may show the choice's media and, if the question is still
 * unanswered, records the answer with MyFunc, the host activity and a Test_Question row, then
 * recolours the tab strip. Row Type separates kinds: -2 topic, 0 question, 1 and up choices. The
 * host must set question before the view is created, and must be an AbsViewPagerActivity for the
 * casts used throughout.
 */
package fragment;

import activity.AbsViewPagerActivity;
import activity.ItemDetailActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.ChoiceHandler;
import database.Test_QuestionHandler;

import entity.Choice;
import entity.Test_Question;

import entity_display.MChoice;
import entity_display.MQuestion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import listview.ChoiceAdapter;

import others.AppDialog;
import others.MyFunc;

public class QuestionFragment extends Fragment {

    private ListView lv;
    private Context context;
    private ChoiceHandler mChoiceHandler;
    private Test_QuestionHandler mTest_QuestionHandler;
    /**
     * Rows shown by ChoiceAdapter; positions passed to chooseChoice and show_media index into this
     * list.
     */
    private ArrayList<MChoice> m_Objects;
    public MQuestion question;
    private String media = "";
    /**
     * Format of the timestamps sent with each logged activity.
     */
    private final DateFormat dateFormat = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm:ss");
    private String topic = "";
    private ChoiceAdapter lvAdapter;
    private AlertDialog show_image_dialog = null;
    private final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_question, container, false);
        context = getActivity();
        mChoiceHandler = new ChoiceHandler(context);
        mTest_QuestionHandler = new Test_QuestionHandler(context);

        lv = (ListView) rootView.findViewById(R.id.lvChoice);
        m_Objects = new ArrayList<>();

        topic = question.getQuizDescription();
        // "Single Question" and empty topics get no topic row, so the question row is then at
        // index 0.
        if (topic != null && !topic.equals("Single Question") && !topic.equals("")) {
            MChoice mTopic = new MChoice(topic);
            mTopic.Type = -2;
            m_Objects.add(mTopic);
        }
        MChoice temp = new MChoice(question.getItemName());
        temp.setQuestionID(question.ItemID);
        temp.setMedia(question.getMedia());
        temp.setPackID(question.PackID);
        temp.Type = 0;
        m_Objects.add(temp);
        // Ordering by ChoiceID shows choices in the order their shuffled IDs give when written by
        // QuestionDialogFragment.addChoice.
        List<Choice> list_choice = mChoiceHandler.getAllBy("QuestionID=?",
                new String[]{question.ItemID}, "ChoiceID asc");

        // Numbering from 1 keeps choice rows above 0, which chooseChoice uses to tell a choice
        // from the question row.
        int i = 1;
        // Once one choice matches a recorded pick, later rows are not queried.
        boolean cont = true;
        for (Choice c : list_choice) {
            MChoice mchoice = new MChoice(c.getChoiceID(), c.getChoiceName(),
                    c.getDescription(), c.getIsCorrect(), c.getQuestionID(), "");
            if (cont) {
                if (mTest_QuestionHandler.checkchoose(((AbsViewPagerActivity) context).doingTestID, mchoice.getQuestionID(),
                        mchoice.getChoiceID())) {
                    mchoice.Choose = true;
                    cont = false;
                } else
                    mchoice.Choose = false;

            }
            mchoice.Type = i;
            i++;
            m_Objects.add(mchoice);
        }
        lvAdapter = new ChoiceAdapter(context, m_Objects, question, this);
        lv.setAdapter(lvAdapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Fades the finish button out while the user drags the list and back in when
                // scrolling stops, but only once every question is answered or on the last page;
                // fillAfter keeps the faded state between events.
                if (!(context instanceof ItemDetailActivity)) {
                    if (((AbsViewPagerActivity) context).isAnsweredAll() || (((AbsViewPagerActivity) context).gPosition == ((AbsViewPagerActivity) context).lstQuestion.size() - 1)) {
                        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {// is
                            // scrolling
                            // now

                            AlphaAnimation alpha = new AlphaAnimation(1f, 0);
                            alpha.setDuration(500);
                            alpha.setFillAfter(true);
                            ((AbsViewPagerActivity) context).btnFinish.startAnimation(alpha);

                        } else if (scrollState == SCROLL_STATE_IDLE) {// scroll
                            // done

                            AlphaAnimation alpha = new AlphaAnimation(0, 1);
                            alpha.setDuration(500);
                            alpha.setFillAfter(true);
                            ((AbsViewPagerActivity) context).btnFinish.startAnimation(alpha);

                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });

        return rootView;
    }


    /**
     * Media paths are relative to the current pack. mp3 files are not handled here. The image
     * dialog is built on the first call and shown again on later calls.
     */
    public void show_media(int position) {
        MChoice cur_choice = m_Objects.get(position);
        media = MyGlobal.doingPackID + "/" + cur_choice.getMedia();

        if (!media.endsWith(".mp3")) {// la hinh
            if (show_image_dialog == null) {

                AppDialog appDialog = new AppDialog(context);
                show_image_dialog = appDialog.ShowDialogWeb("Image", media, "file:///android_asset/");
            }

            show_image_dialog.show();

        }

    }

    /**
     * The order matters: media is shown before the answered check, so it opens even after the
     * question is answered, while answers are recorded only while status is 0.
     */
    public void chooseChoice(int position) {// xu ly sau khi chon 1 choice (cap nhat tab h bang mau)
        MChoice cur_choice = m_Objects.get(position);

        if (cur_choice.Type == -1)
            return;
        if (cur_choice.getMedia() != null && !cur_choice.getMedia().equals("")) {// neu choice co
            // cpnt media thì show
            // media
            show_media(position);
        }

        if (position >= m_Objects.size())
            return;
        if (question.status != 0)
            return; // da lam roi
        // Only choice rows count as answers; 1 means correct. A question row reaching this point
        // is still logged by the host below.
        if (cur_choice.Type > 0) {
            if (cur_choice.isCorrect() == 1)
                new MyFunc(context).answer(true, question.ItemID, 0);
            else
                new MyFunc(context).answer(false, question.ItemID, 0);
        }
        ((AbsViewPagerActivity) context).Update_Question_Activity(question.ItemID, "Choose "
                        + cur_choice.getChoiceID(),
                dateFormat.format(Calendar.getInstance().getTime()));
        // status becomes 1 for a correct answer and 2 for a wrong one, which the status check
        // above treats as answered.
        if (cur_choice.Type > 0) {
            cur_choice.Choose = true;
            if (cur_choice.isCorrect() == 1)
                question.status = 1;
            else
                question.status = 2;
            // Clears every mark, including the one just set, so the tapped choice is marked again
            // after the tab colour update.
            for (int i = 0; i < m_Objects.size(); i++)
                m_Objects.get(i).Choose = false;
            if (cur_choice.isCorrect() == 1) {
                if (((AbsViewPagerActivity) context).pager_tab_strip != null)
                    ((AbsViewPagerActivity) context).pager_tab_strip.changecolor();

            } else if (cur_choice.isCorrect() != 1) {
                if (((AbsViewPagerActivity) context).pager_tab_strip != null)
                    ((AbsViewPagerActivity) context).pager_tab_strip.changecolor();
            }

            cur_choice.Choose = true;

            // Test records are kept only outside ItemDetailActivity, tied to the host's
            // doingTestID.
            if (!(context instanceof ItemDetailActivity)) {
                Test_Question mTest_Question = new Test_Question();
                mTest_Question.setTestID(((AbsViewPagerActivity) context).doingTestID);
                mTest_Question.setQuestionID(cur_choice.getQuestionID());
                mTest_Question.setChoiceID(cur_choice.getChoiceID());
                mTest_Question.setIsCorrect(cur_choice.isCorrect());

                mTest_QuestionHandler.add(mTest_Question);
                Update_Activity(cur_choice.getQuestionID(), "Choose "
                        + cur_choice.getChoiceID(), dateFormat.format(Calendar
                        .getInstance().getTime()));
            }


        }
        m_Objects.set(position, cur_choice);

        // Redraws the list so the new mark and question status show.
        lvAdapter.notifyDataSetChanged();

    }

    /**
     * Sets the mp3 status on the question row, which follows the topic row if there is one. The
     * list refresh is posted to the handler created with the fragment, so it runs on that thread.
     */
    public void update_status_mp3(int status) {
        int row = m_Objects.get(0).Type == -2 ? 1 : 0;
        MChoice temp = m_Objects.get(row);
        m_Objects.set(row, temp);
        temp.status = status;


        handler.post(new Runnable() {
            @Override
            public void run() {
                lvAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Logs an activity string and time against the question in the running test; skipped in
     * ItemDetailActivity, where there is no test.
     */
    public void Update_Activity(String QuestionID, String activity, String dateTime) {
        if (!(context instanceof ItemDetailActivity)) {
            Test_Question mTest_Question = new Test_Question();
            mTest_Question.setTestID(((AbsViewPagerActivity) context).doingTestID);
            mTest_Question.setQuestionID(QuestionID);
            mTest_QuestionHandler.updateActivity(mTest_Question, activity, dateTime);
        }

    }

}
