/*
 * Lists the flashcard sets for the current pack: first the sets already in the local sets table,
 * then sets newly downloaded from a remote groups endpoint. onCreate resolves the keyword and pack
 * id from global state, wires up the list, its footer and a download progress dialog, and starts
 * getSetTask. The task fills two temporary lists on a worker thread and hands them to the UI
 * thread twice: through progress value 5 for the local sets, and through result 0 for the newly
 * stored remote sets. gPosition remembers the last opened row, so onResume can refresh that row
 * from the database or drop it. When online, a banner ad may be placed at the bottom.
 */
package activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.SetsHandler;
import database.TermsHandler;

import entity.Set;

import flashcard.Sets;

import fragment.SetDialogFragment;
import fragment.XmlLayoutDialogFragment;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import listview.SetsAdapter;

import others.MyFunc;

public class SetListActivity extends ParentActivity {
	/**
	 * Used as the SetKeyword filter for local sets and as the group path segment of the remote
	 * request. When it equals the user-created keyword, the remote fetch is skipped.
	 */
	public String Keyword;
	public String PackID;
	/**
	 * Copied into the PackID of every set downloaded by getSetTask.
	 */
	public String packID;
	protected SetsHandler mSetsHandler;
	/**
	 * Backing list of lvAdapter. It is changed only from UI-thread callbacks: onProgressUpdate,
	 * onPostExecute, onResume and updateListViewAfterAdd.
	 */
	public ArrayList<Set> m_Objects;
	/**
	 * Filled on the worker thread, then appended to m_Objects when progress value 5 arrives.
	 */
	protected ArrayList<Set> m_Objects_temp;
	/**
	 * Holds only the remote sets stored during this run; they are appended to m_Objects when the
	 * task returns 0.
	 */
	protected ArrayList<Set> m_Objects_temp_online;
	public SetsAdapter lvAdapter;
	public ListView lv;
	protected Context context;
	protected int spositon = 0;
	protected Handler mHandler = new Handler();
	protected boolean empty = true;
	/**
	 * Set to false when fewer than 30 local sets exist or the remote response has no sets.
	 */
	protected boolean boolGetSet = true;
	/**
	 * Volatile because the worker sets it to true and onPostExecute sets it back to false on the
	 * UI thread.
	 */
	protected volatile boolean loading;
	private static final int MENU_HELP = 0;
	private Toolbar toolbar;
	protected TermsHandler mTermsHandler;
	private ProgressDialog progress;
	/**
	 * -1 means no row has been opened yet, so onResume skips its refresh.
	 */
	private int gPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_setlist);
		// Set a toolbar to replace the action bar.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		lv = (ListView) findViewById(R.id.flashcardlist);

		mTermsHandler = new TermsHandler(context);
		mSetsHandler = new SetsHandler(context);

		// A value of -1 selects the user-created pack. Any other value indexes flashcard_keyword,
		// and the pack id uses the 1-based number: index 2 gives "flashcard-" + end_name + "-3".
		int packIndex = Integer.parseInt(MyGlobal.doingPackID);
		if (packIndex == -1) {
			Keyword = MyGlobal.user_create_flashcard_keyword;
			packID = MyGlobal.user_create_flashcard_packid;
		} else {
			Keyword = MyGlobal.flashcard_keyword[packIndex];
			packID = "flashcard-" + MyGlobal.end_name + "-" + (packIndex + 1);
		}
		spositon = 0;
		boolGetSet = true;
		empty = true;
		loading = false;
		m_Objects = new ArrayList<Set>();
		lvAdapter = new SetsAdapter(context, m_Objects);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Stored so that onResume can reload this row after CardListActivity returns.
				gPosition = position;
				Intent intent = new Intent(context, CardListActivity.class);
				// ItemID is kept as a string, so it is parsed to an int for the extra.
				intent.putExtra(MyPref.viewingSetsID,
						Integer.parseInt(m_Objects.get(position).ItemID));
				context.startActivity(intent);
			}
		});
		LayoutInflater inflater = getLayoutInflater();
		// Inflated against lv without attaching, so the list supplies its layout params. Tapping
		// the footer opens the set dialog with no item id, position 0 and the current keyword.
		ViewGroup footer = (ViewGroup) inflater.inflate(
				R.layout.view_listview_footer_empty, lv, false);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFlascardDialog(null, 0, Keyword);
			}
		});
		lv.addFooterView(footer);
		// Horizontal 0–100 bar driven by the task's publishProgress values. Cancel dismisses the
		// dialog and finishes the activity.
		progress = new ProgressDialog(context);
		progress.setTitle("Please wait!");
		progress.setMessage("Downloading...");
		progress.setProgress(0);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setCancelable(false);
		progress.setButton(ProgressDialog.BUTTON_NEGATIVE,
				"Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						progress.dismiss();
						((Activity) context).finish();
					}
				});
		// loading was just reset to false, so the task starts on every onCreate. The thread pool
		// executor lets it run alongside other AsyncTasks instead of queuing serially.
		if (!loading) {
			new getSetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		if (new MyFunc(context).isOnline()) {
			if (MyGlobal.show_admob) {
				//============ADMOB===================================
				AdView adView_admob = new AdView(this);
				// A fixed id is needed so the content layout below can be positioned ABOVE the ad
				// through a layout rule.
				adView_admob.setId(69);
				adView_admob.setAdSize(AdSize.SMART_BANNER);
				adView_admob.setAdUnitId(MyGlobal.Ad_ID_B);
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.tab_do_quiz);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rl.addView(adView_admob, layoutParams);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView_admob.loadAd(adRequest);
				RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// Squeezes the content between the toolbar and the bottom banner so the banner
				// does not overlap the list.
				rParam.addRule(RelativeLayout.ABOVE, adView_admob.getId());
				rParam.addRule(RelativeLayout.BELOW, toolbar.getId());
				RelativeLayout content_layout = (RelativeLayout) findViewById(R.id.content_layout);
				content_layout.setLayoutParams(rParam);
				// ============END ADMOB=================================
			} else if (MyGlobal.show_airpush) {
			}
		}
	}

	/**
	 * Result codes: 0 means finished, including when the remote step is skipped; 1 means a
	 * not-found response; 2 means another I/O failure; 5 means an empty remote response. Progress
	 * value 5 is the signal to merge local sets; the other values only move the bar.
	 */
	public class getSetTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			loading = true;
			m_Objects_temp = new ArrayList<Set>();
			m_Objects_temp_online = new ArrayList<Set>();
			List<Set> list_cardset;
			if (Keyword == null) {
				list_cardset = mSetsHandler.getAllBy(null, null, "SetTitle asc");
			} else {
				list_cardset = mSetsHandler.getAllBy("SetKeyword=?",
						new String[] { Keyword }, "SetTitle asc");
			}

			if (list_cardset.size() < 30) {
				boolGetSet = false;
			}
			if (list_cardset.size() != 0) {
				for (Set set : list_cardset) {
					m_Objects_temp.add(set);
				}
			} else {
				// mHandler was created on the UI thread, so the dialog is shown there. The dialog
				// appears only when there are no local sets to display.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						progress.show();

					}
				});
			}
			// onProgressUpdate reacts to 5 by moving m_Objects_temp into the visible list before
			// the network work starts.
			publishProgress(5);
			if (!Keyword.equals(MyGlobal.user_create_flashcard_keyword)) {

				InputStream in;
				HttpsURLConnection urlConnection = null;
				try {
					// The base URL can be overridden through the quizlet.url system property;
					// otherwise the public API host is used.
					URL url = new URL(
							System.getProperty("quizlet.url", "https://api.quizlet.com") + "/2.0/groups/"
									+ Keyword
									+ "/sets?client_id="
									+ "YOUR_CLIENT_ID"
									+ "&whitespace=1");
					urlConnection = (HttpsURLConnection) url
							.openConnection();
					in = new BufferedInputStream(urlConnection.getInputStream());
					publishProgress(10);
					// convert inputstream to string
					StringWriter writer = new StringWriter();
					String content = SetListActivity.convertStreamToString(in);
					publishProgress(15);
					// Map to object
					Sets list_sets[];
					// Gson maps the JSON array into Sets objects. An empty body yields null, which
					// the next check handles.
					list_sets = new Gson().fromJson(content, Sets[].class);
					publishProgress(20);
					if (list_sets == null || list_sets.length == 0) {
						boolGetSet = false;
						// onPostExecute has no branch for 5, so it only dismisses the dialog and
						// clears loading.
						return 5;
					}
					int x = 0;
					for (Sets card_sets : list_sets) {
						x++;
						// Maps items 1..n onto 21..100 with integer division. For n = 3 this gives
						// 46, 73 and 100. The value is never 5, so the local list is not merged
						// twice.
						publishProgress((x * 80) / list_sets.length + 20);
						Set mCardSet = new Set();
						mCardSet.ItemName = card_sets.getTitle();
						mCardSet.ItemID = "" + card_sets.getId();
						mCardSet.ItemDescription = card_sets.getDescription();
						mCardSet.setCreated_by(card_sets.getCreated_by());
						mCardSet.setTerm_count(card_sets.getTerm_count());
						mCardSet.setHas_images(card_sets.getHas_images());
						mCardSet.setKeyword(Keyword);
						mCardSet.PackID = packID;
						mCardSet.type = 1;
						mCardSet.setLang_terms(card_sets.getLang_terms());
						mCardSet.setLang_definitions(card_sets
								.getLang_definitions());
						// Cleared as soon as any remote set is parsed, even if that set is not
						// stored.
						empty = false;
						// A set is stored only if it is not yet in the local database, has terms,
						// and has at least 6 of them. Terms are written before the set row. Sets
						// already stored locally are not added again, since the local query can
						// list them.
						if (mSetsHandler.getByID(card_sets.getId()) == null
								&& card_sets.getTerms() != null
								&& card_sets.getTerm_count() >= 6) {
							mTermsHandler.addlist(card_sets.getTerms(),
									mCardSet);
							mCardSet.setLang_terms(card_sets.getLang_terms());
							mCardSet.setLang_definitions(card_sets
									.getLang_definitions());
							mSetsHandler.add(mCardSet);
							m_Objects_temp_online.add(mCardSet);
						}

					}
				} catch (FileNotFoundException e) {
					return 1;
				} catch (IOException e) {
					return 2;
				} finally {
					// Disconnecting closes the stream read above and releases the socket.
					if (urlConnection != null)
						urlConnection.disconnect();
				}
			}
			// Also reached when the remote fetch is skipped for the user-created keyword.
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values[0] == 5) {
				m_Objects.addAll(m_Objects_temp);
				lvAdapter.notifyDataSetChanged();
			}
			// Value 5 also moves the bar, so the dialog shows 5% after the local read.
			progress.setProgress(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			progress.dismiss();
			if (result == 0) {
				// Newly downloaded sets are appended after the local ones, without re-sorting by
				// title.
				m_Objects.addAll(m_Objects_temp_online);
				lvAdapter.notifyDataSetChanged();
			} else if (result == 1) {
				Toast.makeText(
						context,
						"No result found, please try again with a different search",
						Toast.LENGTH_LONG).show();
			} else if (result == 2) {
				Toast.makeText(context,
						"Please check your internet connection",
						Toast.LENGTH_SHORT).show();
			}
			loading = false;
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		// gPosition is not reset, so the same row is re-checked on every resume. The size check
		// guards against the row having been removed already.
		if (gPosition != -1 && lvAdapter != null && gPosition < m_Objects.size()) {
			SetsHandler mSetsHandler = new SetsHandler(context);
			Set set = mSetsHandler.getByID(Long
					.parseLong(m_Objects.get(gPosition).ItemID));
			// A missing row means the set was deleted while the card list was open.
			if (set == null) {
				m_Objects.remove(gPosition);
			} else {
				m_Objects.get(gPosition).ItemName = set.ItemName;
				m_Objects.get(gPosition).setTerm_count(set.getTerm_count());
			}
			lvAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	public void getFlascardDialog(String itemID, int itemPosition,
			String keyword) {
		gPosition = itemPosition;
		// context is this activity, so the cast reaches its support fragment manager.
		FragmentManager fm = ((AppCompatActivity) context)
				.getSupportFragmentManager();
		SetDialogFragment mSetDialogFragment = new SetDialogFragment();
		mSetDialogFragment.itemID = itemID;
		mSetDialogFragment.keyword = keyword;
		mSetDialogFragment.show(fm, "");
	}

	/**
	 * The \A delimiter makes the whole stream one token, so the full body is returned; an empty
	 * stream gives "".
	 */
	static String convertStreamToString(InputStream is) {
		Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Places Help in the overflow menu only, never on the toolbar.
		MenuItemCompat.setShowAsAction(
				menu.add(0, MENU_HELP, 0, "Help"),
				MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_HELP:
			FragmentManager fm = getSupportFragmentManager();
			XmlLayoutDialogFragment mXmlLayoutDialogFragment = new XmlLayoutDialogFragment();
			// The dialog inflates the flashcard tutorial layout rather than a fixed view.
			mXmlLayoutDialogFragment.xmlLayout = R.layout.tutorial_flashcard;
			mXmlLayoutDialogFragment.show(fm, "fragment_edit_name");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Appends at the end rather than in title order, and sets the tween flag before refreshing the
	 * adapter.
	 */
	public void updateListViewAfterAdd(Set set) {
		set.tween = true;
		m_Objects.add(set);
		lvAdapter.notifyDataSetChanged();
	}

}
