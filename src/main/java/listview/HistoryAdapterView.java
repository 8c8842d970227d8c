/*
 * Builds one row of the user's activity timeline: a left column with a vertical strip and a circle
 * that shows how long ago the activity happened, then an arrow, then a text area describing the
 * activity. The constructor picks the wording from userActivity.Type. For types that can be
 * reopened, it builds an Intent and passes it to setClick, which makes the whole row launch that
 * screen while a progress bar briefly takes the text's place. The circle's color comes from the
 * quiz score for type 3 and from Number_Related for every other type.
 */
package listview;

import activity.DoQuizActivity;
import activity.FlashcardGameActivity;
import activity.ViewCardActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;
import controlvariable.UActivity;

import database.TestHandler;

import entity.Test;
import entity.UserActivity;

import java.util.Date;

import ui.SmoothProgressBar;

public class HistoryAdapterView extends LinearLayout {
	/**
	 * setClick uses this context to start activities and to post back to the UI thread, so it must
	 * be an Activity.
	 */
	public Context context;

	public HistoryAdapterView(Context mcontext, final UserActivity userActivity) {
		super(mcontext);
		context = mcontext;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// create 2 timeline view
		String mau_blue = "#"
				+ getResources().getString(R.color.mau_blue).substring(3);
		// rl is the left timeline column: a thin strip (ll) with the time circle placed over it.
		RelativeLayout rl = new RelativeLayout(context);
		LinearLayout ll = new LinearLayout(context);
		ll.setPadding(0, 100, 0, 0);
		ll.setBackgroundResource(R.drawable.shape_timeline);
		// The strip is two fivedp units wide, takes the row's full height and is centred
		// horizontally, so the circle sits over its middle.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				MyGlobal.fivedp * 2, LayoutParams.MATCH_PARENT);
		// The minimum height keeps the strip, and so the row, at least 16 fivedp tall even when
		// the text is short.
		ll.setMinimumHeight(MyGlobal.fivedp * 16);
		rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.addView(ll, rlParams);
		final TextView tvCircle;

		tvCircle = new TextView(context);
		// getTextSize returns pixels; dividing by scaledDensity turns it back into sp, and the
		// result is then scaled by the app's ScreenScale.
		tvCircle.setTextSize(tvCircle.getTextSize() / MyGlobal.scaledDensity
				* MyGlobal.ScreenScale);
		tvCircle.setBackgroundResource(R.drawable.shape_circle_white_and_smoke);
		tvCircle.setGravity(Gravity.CENTER);
		// Renders the activity date relative to now, down to the second, in abbreviated form, for
		// example "5 min. ago".
		String time_ago = (String) DateUtils.getRelativeTimeSpanString(
				new Date(userActivity.Date).getTime(), new Date().getTime(),
				DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
		tvCircle.setText(Html.fromHtml("<small>" + time_ago + "</small>"));
		tvCircle.setPadding(MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp,
				MyGlobal.fivedp);
		// The circle is a 12-fivedp square centred vertically in the column, and it holds the time
		// text.
		rlParams = new RelativeLayout.LayoutParams(MyGlobal.fivedp * 12,
				MyGlobal.fivedp * 12);
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.addView(tvCircle, rlParams);
		rl.setPadding(MyGlobal.fivedp, 0, MyGlobal.fivedp, 0);

		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Params.setMargins(MyGlobal.fivedp, 0, 0, 0);
		addView(rl, Params);

		final ImageView imageView = new ImageView(context);

		imageView.setImageResource(R.drawable.ic_arrow);
		Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Params.gravity = Gravity.CENTER_VERTICAL;
		addView(imageView, Params);

		RelativeLayout rl1 = new RelativeLayout(context);

		// The progress bar starts hidden and shares rl1 with the text, centred vertically, so when
		// setClick shows it, it appears where the text was.
		final SmoothProgressBar pb = new SmoothProgressBar(context);
		pb.setIndeterminate(true);
		pb.setVisibility(GONE);
		rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rl1.addView(pb, rlParams);

		final TextView tvText = new TextView(context);
		tvText.setBackgroundResource(R.drawable.border_timeline);
		tvText.setTextSize(tvText.getTextSize() / MyGlobal.scaledDensity
				* MyGlobal.ScreenScale);

		// Each Type value selects its own sentence. Only branches that call setClick make the row
		// clickable; the rest are display-only.
		if (userActivity.Type == 0) {
			tvText.setText(Html.fromHtml("Downloaded <u>"
					+ userActivity.String_Related + "</u> quiz set"));

		} else if (userActivity.Type == 1) {
			// mau_blue is the color resource's string with its first three characters dropped and
			// "#" put in front. It is used as the HTML font color for the "review" and "try again"
			// links.
			tvText.setText(Html.fromHtml("Downloaded <u>"
					+ userActivity.String_Related + "</u> flashcard set "
					+ "<font color='" + mau_blue
					+ "'><u><small>review</small></u></font>"));

			// ItemId_Related must hold a number; Integer.parseInt throws NumberFormatException
			// otherwise, and the row is never built.
			final Intent intent = new Intent(context, ViewCardActivity.class);
			intent.putExtra(MyPref.viewingSetsID,
					Integer.parseInt(userActivity.ItemId_Related));
			setClick(pb, tvText, intent, this);
		} else if (userActivity.Type == 2) {
			tvText.setText(Html.fromHtml("Downloaded <u>"
					+ userActivity.String_Related + "</u> trivia set"));
		} else if (userActivity.Type == 3) {
			// For a taken quiz, the Test is loaded by Number_Related to get its score and question
			// count.
			TestHandler mTestHandler = new TestHandler(context);
			Test test = mTestHandler.getbyID(userActivity.Number_Related);
			// A score of -1 marks an unfinished quiz, which is shown in grey with no click action.
			if (test.getScore() != -1) {
				String score;
				// Integer division: with noq 10, a score of 5 is not above 5 and turns red, while
				// 6 turns blue. With noq 7, a score of 4 is above 3 and turns blue.
				if (test.getScore() > test.getNoq() / 2) {
					score = "(Correct: <font color='blue'>" + test.getScore()
							+ "/" + test.getNoq() + "</font>)";
					tvCircle.setBackgroundResource(R.drawable.shape_circle_blue_and_smoke);
				} else {
					score = "(Correct: <font color='red'>" + test.getScore()
							+ "/" + test.getNoq() + "</font>)";
					tvCircle.setBackgroundResource(R.drawable.shape_circle_red_and_smoke);
				}
				tvCircle.setTextColor(Color.WHITE);

				tvText.setText(Html.fromHtml("Took <u>"
						+ userActivity.String_Related + "</u> quiz " + score
						+ " <font color='" + mau_blue
						+ "'><u><small>review</small></u></font>"));
				final Intent intent = new Intent(context, DoQuizActivity.class);
				intent.putExtra("TestID", userActivity.Number_Related);
				intent.putExtra("Action", 2);
				setClick(pb, tvText, intent, this);
			} else {
				tvText.setTextColor(Color.GRAY);
				tvText.setText(Html.fromHtml("Took <u>"
						+ userActivity.String_Related + "</u> quiz "
						+ "(Incomplete)"));
			}
		} else if (userActivity.Type == 5) {
			tvText.setText(Html.fromHtml("Searched with keyword "
					+ "<font color='" + mau_blue + "'><i>\""
					+ userActivity.String_Related + "\"</i></font>"));

		} else if (userActivity.Type == 6) {
			tvText.setText(Html.fromHtml("Update profile"));

		} else if (userActivity.Type == 7) {
			// Types 7 through 12 all produce the same underlined keyword text.
			tvText.setText(Html.fromHtml("Searched with keyword <u>"
					+ userActivity.String_Related + "</u>"));

		} else if (userActivity.Type == 8) {
			tvText.setText(Html.fromHtml("Searched with keyword <u>"
					+ userActivity.String_Related + "</u>"));

		} else if (userActivity.Type == 9) {
			tvText.setText(Html.fromHtml("Searched with keyword <u>"
					+ userActivity.String_Related + "</u>"));

		} else if (userActivity.Type == 10) {
			tvText.setText(Html.fromHtml("Searched with keyword <u>"
					+ userActivity.String_Related + "</u>"));

		} else if (userActivity.Type == 11) {
			tvText.setText(Html.fromHtml("Searched with keyword <u>"
					+ userActivity.String_Related + "</u>"));

		} else if (userActivity.Type == 12) {
			tvText.setText(Html.fromHtml("Searched with keyword <u>"
					+ userActivity.String_Related + "</u>"));
		} else if (userActivity.Type == UserActivity.DRASAVIK) {
			// A count ending in " 1" takes the singular "question"; its review link opens the same
			// review as the plural one.
			if (userActivity.String_Related.endsWith(" 1")) {
				tvText.setText(Html.fromHtml("Answered correctly "
						+ userActivity.String_Related + " question in the "
						+ MyGlobal.learning_feed_name + " " + "<font color='"
						+ mau_blue + "'><u><small>review</small></u></font>"));
				final Intent intent = new Intent(context, DoQuizActivity.class);
				intent.putExtra("TestID", userActivity.Number_Related);
				intent.putExtra("Action", 2);
				setClick(pb, tvText, intent, this);
			} else {
				if (!userActivity.String_Related.equals("empty")) {
					tvText.setText(Html.fromHtml("Answered correctly "
							+ userActivity.String_Related
							+ " questions in the " + MyGlobal.learning_feed_name
							+ " " + "<font color='" + mau_blue
							+ "'><u><small>review</small></u></font>"));

					final Intent intent = new Intent(context,
							DoQuizActivity.class);
					intent.putExtra("TestID", userActivity.Number_Related);
					intent.putExtra("Action", 2);
					setClick(pb, tvText, intent, this);
				} else {
					// "empty" gets fixed text and no click action.
					tvText.setText(Html.fromHtml("Review cards"));
				}
			}

		} else if (userActivity.Type == UserActivity.TODAY_QUIZ) {
			tvText.setText(Html.fromHtml("Took <u>Today Quiz</u> "));
		} else if (userActivity.Type == UserActivity.DAILY_TEST) {
			// Number_Related is overwritten with the percentage missed out of 20 questions. For
			// example, String_Related "15" gives (20 - 15) * 100 / 20 = 25, which later leaves the
			// circle at its default color.
			userActivity.Number_Related = (20 - Integer
					.parseInt(userActivity.String_Related)) * 100 / 20;
			String score;
			score = "(CORRECT: " + userActivity.String_Related + "/20)";
			tvText.setText(Html.fromHtml("<b>" + "TOOK DAILY TEST" + " "
					+ score + "</b>"));
		} else if (userActivity.Type == UserActivity.VIEW_FLASHCARD) {
			tvText.setText(Html.fromHtml("Learned " + "<b>"
					+ userActivity.String_Related + "</b>" + " flashcards " + "("
					+ userActivity.Number_Related + "% missed) "
					+ "<font color='" + mau_blue
					+ "'><u><small>try again</small></u></font>"));
			// Opens the flashcard set again, using the same parsed set id as type 1.
			final Intent intent = new Intent(context, ViewCardActivity.class);
			intent.putExtra(MyPref.viewingSetsID,
					Integer.parseInt(userActivity.ItemId_Related));
			setClick(pb, tvText, intent, this);
		} else if (userActivity.Type == UserActivity.MATCH_GAME) {
			tvText.setText(Html.fromHtml("Played Matching game of " + "<b>"
					+ userActivity.String_Related + "</b>" + " "
					+ " flashcards " + "(" + userActivity.Number_Related
					+ "% missed) " + "<font color='" + mau_blue
					+ "'> <u><small>try again</small></u></font>"));
			final Intent intent = new Intent(context,
					FlashcardGameActivity.class);
			intent.putExtra(MyPref.viewingSetsID,
					Integer.parseInt(userActivity.ItemId_Related));
			// Each flashcard game type sends its own flashcardGame value to FlashcardGameActivity:
			// START_PLAY_MATCH_GAME here, and the other START_PLAY_* codes in the branches below.
			intent.putExtra(MyPref.flashcardGame, UActivity.START_PLAY_MATCH_GAME);
			setClick(pb, tvText, intent, this);
			setClick(pb, tvText, intent, this);
		} else if (userActivity.Type == UserActivity.TRUEFALSE_GAME) {
			tvText.setText(Html.fromHtml("Played True/False game of " + "<b>"
					+ userActivity.String_Related + "</b>" + " "
					+ " flashcards " + "(" + userActivity.Number_Related
					+ "% missed) " + "<font color='" + mau_blue
					+ "'> <u><small>try again</small></u></font>"));

			final Intent intent = new Intent(context,
					FlashcardGameActivity.class);
			intent.putExtra(MyPref.viewingSetsID,
					Integer.parseInt(userActivity.ItemId_Related));
			intent.putExtra(MyPref.flashcardGame, UActivity.START_PLAY_TRUEFALSE_GAME);
			setClick(pb, tvText, intent, this);
		} else if (userActivity.Type == UserActivity.MULTIPLE_GAME) {
			tvText.setText(Html.fromHtml("Played Multiple Choice game of "
					+ "<b>" + userActivity.String_Related + "</b>" + " "
					+ " flashcards " + "(" + userActivity.Number_Related
					+ "% missed) " + "<font color='" + mau_blue
					+ "'> <u><small>try again</small></u></font>"));
			final Intent intent = new Intent(context,
					FlashcardGameActivity.class);
			intent.putExtra(MyPref.viewingSetsID,
					Integer.parseInt(userActivity.ItemId_Related));
			intent.putExtra(MyPref.flashcardGame, UActivity.START_PLAY_MULTIPLECHOICE_GAME);
			setClick(pb, tvText, intent, this);
		} else if (userActivity.Type == UserActivity.WRITTEN_GAME) {
			tvText.setText(Html.fromHtml("Played Written game of " + "<b>"
					+ userActivity.String_Related + "</b>" + " "
					+ " flashcards " + "(" + userActivity.Number_Related
					+ "% missed) " + "<font color='" + mau_blue
					+ "'> <u><small>try again</small></u></font>"));
			final Intent intent = new Intent(context,
					FlashcardGameActivity.class);
			intent.putExtra(MyPref.viewingSetsID,
					Integer.parseInt(userActivity.ItemId_Related));
			intent.putExtra(MyPref.flashcardGame, UActivity.START_PLAY_WRITTEN_GAME);
			setClick(pb, tvText, intent, this);
		} else if (userActivity.Type == UserActivity.STRING) {
			// STRING shows String_Related as raw HTML, with no surrounding wording.
			tvText.setText(Html.fromHtml("" + userActivity.String_Related));
		}
		// set color for counturs
		if (userActivity.Type != 3) {
			// Low values turn the circle blue and high ones red; 20 through 50 keep the
			// white-and-smoke default. Type 3 is skipped so its score-based color set above is
			// kept.
			if (userActivity.Number_Related < 20) {
				tvCircle.setBackgroundResource(R.drawable.shape_circle_blue_and_smoke);
				tvCircle.setTextColor(Color.WHITE);

			} else if (userActivity.Number_Related > 50) {
				tvCircle.setBackgroundResource(R.drawable.shape_circle_red_and_smoke);
				tvCircle.setTextColor(Color.WHITE);

			}
		}
		// Layout shared by all types: the text box is at least 10 fivedp tall, centred vertically
		// and padded inside its border.
		tvText.setMinimumHeight(MyGlobal.fivedp * 10);
		tvText.setGravity(Gravity.CENTER_VERTICAL);
		tvText.setPadding(MyGlobal.fivedp * 2, MyGlobal.fivedp * 2,
				MyGlobal.fivedp, MyGlobal.fivedp * 2);

		rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlParams.setMargins(0, 0, MyGlobal.fivedp * 2, 0);
		// tvText is added after the progress bar, so it is drawn on top while both are visible.
		rl1.addView(tvText, rlParams);

		// rl1 fills the row's remaining width after the circle column and the arrow.
		Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		addView(rl1, Params);

	}

	// Shows the progress bar in place of the text while the activity is launched
	void setClick(final SmoothProgressBar pb, final TextView tv,
			final Intent intent, LinearLayout ll) {
		// The listener goes on the whole row (ll), not just the text, so a tap anywhere on the row
		// starts the action.
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv.setVisibility(GONE);
				pb.setVisibility(VISIBLE);
				// The waits run on a background thread so the UI thread stays free to draw the
				// progress bar.
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Called about half a second after the tap, so the progress bar is visible
						// before the new screen opens.
						context.startActivity(intent);
						try {
							// After the launch request, the progress bar stays for another second
							// before the row is restored.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								tv.setVisibility(VISIBLE);
								pb.setVisibility(GONE);
							}
						});
					}
				}).start();
			}
		});

	}

}
