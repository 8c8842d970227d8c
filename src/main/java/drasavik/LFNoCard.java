/*
 * Builds the placeholder card that offers two actions instead of study content. The random action
 * marks the feed item, swaps the buttons for a progress bar and asks the DrasavikFragment to add
 * ten random cards. Because the mark lives on the feed item, a rebuilt card reopens in that
 * loading state. The add action opens a list of item types and starts the matching dialog
 * fragment, passing the fragment on. Notes go through a second list and, for image or voice, a
 * storage permission check.
 */
package drasavik;

import activity.ChatActivity;
import activity.DrasaVikActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import entity_display.MLearningfeed;

import fragment.ArticleDialogFragment;
import fragment.FlashcardDialogFragment;
import fragment.NoteDialogFragment;
import fragment.QuestionDialogFragment;

import others.MyFunc;

public class LFNoCard extends CardLayout {

	Context context;
	DrasavikFragment mDrasavikFragment;

	/**
	 * context must be an AppCompatActivity, because the add dialogs cast it to get the support
	 * FragmentManager.
	 */
	public LFNoCard(final MLearningfeed mLearningfeed, final Context context, DrasavikFragment mDrasavikFragment) {
		super(context, mLearningfeed);

		this.mDrasavikFragment = mDrasavikFragment;
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_add_random_frontside, null);

		final View progressBar = rootView.findViewById(R.id.progressBar);
		final View llButton = rootView.findViewById(R.id.llButton);

		final View llRandom = rootView.findViewById(R.id.llRandom);
		final View llAdd = rootView.findViewById(R.id.llAdd);

		llRandom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Setting mark before the request lets the check at the end of the constructor
				// restore the progress state if this card is recreated.
				mLearningfeed.mark = 1;
				llButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				mDrasavikFragment.add10randomcards();

			}
		});

		llAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// The list order fixes the positions handled below: 0 question, 1 flashcard, 2
				// article (labelled by MyGlobal.article_name_s), 3 note.
				CharSequence[] items = {"Question", "Flashcard", MyGlobal.article_name_s, "Note"};
				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						if (position == 0) {

							// Thêm câu hỏi
							FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
							QuestionDialogFragment mQuestionDialogFragment = new QuestionDialogFragment();
							// New questions are tied to the pack given by
							// MyGlobal.user_create_question_packid.
							mQuestionDialogFragment.packID = MyGlobal.user_create_question_packid;
							mQuestionDialogFragment.mDrasavikFragment = mDrasavikFragment;
							mQuestionDialogFragment.show(fm, "");

						} else if (position == 1) { // term

							FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
							FlashcardDialogFragment mFlashcardDialogFragment = new FlashcardDialogFragment();
							mFlashcardDialogFragment.itemID = null;
							mFlashcardDialogFragment.setID = MyGlobal.user_create_flashcard_setid;
							mFlashcardDialogFragment.mDrasavikFragment = mDrasavikFragment;
							mFlashcardDialogFragment.show(fm, "");

						} else if (position == 2) { // article

							FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
							ArticleDialogFragment mArticleDialogFragment = new ArticleDialogFragment();
							mArticleDialogFragment.itemID = null;
							mArticleDialogFragment.mDrasavikFragment = mDrasavikFragment;
							mArticleDialogFragment.show(fm, "");

						} else if (position == 3) { // note

							CharSequence[] items = {"Text", "Drawing", "Image", "Voice"};
							AlertDialog.Builder builder = new AlertDialog.Builder(context);

							builder.setItems(items, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int position) {

									FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
									NoteDialogFragment mNoteDialogFragment = new NoteDialogFragment();
									mNoteDialogFragment.noteID = null;
									// The note type is the index chosen in this second list: 0
									// text, 1 drawing, 2 image, 3 voice.
									mNoteDialogFragment.type = position;
									mNoteDialogFragment.mDrasavikFragment = mDrasavikFragment;


									// Image and voice need storage permission, so
									// isStoragePermissionGranted(true) is checked first and the
									// dialog opens at once only when it returns true.
									if (position == 3 || position == 2) {// hình
										// , voice
										// grant
										// permish
										if (new MyFunc(context).isStoragePermissionGranted(true)) {

											mNoteDialogFragment.show(fm, "");

										} else {

											// Without permission, the show call is stored as a
											// callback on the hosting activity, which runs it from
											// permissionGranted; only DrasaVikActivity and
											// ChatActivity hosts receive this callback.
											if (context instanceof DrasaVikActivity) {
												((DrasaVikActivity) context).mCallBack = new CardAdapter.CallBack() {

													@Override
													public void permissionGranted() {
														mNoteDialogFragment.show(fm, "");
													}
												};
											}
											if (context instanceof ChatActivity) {
												((ChatActivity) context).mCallBack = new CardAdapter.CallBack() {

													@Override
													public void permissionGranted() {
														mNoteDialogFragment.show(fm, "");
													}
												};
											}
										}
									}else {
										
										mNoteDialogFragment.show(fm, "");
									}

								}
							});
							AlertDialog alert = builder.create();
							alert.show();

						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		// Restores the loading state for a feed item already marked by the random action.
		if (mLearningfeed.mark == 1) {
			llButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

		}
		// Unlike the flashcards, this card wraps its content height and centres it rather than
		// sizing itself to cardHeight.
		LayoutParams Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setGravity(Gravity.CENTER);
		addView(rootView, Params);
	}

	@Override
	public View getBackSide() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the question back-side layout and returns it without binding any data.
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_drasavik_question_backside, null);
		return rootView;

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
