/*
 * Runs a multiple-choice quiz over the terms of one card set. Each question puts a term's
 * definition and optional image on the front of a flip view, and four buttons offer that term plus
 * up to three other terms from the same set. onCreateView wires the views, loads the set's terms
 * whose Mark is at most 1, and calls createGame to fill the first question. A choice tap goes
 * through userChoose, which flips the card; when the flip ends it scores the answer, records it
 * through MyFunc, and updates the host activity's lives, miss percentage and menu. Tapping the
 * result panel asks the next question, and endGame shows the score and keeps a best score in
 * shared preferences.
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
import database.UserActivityHandler;

import entity.Set;
import entity.UserActivity;

import entity_display.MTerms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import others.AppDialog;
import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

import drasavik.AnimationFactory;

public class MultipleChoiceGameFragment extends Fragment {
	
	/**
	 * Read in onCreateView for its ItemID, so the host must assign it before the view is created;
	 * the ItemID also keys the stored best score.
	 */
	public Set cardset;
	private UserActivityHandler mActivityHandler;
	protected Context context;
	private AppDialog mAppDialog;
	private HoloCircularProgressBar pb;
	/**
	 * totalTried and totalMissed count every answer over the fragment's life, and restarting with
	 * btnEnd does not reset them, so the miss percentage spans games.
	 */
	private int totalTried = 0;
	private int totalMissed = 0;
	
	private RelativeLayout rlResult;
	private TextView tvResultHint;
	private TextView tvResult;
	private ImageView img_card;
	/**
	 * A slot's index is the value its click passes to userChoose, which compares it with
	 * currentAnswerIndex.
	 */
	private final TextView[] listTermView = new TextView[4];
	private TextView tvEnd;
	private Button btnEnd;
	private LinearLayout llGame;


	//flipcard
	private boolean allowFlip = false;
	/**
	 * Back face of the card: it shows "?" until an answer reveals the right term.
	 */
	private TextView tvTerm;
	private TextView tvDef;
	private ViewAnimator viewAnimator ;
	private ImageView btnFlip1,btnFlip2;
	
	/**
	 * numCorrect is the current game's score, and round is the 1-based number of the question
	 * being played. totalRound is the number of loaded terms; the game is won when round reaches
	 * it.
	 */
	private int numCorrect = 0;
	private int round = 1;
	private int totalRound = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_multiplechoicegame, container, false);
		
		mAppDialog = new AppDialog(context);
		// Closing the ad triggers nothing.
		mAppDialog.loadInterstitialAds(new AppDialog.AdCallBack(){

			@Override
			public void onAdClosed() {
			}
			
		});
				
		tvEnd = (TextView)rootView.findViewById(R.id.tvEnd);
		btnEnd = (Button)rootView.findViewById(R.id.btnEnd);
		llGame = (LinearLayout)rootView.findViewById(R.id.llGame);
		
		// A restart resets the score, round and lives but not currentIndex, so the new game
		// carries on from the next term in the list rather than from the first.
		btnEnd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				round = 1;
				numCorrect = 0;
				((FlashcardGameActivity)context).life = 3;
				createGame();
				llGame.setVisibility(View.VISIBLE);
				((FlashcardGameActivity)context).supportInvalidateOptionsMenu();
			}});
		
		mActivityHandler = new UserActivityHandler(context);
		
		tvTerm = (TextView)rootView.findViewById(R.id.tvTerm);
		tvTerm.setMovementMethod(new ScrollingMovementMethod());
		// getTextSize returns pixels and setTextSize(float) takes sp, so dividing by scaledDensity
		// converts back before scaling; e.g. 14sp at scaledDensity 2 is 28px, and 28 × 1.5 / 2 =
		// 21sp, then times ScreenScale.
		tvTerm.setTextSize( tvTerm.getTextSize()* 1.5f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		viewAnimator = (ViewAnimator)rootView.findViewById(R.id.viewFlipper);
		btnFlip1 = (ImageView)rootView.findViewById(R.id.btnFlip1);
		btnFlip2 = (ImageView)rootView.findViewById(R.id.btnFlip2);
		
		// All three views share flipListen, which does nothing until allowFlip is set after an
		// answer.
		btnFlip1.setOnClickListener(flipListen);
		btnFlip2.setOnClickListener(flipListen);
		viewAnimator.setOnClickListener(flipListen);
		
	    tvDef = (TextView)rootView.findViewById(R.id.tvDef);
	    tvDef.setMovementMethod(new ScrollingMovementMethod());
	    tvDef.setTextSize( tvDef.getTextSize()* 1.2f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		img_card = (ImageView)rootView.findViewById(R.id.img_card);
		pb = (HoloCircularProgressBar)rootView.findViewById(R.id.pb);
		pb.start_run(500);
		
		rlResult = (RelativeLayout)rootView.findViewById(R.id.rlResult);
		tvResultHint = (TextView)rootView.findViewById(R.id.tvResultHint);
		tvResult = (TextView)rootView.findViewById(R.id.tvResult);
		tvResult.setTextSize( tvResult.getTextSize()* 2.5f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		listTermView[0] = (TextView)rootView.findViewById(R.id.term1);
		listTermView[1] = (TextView)rootView.findViewById(R.id.term2);
	    listTermView[2] = (TextView)rootView.findViewById(R.id.term3);
	    listTermView[3] = (TextView)rootView.findViewById(R.id.term4);
	    
		listTermView[0].setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				userChoose(0);
					
			}
	    	
	    });
		listTermView[1].setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				userChoose(1);			
			}
	    	
	    });
		listTermView[2].setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				userChoose(2);				
			}	    	
	    });
		listTermView[3].setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				userChoose(3);
					
			}
	    	
	    });
		
		// On a daily test the activity advances its own question counter and builds the next
		// question; otherwise the next term is asked here.
		rlResult.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (context instanceof DailyTestActivity){
					((DailyTestActivity)context).question++;
					((DailyTestActivity)context).showGameQuestion();
				}
				else
					createGame();
				
			}
		});
	    
		mTermsHandler = new TermsHandler(context);
		// Loads only this set's terms with Mark at most 1, in random order from the query.
		list = mTermsHandler.getAllBy("SetsID=? and Mark<=?",
				new String[] { "" + cardset.ItemID, "1"}, "Random()");
		totalRound = list.size();
		// Collections.sort is stable, so terms that compare equal keep the random order from the
		// query.
		Collections.sort(list);
		
		createGame();
		
		return rootView;
	}
	
	private int currentIndex = -1;
	ArrayList<MTerms> list_choices;
	
	/**
	 * Resets the card to its front face, hides the back controls and the answer, then fills the
	 * four slots for the term at the next currentIndex.
	 */
	private void createGame(){
		if (context instanceof FlashcardGameActivity){
			((FlashcardGameActivity)context).setTitle(""+round+"/"+totalRound);
		}
		
		// Clearing both animations first makes setDisplayedChild(0) switch faces at once instead
		// of playing a flip back.
		viewAnimator.setInAnimation(null);
		viewAnimator.setOutAnimation(null);
		viewAnimator.setDisplayedChild(0);
		allowFlip = false;
		btnFlip1.setVisibility(View.INVISIBLE);
		btnFlip2.setVisibility(View.INVISIBLE);
		tvTerm.setVisibility(View.INVISIBLE);
		// currentIndex wraps back to 0 past the last term, so once every term has been asked the questions
		// repeat in the same order.
		currentIndex++;
		if (currentIndex>= list.size())
			currentIndex=0;
		
		tvTerm.setText("?");
		listTermView[0].setEnabled(list.size()>0);
		listTermView[1].setEnabled(list.size()>0);
		listTermView[2].setEnabled(list.size()>0);
		listTermView[3].setEnabled(list.size()>0);
		listTermView[0].setVisibility(View.VISIBLE);
		listTermView[1].setVisibility(View.VISIBLE);
		listTermView[2].setVisibility(View.VISIBLE);
		listTermView[3].setVisibility(View.VISIBLE);

		// With no terms the buttons stay visible with their old text, but disabled.
		if (list.size()>0){
			final MTerms term = list.get(currentIndex);
			// The distractors are up to three other terms of the same set with Mark at most 1,
			// chosen in random order; the limit rides on the order clause.
			list_choices = mTermsHandler.getAllBy("SetsID=? and Mark<=? and CardID!=?",
			new String[] { "" + cardset.ItemID, "1", ""+term.ItemID}, "Random() limit 3");
			// place the right answer at a random position, the other slots get the distractors
			Random r = new Random();
			float x = r.nextFloat();
			// nextFloat is in [0,1), so 4*x truncates to 0..3; e.g. x = 0.73 gives 2.92, so slot
			// 2.
			currentAnswerIndex = (int) (4* x);
			currentAnswerString = term.getTerm();
			// k walks the distractors in order; e.g. the answer in slot 1 with two distractors
			// gives slot 0 → choice 0, slot 1 → answer, slot 2 → choice 1, and slot 3 hidden.
			int k = 0;
			for (int j=0;j<4;j++){
				if (j == currentAnswerIndex){
					listTermView[j].setText(term.getTerm());
				} else if (k < list_choices.size()) {
					listTermView[j].setText(list_choices.get(k).getTerm());
					k++;
				} else {
					// A set with fewer than four open terms has fewer choices to show.
					listTermView[j].setVisibility(View.INVISIBLE);
				}
			}
			// With an image, the definition spans the width at the top above it. Without one, the
			// definition is centred alone.
			if (term.getImage() != null && term.getImage().getUrl()!=null) {
				img_card.setVisibility(View.VISIBLE);
				pb.setVisibility(View.VISIBLE);
				new ImageLoader(context,pb).DisplayImage(term.getImage().getUrl(), img_card);
				RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				tvDef.setLayoutParams(rParam);
				img_card.setPadding(2*MyGlobal.fivedp, 0, 2*MyGlobal.fivedp, 2*MyGlobal.fivedp);
			} else {
				img_card.setVisibility(View.GONE);
				RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParam.addRule(RelativeLayout.CENTER_IN_PARENT);
				tvDef.setLayoutParams(rParam);
			}
			
			
			// With no definition text, the image also gets top padding, so it sits evenly in the
			// card.
			if (term.getDefinition().trim().equals("")){
				tvDef.setVisibility(View.GONE);
				img_card.setPadding(2*MyGlobal.fivedp, 2*MyGlobal.fivedp, 2*MyGlobal.fivedp, 2*MyGlobal.fivedp);
			} else {
				tvDef.setText(term.getDefinition());
				tvDef.setVisibility(View.VISIBLE);
			}
				
			
		}
		
	}
	
	private View.OnClickListener flipListen = new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
				if (allowFlip){
				  AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
				}
		  }
	};
	
	private ArrayList<MTerms> list;
	private TermsHandler mTermsHandler;
	private String currentAnswerString;
	private int currentAnswerIndex = -1;	
	/**
	 * Every choice is disabled first, so further taps during the flip cannot score the same
	 * question again.
	 */
	private void userChoose(final int choose){
		
		listTermView[0].setEnabled(false);
		listTermView[1].setEnabled(false);
		listTermView[2].setEnabled(false);
		listTermView[3].setEnabled(false);
		
		totalTried++;
		AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
		
		// Scoring waits for the flip to finish, and the listener goes on the in-animation the
		// animator holds after flipTransition.
		viewAnimator.getInAnimation().setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only now can the player flip between definition and answer.
				allowFlip = true;
				btnFlip1.setVisibility(View.VISIBLE);
				btnFlip2.setVisibility(View.VISIBLE);
				tvTerm.setVisibility(View.VISIBLE);
				listTermView[0].setVisibility(View.INVISIBLE);
				listTermView[1].setVisibility(View.INVISIBLE);
				listTermView[2].setVisibility(View.INVISIBLE);
				listTermView[3].setVisibility(View.INVISIBLE);
				if (currentAnswerIndex == choose){
					numCorrect++;
					tvResult.setText("CORRECT");
				    // Both branches record the answer for the current term before currentIndex changes, so
				    // list.get(currentIndex) still names the asked term.
				    new MyFunc(context).answer(true, list.get(currentIndex).ItemID, 4);
				    rlResult.setBackgroundColor(getResources().getColor(R.color.mau_red));
				    tvResult.setTextColor(Color.WHITE);
				    tvResultHint.setTextColor(Color.WHITE);
				    // The check runs before round is incremented, and round only moves on correct
				    // answers; e.g. with 5 terms, the fifth correct answer is at round 5 and wins,
				    // then round becomes 6.
				    if (round >= totalRound){
				    	if (context instanceof FlashcardGameActivity){
				    		endGame("You Win");
				    	}
				    }
				    round++;
				}
				else {
					tvResult.setText("WRONG");
					tvResult.setTextColor(getResources().getColor(R.color.mau_darkslategray));
					tvResultHint.setTextColor(getResources().getColor(R.color.mau_darkslategray));
				    totalMissed++;
				    new MyFunc(context).answer(false, list.get(currentIndex).ItemID, 4);
				    rlResult.setBackgroundColor(getResources().getColor(R.color.mau_silver));
				    ((FlashcardGameActivity)context).chooseWrong();
				    	if (((FlashcardGameActivity)context).life <= 0){
				    		if (context instanceof DailyTestActivity){
				    			((DailyTestActivity)context).finishDailyTest();
				    		} else 
				    			endGame("Game Over");
				    }
				}
				// The percentage is set only from the fourth try on, using integer division; e.g.
				// 3 misses in 7 tries gives 300 / 7 = 42.
				if (totalTried >= 4)
					((FlashcardGameActivity)context).percent = totalMissed*100/totalTried;
				// The back face now shows the right term whichever slot was tapped.
				tvTerm.setText(currentAnswerString);
				((FlashcardGameActivity)context).supportInvalidateOptionsMenu();
			}
		});
	}
	
	/**
	 * "Game Over" labels the button "Try Again"; any other message gets "Play Again". The game
	 * area is hidden so the end text and button show.
	 */
	private void endGame(String message){
		if (message.equals("Game Over"))
			btnEnd.setText("Try Again");
		else 
			btnEnd.setText("Play Again");
		llGame.setVisibility(View.INVISIBLE);

		// An activity entry is stored only when at least one answer was right.
		if (numCorrect > 0){
			mActivityHandler = new UserActivityHandler(context);
			mActivityHandler.add(new UserActivity(UserActivity.MULTIPLE_GAME, "" + cardset.ItemID, numCorrect, cardset.getItemName()));
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The key joins the fixed 19 with the set's ItemID, so each set keeps its own best, which
		// defaults to 0.
		int highscore = preferences.getInt("pref_high_score_"+19+"_"+cardset.ItemID, 0);
		// A score below the best shows both numbers. A score equal to or above the best, when
		// above 0, is shown as the best and written back. A score of 0 with no best shows the
		// score alone.
		if (highscore > numCorrect)
			tvEnd.setText(Html.fromHtml("<big>" +message + "</big><br>&nbsp<br>Score: " + numCorrect + " (Best: " + highscore+")"));
		else if (numCorrect > 0) {
			tvEnd.setText(Html.fromHtml("<big>" +message + "</big><br>&nbsp<br>Score: " + numCorrect + " (Best)"));
			preferences.edit().putInt("pref_high_score_"+19+"_"+cardset.ItemID, numCorrect).commit();
		}
		else {
			tvEnd.setText(Html.fromHtml("<big>" +message + "</big><br>&nbsp<br>Score: " + numCorrect));
		}
	}
}
