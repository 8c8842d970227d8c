/*
 * Builds a one-view flashcard whose term and definition sit inside a ViewAnimator that flips left
 * to right on each tap. The constructor binds the term, the definition and an optional image from
 * the MLearningfeed. It sizes both the animator and the root to cardHeight and adds the root to
 * this card. The CardLayout back-side, TTS and parent hooks do nothing here.
 */
package drasavik;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import entity_display.MLearningfeed;

import others.HoloCircularProgressBar;
import others.ImageLoader;

public class LFFlashcard_Flip extends CardLayout {

	private ImageView img_card;
	private HoloCircularProgressBar pb;
	private ViewAnimator viewAnimator;
	private MLearningfeed mLearningfeed;

	/**
	 * Each tap flips the animator and sets isRead on the shared feed item, so the flag stays true
	 * even after flipping back.
	 */
	private View.OnClickListener flipListen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
			mLearningfeed.isRead = true;

		}
	};

	public LFFlashcard_Flip(MLearningfeed mLearningfeed, Context context) {
		super(context, mLearningfeed);
		this.mLearningfeed = mLearningfeed;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_flashcard_lf_flip, null);

		viewAnimator = (ViewAnimator) rootView.findViewById(R.id.viewFlipper);
		viewAnimator.setOnClickListener(flipListen);

		img_card = (ImageView) rootView.findViewById(R.id.img_card);
		
		pb = (HoloCircularProgressBar) rootView.findViewById(R.id.pb);
		pb.start_run(500);
		
		TextView tvTerm = (TextView) rootView.findViewById(R.id.tvTerm);
		tvTerm.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps the enclosing container from intercepting drags on the term so it can
				// scroll; returning false lets the TextView still handle the event.
				v.getParent().getParent()
				.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		TextView tvDef = (TextView) rootView.findViewById(R.id.tvDef);

		if (mLearningfeed.displayOn != 2) {
			// Pixel size divided by scaledDensity gives sp for setTextSize. For example, 28 px at
			// scaledDensity 2 and ScreenScale 1 becomes 28 * 1.4 / 2 = 19.6 sp.
			tvTerm.setTextSize(tvTerm.getTextSize() * 1.4f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		}
		
		tvTerm.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvDef.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (mLearningfeed.displayOn != 2) {
			tvDef.setTextSize(tvDef.getTextSize() * 1.2f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		}
		tvTerm.setText(mLearningfeed.term);
		if (mLearningfeed.image != null && mLearningfeed.image.getUrl() != null) {

			img_card.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			new ImageLoader(context, pb).DisplayImage(
					mLearningfeed.image.getUrl(), img_card);
			// layout_def
			RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			tvDef.setLayoutParams(rParam);
			// With an image present, the picture is padded 2 * fivedp on the left, right and
			// bottom but not the top.
			img_card.setPadding(2 * MyGlobal.fivedp, 0, 2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp);
			RelativeLayout.LayoutParams rParam1 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvDef.setLayoutParams(rParam1);

		} else {
			img_card.setVisibility(View.GONE);

		}
		if (mLearningfeed.def.trim().equals("")) {
			tvDef.setVisibility(View.GONE);
			// Without a definition, the image gets the same padding on all four sides, replacing
			// the three-sided padding set above.
			img_card.setPadding(2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp);
		} else {
			tvDef.setText(mLearningfeed.def);
			tvDef.setVisibility(View.VISIBLE);
		}

		LayoutParams rParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, cardHeight);
		// Animator and root both get MATCH_PARENT width and cardHeight height.
		viewAnimator.setLayoutParams(rParam);
		
		LayoutParams Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, cardHeight);
		addView(rootView, Params);

	}
	@Override
	public View getBackSide() {
		// Returns null: both faces are already inside the one layout inflated by the constructor.
		return null;
	}

	@Override
	public void updateBackSide() {
		
	}

	@Override
	public void setParentView(View rootView) {
		
	}

	@Override
	public void readCard(MLearningfeed mLearningfeed, ImageView imageView, String word, String locale) {
		
	}

	
}
