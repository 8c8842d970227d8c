/*
 * Holds the state shared by screens that page through questions: the question list, the pager and
 * the handlers that store test progress. A question counts as answered when its status is not 0,
 * and it counts as correct when its status is 1. The two update methods write activity records on
 * new background threads. When the context is an ItemDetailActivity, they return at once and write
 * nothing.
 */
package activity;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import database.TestHandler;
import database.Test_QuestionHandler;

import entity.Test_Question;

import entity_display.MQuestion;

import java.util.ArrayList;
import java.util.Date;

import others.MyFunc;

import viewPager.QuestionTabStrip;

public class AbsViewPagerActivity extends ParentActivity {
	protected ViewPager mPager;
	public ArrayList<MQuestion> lstQuestion;
	public QuestionTabStrip pager_tab_strip;
	public Button btnFinish;
	public int gPosition = 0;
	/**
	 * Starts at -3. Each Test_Question record built in Update_Question_Activity carries this value
	 * as its TestID.
	 */
	public int doingTestID = -3;
	public TestHandler mTestHandler;
	public Test_QuestionHandler mTest_QuestionHandler;

	/**
	 * Returns true for an empty list, because the loop never finds a status of 0.
	 */
	public boolean isAnsweredAll() {
		for (MQuestion mq : lstQuestion) {
			if (mq.status == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Counts only status 1. For example, statuses [1, 0, 2, 1] give a score of 2.
	 */
	public int getScore() {
		int score = 0;
		for (MQuestion mq : lstQuestion) {
			if (mq.status == 1) {
				score += 1;
			}
		}
		return score;
	}

	public void Update_Question_Activity(final String QuestionID, final String activity, final String dateTime) {
		if (context instanceof ItemDetailActivity) {
			return;
		}
		if (context instanceof DailyTestActivity) {
			// Stores the running score under "todayQuiz" plus today's formatted date, committed on
			// the calling thread before the worker thread starts.
			preferences_edit.putInt("todayQuiz" + new MyFunc(context).getDateFormat().format(new Date()), getScore()).commit();
		}
		// Each call starts its own thread, so the order in which two calls reach the handler is
		// not fixed.
		new Thread(new Runnable() {
			public void run() {
				Test_Question mTest_Question = new Test_Question();
				mTest_Question.setTestID(doingTestID);
				mTest_Question.setQuestionID(QuestionID);
				mTest_QuestionHandler.updateActivity(mTest_Question, activity, dateTime);
			}
		}).start();

	}

	public void Update_Test_Activity(final int TestID, final String activity, final String dateTime) {
		if (context instanceof ItemDetailActivity) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				mTestHandler.updateActivity(TestID, activity, dateTime);
			}
		}).start();

	}

}
