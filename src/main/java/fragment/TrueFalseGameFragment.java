/*
 * A true/false flashcard quiz: it loads a set's terms, shows one card at a time with its
 * definition or image beside a term that may belong to another card, and scores the user's
 * True/False tap. createGame draws the card and decides the right answer in currentAnswer.
 * userChoose flips the card and, once the flip animation ends, scores the answer, records it
 * through MyFunc and updates the host activity's lives, percent and menu. Tapping the result panel
 * moves on, and endGame shows the final score and keeps a per-set best score in shared
 * preferences. The host must be castable to FlashcardGameActivity, and cardset must be set before
 * onCreateView runs.
 */
package fragment;

import activity.DailyTestActivity;
import activity.FlashcardGameActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.TermsHandler;

import entity.Set;
import entity.Term;

import entity_display.MTerms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

import drasavik.AnimationFactory;

public class TrueFalseGameFragment extends Fragment{
	private TextView tvDef, tvEnd, tvResult, tvResultHint, tvTerm, tvTerm2;
	private Button btnFalse, btnTrue, btnEnd;
	private ArrayList<MTerms> list;
	private HoloCircularProgressBar pb;
	/**
	 * Running totals for the miss percentage; unlike round and numCorrect, the restart button does
	 * not reset them.
	 */
	private int totalTried = 0, totalMissed = 0;
	private TermsHandler mTermsHandler;
	/**
	 * Starts at -1 so the first createGame call moves it to index 0.
	 */
	private int currentIndex = -1;
	/**
	 * allowFlip gates flipListen, so the card can only be flipped by hand after an answer is
	 * revealed.
	 */
	private boolean currentAnswer = true, allowFlip = false;
	private ImageView img_card,btnFlip1, btnFlip2;
	private ViewAnimator viewAnimator;
	private int numCorrect = 0;
	/**
	 * round counts correct answers starting from 1; totalRound is the number of cards loaded.
	 */
	private int round = 1, totalRound = 0;
	public Set cardset;
	
	private Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_truefalsegame, container, false);
		tvEnd = (TextView) rootView.findViewById(R.id.tvEnd);
		btnEnd = (Button) rootView.findViewById(R.id.btnEnd);
		llGame = (LinearLayout) rootView.findViewById(R.id.llGame);
		btnEnd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the score and lives but not currentIndex, so a new game carries on from
				// the next card in the list.
				round = 1;
				numCorrect = 0;
				((FlashcardGameActivity)context).life = 3;
				createGame();
				llGame.setVisibility(View.VISIBLE);
				((FlashcardGameActivity)context).supportInvalidateOptionsMenu();
				
			}});
		
		viewAnimator = (ViewAnimator) rootView.findViewById(R.id.viewFlipper);
		
		btnFlip1 = (ImageView) rootView.findViewById(R.id.btnFlip1);
		btnFlip2 = (ImageView) rootView.findViewById(R.id.btnFlip2);
		btnFlip1.setOnClickListener(flipListen);
		btnFlip2.setOnClickListener(flipListen);
		viewAnimator.setOnClickListener(flipListen);
		
		tvTerm = (TextView) rootView.findViewById(R.id.tvTerm);
		// getTextSize is in pixels and setTextSize takes sp, so dividing by scaledDensity converts
		// back before scaling; e.g. 20px at scaledDensity 2 and ScreenScale 1 gives 20*1.5/2 =
		// 15sp.
		tvTerm.setTextSize(tvTerm.getTextSize() * 1.5f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		tvTerm.setMovementMethod(new ScrollingMovementMethod());
		
		tvTerm2 = (TextView) rootView.findViewById(R.id.tvTerm2);
		tvTerm2.setTextSize(tvTerm2.getTextSize() * 1.5f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		tvTerm2.setMovementMethod(new ScrollingMovementMethod());
		
		tvDef = (TextView) rootView.findViewById(R.id.tvDef);
		tvDef.setMovementMethod(new ScrollingMovementMethod());
		tvDef.setTextSize(tvDef.getTextSize() * 1.2f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		
		img_card = (ImageView) rootView.findViewById(R.id.img_card);
		pb = (HoloCircularProgressBar) rootView.findViewById(R.id.pb);
		pb.start_run(500);
		btnTrue = (Button) rootView.findViewById(R.id.btnTrue);
		btnFalse = (Button) rootView.findViewById(R.id.btnFalse);
		rlResult = (RelativeLayout) rootView.findViewById(R.id.rlResult);
		tvResult = (TextView) rootView.findViewById(R.id.tvResult);
		tvResultHint = (TextView) rootView.findViewById(R.id.tvResultHint);
		tvResult.setTextSize(tvResult.getTextSize() * 2.4f
				/ MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		btnTrue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userChoose(true);
			}
		});
		btnFalse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userChoose(false);
			}
		});
		rlResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// In a daily test the activity supplies the next question instead of this fragment
				// drawing another card.
				if(context instanceof DailyTestActivity){
					((DailyTestActivity)context).question++;
					((DailyTestActivity)context).showGameQuestion();
				}else 
					createGame();
			}
		});
		
		
		mTermsHandler = new TermsHandler(context);
		// Loads this set's terms whose Mark is at most 1, in random order; Collections.sort is
		// stable, so terms that compare equal keep that random order.
		list = mTermsHandler.getAllBy("SetsID=? and Mark<=?",
				new String[] { "" + cardset.ItemID, "1" }, "Random()");
		// Fixed when the view is created; it is the number of correct answers needed to win.
		totalRound = list.size();
		
		Collections.sort(list);
		createGame();
		
		return rootView;
		}
	/**
	 * Moves to the next card and resets the card to its front face with no animation. The index
	 * wraps to 0 after the last card, so play keeps cycling through the list when the game is not
	 * ended. With an empty list, nothing is drawn and the buttons are disabled.
	 */
	private void createGame(){
		
		// Shows progress as, e.g., "2/10" for the second round of ten cards.
		if(context instanceof FlashcardGameActivity)((FlashcardGameActivity)context).setTitle(round+"/"+totalRound);
		btnFalse.setEnabled(list.size() > 0);
		btnTrue.setEnabled(list.size() > 0);
		
		// Clearing both animations makes the jump back to the front face instant instead of
		// playing a flip.
		viewAnimator.setInAnimation(null);
		viewAnimator.setOutAnimation(null);
		viewAnimator.setDisplayedChild(0);
		allowFlip = false;
		btnFlip1.setVisibility(View.INVISIBLE);
		btnFlip2.setVisibility(View.INVISIBLE);
		tvTerm.setVisibility(View.INVISIBLE);
		
		currentIndex++;
		if (currentIndex >= list.size()) currentIndex = 0;
		btnFalse.setVisibility(View.VISIBLE);
		btnTrue.setVisibility(View.VISIBLE);
		
		
		if (list.size() > 0) {
			MTerms term = list.get(currentIndex);
			tvTerm.setText(term.getTerm());
			// With an image, the definition is pinned full width to the top and the image gets
			// padding on the sides and bottom only.
			if (term.getImage() != null && term.getImage().getUrl() != null) {
				img_card.setVisibility(View.VISIBLE);
				pb.setVisibility(View.VISIBLE);
				new ImageLoader(context, pb).DisplayImage(term.getImage().getUrl(), img_card);
				RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				tvDef.setLayoutParams(rParam);
				img_card.setPadding(2 * MyGlobal.fivedp, 0, 2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp);
			} else {
				img_card.setVisibility(View.GONE);
				RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParam.addRule(RelativeLayout.CENTER_IN_PARENT);
				tvDef.setLayoutParams(rParam);
			}
			// With a blank definition, the text is hidden and the image is padded on all four
			// sides.
			if (term.getDefinition().trim().equals("")) { 
				tvDef.setVisibility(View.GONE);
				img_card.setPadding(2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp);		
			}else {
				tvDef.setText(term.getDefinition());
				tvDef.setVisibility(View.VISIBLE);					
			}			
			// About half the time, show the term of another card so the right answer is "false"
			Random r = new Random();
			// x is in [0,1); below 0.5, ranInt = floor(size*x) always falls in the first half of
			// the list, e.g. size 10 and x 0.34 give card 3. If that happens to be the current
			// card, the shown term is its own, so the answer becomes true.
			float x = r.nextFloat();
			int ranInt = 0;
			if (x < 0.5) {
				ranInt = (int) (list.size() * x);
				currentAnswer = false;
				if (ranInt == currentIndex) currentAnswer = true;
			} else currentAnswer = true;
			if (currentAnswer) showTerm(term);
			else showTerm(list.get(ranInt));
		}
	}
	private void showTerm(Term term) {
		tvTerm2.setText(term.getTerm());
	}
	private void userChoose(final boolean choose) {
		// Disabled so a second tap cannot score again during the flip; createGame enables them
		// again.
		btnFalse.setEnabled(false);
		btnTrue.setEnabled(false);
		totalTried++;
		AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
		// flipTransition sets the in animation, so the scoring below runs only after the back face
		// is fully shown.
		viewAnimator.getInAnimation().setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				btnFalse.setVisibility(View.INVISIBLE);
				btnTrue.setVisibility(View.INVISIBLE);
				tvTerm.setVisibility(View.VISIBLE);
				allowFlip = true;
				btnFlip1.setVisibility(View.VISIBLE);
				btnFlip2.setVisibility(View.VISIBLE);			
				if (currentAnswer == choose) {
					tvResult.setText("CORRECT");
					numCorrect++;		
					new MyFunc(context).answer(true, list.get(currentIndex).ItemID, 4);
					rlResult.setBackgroundColor(getResources().getColor(
							R.color.mau_red));
					tvResult.setTextColor(Color.WHITE);
					tvResultHint.setTextColor(Color.WHITE);
					// round is checked before it is incremented, so with totalRound 5 the fifth
					// correct answer ends the game.
					if((round >= totalRound)&&(context instanceof FlashcardGameActivity))
						endGame("You Win");
					round++;		
				} else {
					tvResult.setText("WRONG");
					tvResult.setTextColor(getResources().getColor(R.color.mau_darkslategray));
					tvResultHint.setTextColor(getResources().getColor(R.color.mau_darkslategray));
					new MyFunc(context).answer(false, list.get(currentIndex).ItemID, 4);
					rlResult.setBackgroundColor(getResources().getColor(R.color.mau_silver));
					((FlashcardGameActivity)context).chooseWrong();
					totalMissed++;		
					// Checked after chooseWrong; at zero or fewer lives a daily test is finished,
					// and otherwise the game ends.
					if((((FlashcardGameActivity)context).life <= 0)){
						if(context instanceof DailyTestActivity){
							((DailyTestActivity)context).finishDailyTest();
						}else
							endGame("Game Over");
					}
				}
				// The miss percentage is only published after four tries and uses integer
				// division, e.g. 1 missed of 4 gives 25.
				if (totalTried >= 4)
					((FlashcardGameActivity)context).percent = totalMissed * 100 / totalTried;	
				((FlashcardGameActivity)context).supportInvalidateOptionsMenu();
			}
		});
	}
	
	/**
	 * Shared by both flip icons and the card itself; it toggles faces without changing any score.
	 */
	private View.OnClickListener flipListen = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (allowFlip) {				
				AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
			}
		}
	};
	
	
	private RelativeLayout rlResult;
	private LinearLayout llGame;
	private void endGame(String s) {
		// The button label depends on the exact text "Game Over".
		if(s.equals("Game Over")) btnEnd.setText("Try Again");
		else btnEnd.setText("Play Again");
		llGame.setVisibility(View.INVISIBLE);
			
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The best score is stored per set under a key that ends in the set's ItemID.
		int highscore = preferences.getInt("pref_high_score_17_"+cardset.ItemID, 0);

		// A score equal to the old best takes the "(Best)" branch and is written again. A score of
		// zero is never stored, e.g. best 0 and score 0 only shows "Score: 0".
		if(highscore > numCorrect)
			tvEnd.setText((Html.fromHtml("<big>" + s + "</big><br>&nbsp<br>Score: "+numCorrect+" (Best: "+highscore+")")));
		else if(numCorrect > 0){
			tvEnd.setText((Html.fromHtml("<big>" + s + "</big><br>&nbsp<br>Score: "+numCorrect+" (Best)")));
			preferences.edit().putInt("pref_high_score_17_"+cardset.ItemID, numCorrect).commit();
		}else tvEnd.setText((Html.fromHtml("<big>" + s + "</big><br>&nbsp<br>Score: "+numCorrect)));
	}
}
