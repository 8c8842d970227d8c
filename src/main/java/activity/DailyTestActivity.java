/*
 * Runs the timed daily test: a quiz of questions paged in a ViewPager, then, when only ten
 * questions were drawn, flashcard game rounds from one randomly chosen card set. onCreate wires
 * the views and two MediaPlayers, and start_test picks the set, loads the questions, sizes the
 * countdown from their text length and writes the test rows. Each page change calls checkaudio,
 * which loads the current question's mp3 on one background thread into the player not selected,
 * then switches dangdung to it and starts playback on the main thread. The finish button, the
 * timer, the back key and menu items all save the score as getScore() plus question minus 11.
 * isFinish, set in finishDailyTest, stops the countdown ticks and the exit dialog.
 */
package activity;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.UActivity;

import database.QuestionHandler;
import database.SetsHandler;
import database.TermsHandler;
import database.TestHandler;
import database.Test_QuestionHandler;
import database.UserActivityHandler;

import entity.Set;
import entity.Test;
import entity.Test_Question;
import entity.UserActivity;

import entity_display.MQuestion;
import entity_display.MTerms;

import fragment.MatchGameFragment;
import fragment.MultipleChoiceGameFragment;
import fragment.TrueFalseGameFragment;
import fragment.WrittenGameFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import others.AppDialog;
import others.MyFunc;

import viewPager.QuestionSliderAdapter;
import viewPager.QuestionTabStrip;

/**
 * lstQuestion, gPosition, timeLeft, phat, btnFinish, mPager, doingTestID, preferences_edit,
 * getScore and isAnsweredAll are not declared here and come from FlashcardGameActivity.
 */
public class DailyTestActivity extends FlashcardGameActivity {
	private Toolbar toolbar;
	private LinearLayout llResult;
	private QuestionHandler mQuestionHandler;
	private QuestionSliderAdapter mPagerAdapter;
	private ImageView btnPlayAudio;
	private SeekBar skPlayAudio;
	private View rlPlayer;
	private MediaPlayer mediaPlayer1;
	private MediaPlayer mediaPlayer2;
	private final Handler mHandler = new Handler();
	private ProgressBar pbPlayer;
	private TextView tvPlayStop;
	/**
	 * Path of the current question's audio, built by checkaudio; mp3Url_old holds the last path
	 * that loaded without error, so returning to the same audio skips a reload.
	 */
	public String mp3Url;
	public String mp3Url_old;
	/**
	 * Page selected before the latest change; used to hide the finish button when the user leaves
	 * the last page.
	 */
	private int oldPostion = 0;
	private final Handler handler = new Handler();
	// Loads the questions' audio one after another, so two loads never share a player.
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	// Which of the two media players is currently in use (1 or 2)
	private int dangdung = 2;
	/**
	 * Stays 0 until start_test stores the user-activity row; updateUserActivity does nothing while
	 * it is 0.
	 */
	private long activityID = 0;
	private RelativeLayout rlStudy;
	private UserActivityHandler mActivityHandler;
	private SetsHandler mSetsHandler;
	/**
	 * True between onStop and onRestart; a load that finishes then prepares its player but does
	 * not auto-play.
	 */
	private boolean stop = false;
	/**
	 * Card set for the flashcard rounds; stays null when no term has a Box other than "-1".
	 */
	Set set = null;
	/**
	 * Flashcard round number, starting at 11 after the ten quiz questions; showGameQuestion picks
	 * the fragment from it and the score adds question minus 11.
	 */
	public int question = 11;
	private CountDownTimer counter;
	/**
	 * Set only by finishDailyTest; guards the timer ticks, the back key and the menu handler.
	 */
	boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailytest);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		rlStudy = (RelativeLayout) findViewById(R.id.rlStudy);
		llResult = (LinearLayout) findViewById(R.id.llResult);
		mSetsHandler = new SetsHandler(context);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		// getTextSize returns pixels while setTextSize(float) takes sp, so dividing by
		// MyGlobal.scaledDensity converts back before scaling by 1.1 and MyGlobal.ScreenScale.
		btnFinish.setTextSize(1.1f * btnFinish.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
		findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();

			}
		});
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAnsweredAll()) {
					toolbar.setBackgroundColor(getResources().getColor(R.color.mau_red));
					btnFinish.setVisibility(View.INVISIBLE);
					pager_tab_strip.setVisibility(View.INVISIBLE);
					Update_Test_Activity(doingTestID, "Done", new MyFunc(context).getDateTimeFormat().format(Calendar.getInstance().getTime()));
					mPager.setVisibility(View.INVISIBLE);
					// More than ten questions means the 20-question quiz with no card set, which
					// ends the test; ten questions go on to the flashcard rounds.
					if(lstQuestion.size()>10)
						finishDailyTest();
					else {
						showGameQuestion();
					}
				} else
					Toast.makeText(context, "You have not answered all questions!", Toast.LENGTH_LONG).show();
			}
		});
		getSupportActionBar().setTitle("1. Quiz question");
		mQuestionHandler = new QuestionHandler(context);
		mTest_QuestionHandler = new Test_QuestionHandler(context);
		mTestHandler = new TestHandler(context);
		btnPlayAudio = (ImageView) findViewById(R.id.ButtonPlayStop);
		rlPlayer = findViewById(R.id.rlPlayer);
		pbPlayer = (ProgressBar) findViewById(R.id.pbPlayer);
		tvPlayStop = (TextView) findViewById(R.id.tvPlayStop);
		skPlayAudio = (SeekBar) findViewById(R.id.skPlayAudio);
		// Only drags by the user seek, to progress seconds times 1000 ms, on whichever player
		// dangdung selects; updateTime is called with user true so it sets only the text and
		// starts no second update loop.
		skPlayAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (dangdung == 1) {
					if (mediaPlayer1 != null && fromUser) {
						mediaPlayer1.seekTo(progress * 1000);
						updateTime(mediaPlayer1, true);
					}
				} else if (dangdung == 2) {
					if (mediaPlayer2 != null && fromUser) {
						mediaPlayer2.seekTo(progress * 1000);
						updateTime(mediaPlayer2, true);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		mActivityHandler = new UserActivityHandler(context);
		pager_tab_strip = (QuestionTabStrip) findViewById(R.id.pager_tab_strip);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.commit();
		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new QuestionSliderAdapter(fm);
		mPagerAdapter.context = context;
		// Keeps pages within 11 of the current one created, so with ten questions no page is
		// rebuilt while paging.
		mPager.setOffscreenPageLimit(11);
		pager_tab_strip.for_doquiz = true;
		pager_tab_strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				oldPostion = gPosition;
				gPosition = position;
				// Titles are 1-based, so page 0 reads "1. Quiz question".
				getSupportActionBar().setTitle(gPosition + 1 + ". Quiz question");
				// Reaching the last page reveals the finish button; with exactly ten questions it
				// reads "Next" because flashcard rounds follow.
				if (gPosition == lstQuestion.size() - 1 && btnFinish.getVisibility() == View.INVISIBLE) {
					btnFinish.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
					btnFinish.setVisibility(View.VISIBLE);
					if (lstQuestion.size() == 10) {
						btnFinish.setText("Next");
					}
				}
				// Leaving the last page hides the button again unless every question is answered,
				// in which case the next check shows it on any page.
				if (oldPostion == lstQuestion.size() - 1 && !isAnsweredAll()) {
					btnFinish.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_down_out));
					btnFinish.setVisibility(View.INVISIBLE);
				}
				if (isAnsweredAll() && btnFinish.getVisibility() == View.INVISIBLE) {
					btnFinish.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
					btnFinish.setVisibility(View.VISIBLE);
					if (lstQuestion.size() == 10) {
						btnFinish.setText("Next");
					}
				}
				// The question at the new gPosition may carry audio; checkaudio returns early when
				// it does not or when that file is already loaded.
				checkaudio();
			}
		});
		prepareForPlayMP3();
		start_test();
	}

	void start_test() {
		MyFunc.writeUserLog(context, UActivity.START_DAILY_TEST_QUIZ);
		// Picks one random term whose Box is not "-1" and takes its card set for the flashcard
		// rounds.
		ArrayList<MTerms> listTerm = new TermsHandler(context).getAllBy("Box!=?", new String[]{"-1"}, "random() limit 1");
		if (listTerm != null && listTerm.size() > 0) {
			set = mSetsHandler.getByID(listTerm.get(0).getSetsID());
		}
		int numChar = 0;
		// A set with at least four terms gives ten quiz questions plus reading time for up to ten
		// random terms of the set; otherwise 20 questions are drawn and no rounds follow.
		if (set != null && set.getTerm_count() >= 4) {
			lstQuestion = mQuestionHandler.getQuestionfoTodayQuiz(10);
			ArrayList<MTerms> listCurrentTerm = new TermsHandler(context).getAllBy("SetsID=?", new String[]{set.ItemID}, "random() limit 10");
			for (MTerms term : listCurrentTerm) {
				numChar += term.getTerm().length() + term.getDefinition().length();
			}
		} else {
			lstQuestion = mQuestionHandler.getQuestionfoTodayQuiz(20);
		}
		// Loads audio for the page at gPosition; later pages trigger it through the page listener.
		checkaudio();
		for (MQuestion mQuestion : lstQuestion) {
			numChar += mQuestion.getItemName().length();
		}
		// Allows one second per four characters, integer division: 300 question characters and 500
		// term characters give 800 / 4 = 200 s, and in a listening build ten questions add 600 s.
		timeLeft = numChar / 4;
		if (MyGlobal.end_name.contains("listen"))
			timeLeft += lstQuestion.size() * 60;
		// Counts down in milliseconds and ticks every 500 ms; each tick redraws the clock in the
		// options menu.
		counter = new CountDownTimer((int) timeLeft * 1000, 500) {
			@Override
			public void onTick(long millisUntilFinished) {
				Log.d("debug", "tick");
				if (!isFinish) {
					// Because phat is subtracted, timeLeft can reach zero before the timer itself
					// runs out, and the tick then ends the test.
					timeLeft = (millisUntilFinished / 1000.0f) - 1 - phat;
					invalidateOptionsMenu();
					if (timeLeft <= 0) {
						finishDailyTest();
					}
				}
			}

			@Override
			public void onFinish() {
				finishDailyTest();
			}
		};
		counter.start();
		// Today's score under "todayQuiz" plus the date starts at 0 and is overwritten as the test
		// goes on.
		preferences_edit.putInt("todayQuiz" + new MyFunc(context).getDateFormat().format(new Date()),0).commit();
		// The new test row id is kept as doingTestID and linked from the user-activity row stored
		// next.
		doingTestID = mTestHandler.add(new Test(new MyFunc(context).getDateTimeFormat().format(Calendar.getInstance().getTime()), "todayQuiz", 10, MyGlobal.doingQuizID));
		activityID = mActivityHandler.add(new UserActivity(UserActivity.DAILY_TEST, "todayQuiz", doingTestID, "0"));
		Test_Question mTest_Question;
		// One unanswered row per question, ChoiceID empty and IsCorrect -1, so later updates can
		// find it by test and question id.
		for (int i = 0; i <= lstQuestion.size() - 1; i++) {
			mTest_Question = new Test_Question();
			mTest_Question.setTestID(doingTestID);
			mTest_Question.setQuestionID(lstQuestion.get(i).ItemID);
			mTest_Question.setChoiceID("");
			mTest_Question.setIsCorrect(-1);
			mTest_QuestionHandler.add(mTest_Question);
		}
		mPager.setVisibility(View.VISIBLE);
		pager_tab_strip.setVisibility(View.VISIBLE);
		mPager.setAdapter(mPagerAdapter);
		pager_tab_strip.setViewPager(mPager);
		pager_tab_strip.setVisibility(View.VISIBLE);
	}

	/**
	 * Formats the player position as mm:ss, for example 75000 ms gives "01:15".
	 */
	public void updateTime(MediaPlayer mediaPlayer, boolean user) {
		int min = mediaPlayer.getCurrentPosition() / 1000 / 60;
		int sec = mediaPlayer.getCurrentPosition() / 1000 % 60;
		String strMin = min + "";
		String strSec = sec + "";
		if (min < 10) {
			strMin = "0" + min;
		}
		if (sec < 10) {
			strSec = "0" + sec;
		}
		tvPlayStop.setText(strMin + ":" + strSec);
		// Only calls from the update loop move the seek bar and schedule the next update; user
		// seeks change the text alone.
		if (!user) {
			skPlayAudio.setProgress(mediaPlayer.getCurrentPosition() / 1000);
			startPlayProgressUpdater();
		}
	}

	/**
	 * Re-runs updateTime once a second while the selected player plays, which reposts this method,
	 * forming a loop that ends when playback stops and the play icon is restored.
	 */
	public void startPlayProgressUpdater() {
		Log.d("debug", "startPlayProgressUpdater");
		if (dangdung == 1) {
			if (mediaPlayer1.isPlaying()) {
				Runnable notification = new Runnable() {
					public void run() {
						updateTime(mediaPlayer1, false);
					}
				};
				mHandler.postDelayed(notification, 1000);
			} else {
				mediaPlayer1.pause();
				btnPlayAudio.setImageResource(R.drawable.ic_play);
			}
		} else if (dangdung == 2) {
			if (mediaPlayer2.isPlaying()) {
				Runnable notification = new Runnable() {
					public void run() {
						updateTime(mediaPlayer2, false);
					}
				};
				mHandler.postDelayed(notification, 1000);
			} else {
				mediaPlayer2.pause();
				btnPlayAudio.setImageResource(R.drawable.ic_play);
			}
		}
	}

	/**
	 * Toggles the selected player on the button tag: "Play" starts it and the update loop, any
	 * other tag pauses it; if start throws IllegalStateException the button is hidden and the tag
	 * holds the error.
	 */
	private void buttonClick() {
		Log.d("debug", "buttonClick");
		if (dangdung == 1) {
			if ((btnPlayAudio.getTag()).equals("Play")) {
				btnPlayAudio.setImageResource(R.drawable.ic_pause);
				try {
					mediaPlayer1.start();
					btnPlayAudio.setTag("Pause");
					startPlayProgressUpdater();
				} catch (IllegalStateException e) {
					mediaPlayer1.pause();
					btnPlayAudio.setVisibility(View.INVISIBLE);
					btnPlayAudio.setTag("Error: " + e.getMessage());
				}
			} else {
				btnPlayAudio.setTag("Play");
				btnPlayAudio.setImageResource(R.drawable.ic_play);
				mediaPlayer1.pause();
			}
		} else if (dangdung == 2) {
			if (btnPlayAudio.getTag().toString().equals("Play")) {
				btnPlayAudio.setImageResource(R.drawable.ic_pause);
				try {
					mediaPlayer2.start();
					btnPlayAudio.setTag("Pause");
					startPlayProgressUpdater();
				} catch (IllegalStateException e) {
					mediaPlayer2.pause();
					btnPlayAudio.setVisibility(View.INVISIBLE);
					btnPlayAudio.setTag("Error: " + e.getMessage());
				}
			} else {
				btnPlayAudio.setTag("Play");
				btnPlayAudio.setImageResource(R.drawable.ic_play);
				mediaPlayer2.pause();
			}
		}
	}

	/**
	 * Both players exist for the whole activity; checkaudio alternates loads between them and
	 * onDestroy releases them.
	 */
	private void prepareForPlayMP3() {
		btnPlayAudio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonClick();
			}
		});
		mediaPlayer1 = new MediaPlayer();
		mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer2 = new MediaPlayer();
		mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public void checkaudio() {
		// gPosition indexes lstQuestion below, so an empty list would fail.
		if (lstQuestion.isEmpty()) return;
		String packID = lstQuestion.get(gPosition).PackID;
		// The four english_listening packs read their files from the matching toeic_listening
		// folders.
		if(packID.equals("test-english_listening-1")){
			packID = "test-toeic_listening-1";
		}else if(packID.equals("test-english_listening-2")){
			packID = "test-toeic_listening-2";
		}else if(packID.equals("test-english_listening-3")){
			packID = "test-toeic_listening-3";
		}else if(packID.equals("test-english_listening-4")){
			packID = "test-toeic_listening-4";
		}
		// Example: pack "test-toeic_listening-1" and media "q1.mp3" give "/" + MyGlobal.end_name +
		// "/mp3/test-toeic_listening-1/q1.mp3".
		mp3Url = "/" + MyGlobal.end_name + "/mp3/" + packID + "/"
				+ lstQuestion.get(gPosition).getMedia();
		// Non-mp3 media or audio already loaded leave the player as it is.
		if (!(mp3Url.endsWith(".mp3"))
				|| mp3Url.equals(mp3Url_old))
			return;
		skPlayAudio.setMax(0);
		skPlayAudio.setProgress(0);
		tvPlayStop.setText("00:00");
		// Both players stop while the new file loads, so the previous question's audio does not
		// keep playing.
		mediaPlayer1.pause();
		mediaPlayer2.pause();
		// The tag holds the status text while the button is hidden and disabled.
		if (new MyFunc(context).isOnline()) {
			btnPlayAudio.setTag("Loading");
		} else {
			btnPlayAudio.setTag("Please check your internet connection");
		}
		btnPlayAudio.setEnabled(false);
		rlPlayer.setVisibility(View.VISIBLE);
		pbPlayer.setVisibility(View.VISIBLE);
		btnPlayAudio.setVisibility(View.INVISIBLE);
		// The single-thread loader runs loads in call order, so two loads never prepare a player
		// at once.
		loader.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (dangdung == 1) {
						File file = new MyFunc(context)
								.getFilefromDropbox(
										mp3Url,
										lstQuestion
												.get(gPosition)
												.getMedia(),
										true);
						// Fetches the file through MyFunc, then resets the idle player and
						// prepares it synchronously on the loader thread; reset is required before
						// a new data source can be set.
						mediaPlayer1.pause();
						mediaPlayer2.pause();
						mediaPlayer2.reset();
						mediaPlayer2.setDataSource(file
								.getPath());
						mediaPlayer2.prepare();
						// The seek bar counts whole seconds, matching the seekTo(progress * 1000)
						// in its listener.
						skPlayAudio
								.setMax(mediaPlayer2
										.getDuration() / 1000);
						// The next load goes into the other player, so the player just prepared
						// stays selected for the seek bar and play button until the next
						// question's audio is loaded. Set before the post, so the play button
						// starts this player.
						dangdung = 2;
						if (!stop) {
							mHandler.post(new Runnable() {
								public void run() {
									btnPlayAudio.setTag("Play");
									pbPlayer.setVisibility(View.INVISIBLE);
									btnPlayAudio
											.setVisibility(View.VISIBLE);
									skPlayAudio
											.setVisibility(View.VISIBLE);
									btnPlayAudio.setEnabled(true);
									// The tag was just set to "Play", so buttonClick starts the
									// new audio at once.
									buttonClick();
								}
							});
						}
					} else if (dangdung == 2) {
						File file = new MyFunc(context)
								.getFilefromDropbox(
										mp3Url,
										lstQuestion
												.get(gPosition)
												.getMedia(),
										true);
						mediaPlayer2.pause();
						mediaPlayer1.pause();
						mediaPlayer1.reset();
						mediaPlayer1.setDataSource(file
								.getPath());
						mediaPlayer1.prepare();
						skPlayAudio
								.setMax(mediaPlayer1
										.getDuration() / 1000);
						dangdung = 1;
						if (!stop) {
							mHandler.post(new Runnable() {
								public void run() {
									btnPlayAudio.setTag("Play");
									pbPlayer.setVisibility(View.INVISIBLE);
									btnPlayAudio
											.setVisibility(View.VISIBLE);
									skPlayAudio
											.setVisibility(View.VISIBLE);
									btnPlayAudio.setEnabled(true);
									buttonClick();
								}
							});
						}
					}
					// Recorded only after a successful load, so a failed question is retried when
					// its page is selected again.
					mp3Url_old = mp3Url;
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						public void run() {
							if (new MyFunc(context).isOnline()) {
								btnPlayAudio
										.setTag("");
							} else {
								btnPlayAudio
										.setTag("Please check your internet connection");
							}
							btnPlayAudio.setEnabled(false);
						}
					});
				}
			}
		});
	}

	/**
	 * Marks the activity on this test's row for the question, matching by doingTestID and question
	 * id, on its own thread.
	 */
	@Override
	public void Update_Question_Activity(final String QuestionID,
										 final String activity, final String dateTime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Test_Question mTest_Question = new Test_Question();
				mTest_Question.setTestID(doingTestID);
				mTest_Question.setQuestionID(QuestionID);
				mTest_QuestionHandler.updateActivity(mTest_Question, activity,
						dateTime);
			}
		}).start();
	}

	/**
	 * Runs the test-row update on its own thread so the main thread does not wait on the database.
	 */
	@Override
	public void Update_Test_Activity(final int TestID, final String activity,
									 final String dateTime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mTestHandler.updateActivity(TestID, activity, dateTime);
			}
		}).start();
	}

	@Override
	protected void onStop() {
		// Cancels the countdown and pauses both players while the screen is hidden; onRestart
		// builds a new timer from timeLeft.
		stop = true;
		if (counter != null)
			counter.cancel();
		if (mediaPlayer1 != null) {
			mediaPlayer1.pause();
		}
		if (mediaPlayer2 != null) {
			mediaPlayer2.pause();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from onStop: audio may start again and the countdown goes on from the time left.
		stop = false;
		if (!isFinish) {
			final CountDownTimer stopped = counter;
			// The old tick computes millis / 1000 - 1 - phat, so a duration of (timeLeft + 1 +
			// phat) seconds resumes at the same value: timeLeft 30 and phat 5 give 36000 ms. Ticks
			// and finish reuse the stopped timer's logic.
			counter = new CountDownTimer((long) ((timeLeft + 1 + phat) * 1000), 500) {
				@Override
				public void onTick(long millisUntilFinished) {
					stopped.onTick(millisUntilFinished);
				}

				@Override
				public void onFinish() {
					stopped.onFinish();
				}
			};
			counter.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending update runnables before the players are released, since they call
		// getCurrentPosition on them.
		mHandler.removeCallbacksAndMessages(null);
		loader.shutdown();
		mediaPlayer1.release();
		mediaPlayer2.release();
		super.onDestroy();
	}

	/**
	 * Saves progress, then adds the fragment for the current round to fragment_container, each
	 * given the chosen set; past round 20 the test ends.
	 */
	public void showGameQuestion() {
		updateUserActivity();
		// Score is getScore() plus rounds passed, for example getScore() 7 with question 15 saves
		// 11.
		preferences_edit.putInt("todayQuiz" + new MyFunc(context).getDateFormat().format(new Date()),(getScore()+(question-11))).commit();
		invalidateOptionsMenu();
		// Questions 11 to 20 are the flashcard rounds; the match game covers 11 to 14 in one
		// fragment, then two rounds each of true/false, multiple choice and written. A set with
		// fewer than four open cards matches fewer, and true/false takes the questions left.
		if (question > 20) {
			finishDailyTest();
		} else if (question == 11) {
			getSupportActionBar().setTitle("11-14. Matching flashcards");
			MatchGameFragment fragment = new MatchGameFragment();
			fragment.cardset = set;
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		} else if (question > 11 && question <= 16) {
			TrueFalseGameFragment fragment = new TrueFalseGameFragment();
			fragment.cardset = set;
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
			getSupportActionBar().setTitle(question + ". Flashcard true/false");
		} else if (question == 17 || question == 18) {
			MultipleChoiceGameFragment fragment = new MultipleChoiceGameFragment();
			fragment.cardset = set;
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
			getSupportActionBar().setTitle(question + ". Flashcard multichoice");
		} else if (question == 19 || question == 20) {
			WrittenGameFragment fragment = new WrittenGameFragment();
			fragment.cardset = set;
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
			getSupportActionBar().setTitle(question + ". Flashcard written");
		}
	}

	/**
	 * Stores the current score as text in the user-activity row's String_Related.
	 */
	private void updateUserActivity() {
		if (activityID != 0) {
			UserActivity userActivity = mActivityHandler.getByID(activityID);
			int score = getScore() + (question - 11);
			userActivity.String_Related = score + "";
			mActivityHandler.update(userActivity);
		}
	}

	/**
	 * Stops the countdown, swaps the study view for the result view and saves and shows the final
	 * score; invalidateOptionsMenu redraws the menu from the current timeLeft.
	 */
	public void finishDailyTest() {
		counter.cancel();
		toolbar.setBackgroundColor(getResources().getColor(R.color.mau_blue));
		rlStudy.setVisibility(View.INVISIBLE);
		llResult.setVisibility(View.VISIBLE);
		isFinish = true;
		updateUserActivity();
		preferences_edit.putInt("todayQuiz" + new MyFunc(context).getDateFormat().format(new Date()),(getScore()+(question-11))).commit();
		getSupportActionBar().setTitle("Daily Test");
		((TextView) findViewById(R.id.tvScore)).setText(Html.fromHtml("<big>Finish</big><br>Your score: " + (getScore() + (question - 11))));
		invalidateOptionsMenu();
	}

	/**
	 * Until the test finishes, any menu item, including the up arrow and the clock, saves progress
	 * and opens the exit dialog with the current question id, or null when no questions were
	 * loaded.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!isFinish) {
			updateUserActivity();
			preferences_edit.putInt("todayQuiz" + new MyFunc(context).getDateFormat().format(new Date()),(getScore()+(question-11))).commit();
			AppDialog appDialog = new AppDialog(context);
			appDialog.showDialogExitTest(doingTestID, lstQuestion.isEmpty() ? null : lstQuestion.get(gPosition).ItemID);
			Update_Test_Activity(doingTestID, "Press Home", new MyFunc(context).getDateTimeFormat().format(Calendar.getInstance().getTime()));
		} else {
			return super.onOptionsItemSelected(item);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key saves progress and shows the exit dialog; that
		// press goes no further, so the screen closes only through the dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0) && !isFinish) {
			updateUserActivity();
			preferences_edit.putInt("todayQuiz" + new MyFunc(context).getDateFormat().format(new Date()),(getScore()+(question-11))).commit();
			AppDialog appDialog = new AppDialog(context);
			appDialog.showDialogExitTest(doingTestID, lstQuestion.isEmpty() ? null : lstQuestion.get(gPosition).ItemID);
			Update_Test_Activity(doingTestID, "Press Home", new MyFunc(context).getDateTimeFormat().format(Calendar.getInstance().getTime()));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Example: timeLeft 75.3 shows "1:15". Under a minute the clock shows only when the
		// fractional part is at least 0.5, and a negative timeLeft shows nothing.
		int min = (int) (timeLeft / 60.0f);
		int sec = (int) (timeLeft % 60.0f);
		if (((timeLeft - (int) timeLeft) >= 0.5 && timeLeft < 60) || timeLeft >= 60) {
			if (sec < 10)
				MenuItemCompat.setShowAsAction(menu.add(0, 0, 0, min + ":0" + sec), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			else
				MenuItemCompat.setShowAsAction(menu.add(0, 0, 0, min + ":" + sec), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}
}
