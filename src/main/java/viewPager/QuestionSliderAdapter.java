/*
 * Feeds a pager one QuestionFragment per entry in the hosting activity's lstQuestion, read afresh
 * on each call through the context field, which must be set to an AbsViewPagerActivity before
 * paging starts.
 */
package viewPager;

import activity.AbsViewPagerActivity;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import entity_display.MQuestion;

import fragment.QuestionFragment;

public class QuestionSliderAdapter extends FragmentStatePagerAdapter {
	/**
	 * Left null by the constructor and cast on every call, so it must be assigned externally
	 * first.
	 */
	public Context	context;

	public QuestionSliderAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public QuestionFragment getItem(int position) {
		QuestionFragment question = new QuestionFragment();
		question.question = ((AbsViewPagerActivity) context).lstQuestion
				.get(position);
		return question;
	}

	@Override
	public int getCount() {
		return ((AbsViewPagerActivity) context).lstQuestion.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		MQuestion question = ((AbsViewPagerActivity) context).lstQuestion
				.get(position);
		CharSequence title = "";
		// Check if start or end of layout question
		if (question.start && !question.end) {
			title = "(" + (position + 1);
		} else if (!question.start && question.end) {
			title = "" + (position + 1) + ")";
		} else {
			title = "" + (position + 1);
		}
		return title;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

}
