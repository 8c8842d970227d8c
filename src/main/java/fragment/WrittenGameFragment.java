/*
 * Runs a typed-answer flashcard game over the terms of `cardset` whose Mark is at most 1. Each
 * card shows the definition and image with the term masked. The player types the term, and the
 * card flips to reveal and score the answer. `onCreateView` loads the list and calls `createGame`.
 * The answer button calls `userAnswer`, whose flip-end listener does the scoring. Tapping the
 * result either asks a `DailyTestActivity` for its next question or calls `createGame` for the
 * next card. `round`, `numCorrect`, `currentIndex` and the tried/missed counters are shared across
 * these calls. The host context is cast to `FlashcardGameActivity` for lives, percent and menu
 * refreshes.
 */
package fragment;

import activity.DailyTestActivity;
import activity.FlashcardGameActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.TermsHandler;

import entity.Set;

import entity_display.MTerms;

import java.util.ArrayList;
import java.util.Collections;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

import drasavik.AnimationFactory;

public class WrittenGameFragment  extends Fragment {
	private TermsHandler mTermsHandler;
	private ArrayList<MTerms> list;
	private EditText etAnswer;
	private TextView tvTerm, tvTerm2, tvDef, tvResult, tvResultHint;
	private Context context;
	private HoloCircularProgressBar pb;
	private RelativeLayout rlResult;
	private Button btnAnswer, btnEnd;
	private LinearLayout llGame;
	private TextView tvEnd;
	/**
	 * Must be assigned before `onCreateView` runs, because its ItemID filters the term query and
	 * keys the stored high score.
	 */
	public Set cardset;
	private ViewAnimator viewAnimator;
	private ImageView img_card, btnFlip1, btnFlip2;
	/**
	 * Nothing here resets these, so the percent shown by the host covers every answer since the
	 * view was created, across replays.
	 */
	private int totalTried = 0, totalMissed = 0;
	private boolean allowFlip = false;
	private int numCorrect = 0;
	/**
	 * `round` grows only on correct answers, while `totalRound` is fixed to the number of terms
	 * loaded.
	 */
	private int round = 1, totalRound = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_writtengame, container, false);
		tvEnd = (TextView) root.findViewById(R.id.tvEnd);
		btnEnd = (Button) root.findViewById(R.id.btnEnd);
		llGame = (LinearLayout) root.findViewById(R.id.llGame);
		btnEnd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replay resets the score, lives and round but not `currentIndex`, so the next
				// game continues from the card after the last one shown.
				round = 1;
				numCorrect = 0;
				((FlashcardGameActivity) context).life = 3;
				createGame();
				llGame.setVisibility(View.VISIBLE);
				((FlashcardGameActivity) context).supportInvalidateOptionsMenu();
			}
		});
		etAnswer = (EditText) root.findViewById(R.id.etAnswer);
		viewAnimator = (ViewAnimator) root.findViewById(R.id.viewFlipper);
		btnFlip1 = (ImageView) root.findViewById(R.id.btnFlip1);
		btnFlip2 = (ImageView) root.findViewById(R.id.btnFlip2);
		btnFlip1.setOnClickListener(flipListen);
		btnFlip2.setOnClickListener(flipListen);
		viewAnimator.setOnClickListener(flipListen);
		tvTerm = (TextView) root.findViewById(R.id.tvTerm);
		// `getTextSize` gives pixels, so dividing by `scaledDensity` turns it back into sp for
		// `setTextSize`. For example, 20px at scaledDensity 2 and ScreenScale 1 gives 20 × 1.5 / 2
		// = 15sp.
		tvTerm.setTextSize((tvTerm.getTextSize() * 1.5f / MyGlobal.scaledDensity) * MyGlobal.ScreenScale);
		tvTerm2 = (TextView) root.findViewById(R.id.tvTerm2);
		tvTerm2.setTextSize((tvTerm2.getTextSize() * 1.5f / MyGlobal.scaledDensity) * MyGlobal.ScreenScale);
		tvResultHint = (TextView) root.findViewById(R.id.tvResultHint);
		tvDef = (TextView) root.findViewById(R.id.tvDef);
		tvDef.setTextIsSelectable(true);
		tvDef.setTextSize((tvDef.getTextSize() * 1.2f / MyGlobal.scaledDensity) * MyGlobal.ScreenScale);
		img_card = (ImageView) root.findViewById(R.id.img_card);
		pb = (HoloCircularProgressBar) root.findViewById(R.id.pb);
		pb.start_run(500);
		btnAnswer = (Button) root.findViewById(R.id.btnAnswer);
		rlResult = (RelativeLayout) root.findViewById(R.id.rlResult);
		tvResult = (TextView) root.findViewById(R.id.tvResult);
		tvResult.setTextSize((tvResult.getTextSize() * 2f / MyGlobal.scaledDensity) * MyGlobal.ScreenScale);
		btnAnswer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The answer is trimmed and lowercased here and compared case-insensitively again
				// after the flip.
				userAnswer(etAnswer.getText().toString().trim().toLowerCase());
			}
		});
		rlResult.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof DailyTestActivity) {
					((DailyTestActivity) context).question++;
					((DailyTestActivity) context).showGameQuestion();
				} else
					createGame();
			}
		});
		mTermsHandler = new TermsHandler(context);
		// `Collections.sort` is stable, so the random order from the query survives only among
		// terms that `MTerms` ranks as equal.
		list = mTermsHandler.getAllBy("SetsID=? and Mark<=?", new String[] { cardset.ItemID + "", "1" }, "Random()");
		totalRound = list.size();
		Collections.sort(list);
		createGame();
		return root;
	}

	/**
	 * Starting at -1 makes the first `createGame` call land on index 0.
	 */
	private int currentIndex = -1;

	private void createGame() {
		if (context instanceof FlashcardGameActivity)
			((FlashcardGameActivity) context).setTitle(round + "/" + totalRound);
		btnAnswer.setEnabled(list.size() > 0);
		// With both animations cleared, jumping back to the front face happens instantly instead
		// of playing a flip.
		viewAnimator.setInAnimation(null);// clear animation
		viewAnimator.setOutAnimation(null);// clear animation
		viewAnimator.setDisplayedChild(0);
		allowFlip = false;
		btnFlip1.setVisibility(View.INVISIBLE);
		btnFlip2.setVisibility(View.INVISIBLE);
		tvTerm.setVisibility(View.INVISIBLE);
		// Clears the strike-through left on the previous answer after a wrong guess.
		tvTerm2.setPaintFlags(tvTerm2.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
		currentIndex++;
		// The index wraps around, so missed cards come back. With 3 terms it goes 0, 1, 2, 0, and
		// so on.
		if (currentIndex >= list.size())
			currentIndex = 0;
		((FlashcardGameActivity) context).supportInvalidateOptionsMenu();
		btnAnswer.setVisibility(View.VISIBLE);
		etAnswer.setText("");
		rlResult.setBackgroundDrawable(null);
		// With no loaded terms the card stays empty and the answer button disabled, so list.get is
		// never reached.
		if (list.size() > 0) {
			MTerms mterm = list.get(currentIndex);
			tvTerm.setText(mterm.getTerm());
			// Every word character becomes "_ ", while other characters stay, so "ice-cream" shows
			// as "_ _ _ -_ _ _ _ _ ".
			tvTerm2.setText(mterm.getTerm().trim().replaceAll("\\w", "_ "));
			// With an image, the definition spans the top of the card; without one, the definition
			// is centred in the card.
			if (mterm.getImage() != null
					&& mterm.getImage().getUrl() != null) {
				img_card.setVisibility(View.VISIBLE);
				pb.setVisibility(View.VISIBLE);
				new ImageLoader(context, pb).DisplayImage(mterm.getImage()
						.getUrl(), img_card);
				RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				tvDef.setLayoutParams(rParam);
				img_card.setPadding(MyGlobal.fivedp * 2, 0, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2);
			} else {
				img_card.setVisibility(View.GONE);
				RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParam.addRule(RelativeLayout.CENTER_IN_PARENT);
				tvDef.setLayoutParams(rParam);
			}

			// With a blank definition, the text is hidden and the image gets top padding to fill
			// the space.
			if (mterm.getDefinition().trim().equals("")) {
				tvDef.setVisibility(View.GONE);
				img_card.setPadding(MyGlobal.fivedp * 2, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2,
						MyGlobal.fivedp * 2);
			} else {
				tvDef.setText(mterm.getDefinition());
				tvDef.setVisibility(View.VISIBLE);
			}
		}
	}

	private void userAnswer(final String answer) {
		// An empty answer only shakes the field; it is not counted as tried.
		if (answer.length() == 0) {
			etAnswer.startAnimation(AnimationUtils.loadAnimation(context,R.anim.shake));
		} else {
			totalTried++;// count how many answer
			btnAnswer.setEnabled(false);// prevent answering again
			// The typed answer replaces the masked term, so after the flip it sits beside the real
			// term in `tvTerm` for comparison.
			tvTerm2.setText(answer);
			AnimationFactory.flipTransition(viewAnimator,AnimationFactory.FlipDirection.LEFT_RIGHT);
			// `flipTransition` has just installed the in-animation, so scoring waits until the
			// reveal finishes.
			viewAnimator.getInAnimation().setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					allowFlip = true;
					btnFlip1.setVisibility(View.VISIBLE);
					btnFlip2.setVisibility(View.VISIBLE);
					tvTerm.setVisibility(View.VISIBLE);
					((FlashcardGameActivity) context).supportInvalidateOptionsMenu();
					btnAnswer.setVisibility(View.INVISIBLE);
					if (tvTerm.getText().toString().toLowerCase().trim().equals(answer.toLowerCase().trim())) {
						numCorrect++;// count the current result
						tvResult.setText("CORRECT");
						new MyFunc(context).answer(true,list.get(currentIndex).ItemID,4);
						rlResult.setBackgroundColor(getResources().getColor(R.color.mau_red));// set background result
						tvResult.setTextColor(Color.WHITE);
						tvResultHint.setTextColor(Color.WHITE);
						// last round answered correctly
						if (round >= totalRound && context instanceof FlashcardGameActivity) {
							endGame("You Win");
						}
						round++;
					} else {
						// For example, 1 miss out of 3 tries gives a percent of 100 / 3 = 33 at
						// the end of this handler, by integer division.
						totalMissed++;// count the wrong answer
						tvResult.setText("WRONG");
						tvResult.setTextColor(getResources().getColor(R.color.mau_darkslategray));
						tvResultHint.setTextColor(getResources().getColor(R.color.mau_darkslategray));
						new MyFunc(context).answer(false,list.get(currentIndex).ItemID,4);
						rlResult.setBackgroundColor(getResources().getColor(R.color.mau_silver));// set background result
						tvTerm2.setPaintFlags(tvTerm2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// strike through user answer
						((FlashcardGameActivity) context).chooseWrong();
						// This reads `life` as `chooseWrong` left it. A daily test is finished
						// through its host instead of showing the end panel.
						if (((FlashcardGameActivity) context).life <= 0) {
							if (context instanceof DailyTestActivity)
								((DailyTestActivity) context).finishDailyTest();
							else
								endGame("Game Over");
						}
					}
					((FlashcardGameActivity) context).percent = totalMissed* 100 / totalTried;
					((FlashcardGameActivity) context).supportInvalidateOptionsMenu();
				}
			});
		}
	}

	private View.OnClickListener flipListen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored until the reveal animation has ended and `createGame` has not yet
			// reset the card.
			if (allowFlip)
				AnimationFactory.flipTransition(viewAnimator,
						AnimationFactory.FlipDirection.LEFT_RIGHT);
		}
	};

	@SuppressWarnings("deprecation")
	private void endGame(String msg) {
		// The button label follows the message: "Try Again" after a loss and "Play Again" after a
		// win.
		if (msg.equals("Game Over")) {
			btnEnd.setText("Try Again");
		} else {
			btnEnd.setText("Play Again");
		}
		llGame.setVisibility(View.INVISIBLE);
		SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(context);
		// The best score is stored per set, under a key that ends with the set's ItemID.
		int oldscore = shareP.getInt("pref_high_score_16_" + cardset.ItemID,0);
		// A lower score shows the stored best. A tie or higher score above zero is written back
		// and marked "(Best)". A score of zero is shown alone and never stored.
		if (oldscore > numCorrect)
			tvEnd.setText(Html.fromHtml("<big>" + msg + "</big>" + "<br>&nbsp"+ "<br>Score: " + numCorrect + " (Best: " + oldscore + ")"));
		else if (numCorrect > 0) {
			tvEnd.setText(Html.fromHtml("<big>" + msg + "</big>" + "<br>&nbsp"+ "<br>Score: " + numCorrect + " (Best)"));
			shareP.edit().putInt("pref_high_score_16_" + cardset.ItemID,numCorrect).commit();
		} else
			tvEnd.setText(Html.fromHtml("<big>" + msg + "</big>" + "<br>&nbsp"+ "<br>Score: " + numCorrect));
	}
}
