/*
 * Builds a statistics page by loading the pie.html asset as text and replacing its placeholder
 * tokens with chart rows built from counts in four local tables, then rendering the result in a
 * WebView. Questions and terms get six categories from their Mark and Box columns; articles and
 * notes get bookmarked and mastered counts. When a section's counts sum to zero, its draw call is
 * removed from the script and its error placeholder receives a message. The swipe-refresh spinner
 * mirrors the WebView's load progress.
 */
package activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.ArticleHandler;
import database.NoteHandler;
import database.QuestionHandler;
import database.TermsHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import others.MyFunc;

public class StatisticsActivity extends ParentActivity {

	private WebView webView;

	/**
	 * Base URL for the loaded HTML, so relative references inside it resolve to bundled assets.
	 */
	public static final String ASSET_PATH = "file:///android_asset/";

	private SwipeRefreshLayout swipeRefreshLayout;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Statistics");
		setContentView(R.layout.activity_statistics_layout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Statistics");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.mau_sky));
		// The spinner stays on until page progress reaches 100. A pull-to-refresh only stops the
		// spinner and does not reload anything.
		swipeRefreshLayout.setRefreshing(true);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress < 100) {
					swipeRefreshLayout.setRefreshing(true);
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// try-with-resources closes the asset stream. The file is read in 1 KB chunks into memory
		// and then decoded as UTF-8.
		try (InputStream in = getAssets().open("pie.html")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int count;
			byte[] buffer = new byte[1024];
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			byte[] bytes = out.toByteArray();
			String content = new String(bytes, "UTF-8");

			// display quiz chart
			QuestionHandler mQuestionHandler = new QuestionHandler(context);
			int bookmark, often, sameti, seldom, never, master;
			// Mark 1 is counted as bookmarked and Mark 2 as mastered. Among Mark 0 rows, Box 0 to
			// 3 are labelled often, sometimes, seldom and never missed.
			bookmark = mQuestionHandler.getCount("Mark=?", new String[] { "1" });
			
			often = mQuestionHandler.getCount("Mark=? and Box=?", new String[]{"0","0"});
			sameti = mQuestionHandler.getCount("Mark=? and Box=?", new String[]{"0","1"});
			seldom = mQuestionHandler.getCount("Mark=? and Box=?", new String[]{"0","2"});
			never = mQuestionHandler.getCount("Mark=? and Box=?", new String[]{"0","3"});
			master = mQuestionHandler.getCount("Mark=?", new String[] { "2" });
			// Produces a header row followed by label/number pairs; for example, a bookmark count
			// of 4 gives "['Bookmarked',4]".
			String replaceData = "['Type', 'Number'],"
					+ "['Bookmarked',"
					+ bookmark
					+ "],"
					+ "['Mastered',"
					+ master
					+ "],"
					+ "['Never missed',"
					+ never
					+ "],"
					+ "['Seldom missed',"
					+ seldom
					+ "],"
					+ "['Sometimes missed'," + sameti + "],"
					+ "['Often missed', " + often + "]";
			// String.replace substitutes every occurrence of the token, not just the first.
			content = content.replace("_quizzes_", replaceData);

			// The draw call is removed only if the asset contains exactly this text; otherwise the
			// chart still draws with all-zero data.
			if (bookmark + often + seldom + master + never + sameti == 0) {
				content = content.replace("_quizzeserror_",
						"Data is not yet available");
				content = content.replace(
						"chart.draw(quizzes, options_quiz);", "");
			} else {
				content = content.replace("_quizzeserror_", "");
			}

			// display flashcard chart
			TermsHandler mTermsHandler = new TermsHandler(context);

			// The same six variables are reused for the terms table, so the quiz values are
			// already written into content by this point.
			bookmark = mTermsHandler.getCount("Mark=?", new String[] { "1" });
			often = mTermsHandler.getCount("Mark=? and Box=?", new String[]{"0","0"});
			sameti = mTermsHandler.getCount("Mark=? and Box=?", new String[]{"0","1"});
			seldom = mTermsHandler.getCount("Mark=? and Box=?", new String[]{"0","2"});
			never = mTermsHandler.getCount("Mark=? and Box=?", new String[]{"0","3"});
			master = mTermsHandler.getCount("Mark=?", new String[] { "2" });

			replaceData = "['Type', 'Number'],"
					+ "['Bookmarked',"
					+ bookmark
					+ "],"
					+ "['Mastered',"
					+ master
					+ "],"
					+ "['Never missed',"
					+ never
					+ "],"
					+ "['Seldom missed',"
					+ seldom
					+ "],"
					+ "['Sometimes missed'," + sameti + "],"
					+ "['Often missed', " + often + "]";
			content = content.replace("_flashcards_", replaceData);

			if (bookmark + often + seldom + master + never + sameti == 0) {
				content = content.replace("_flashcardserror_",
						"Data is not yet available");
				content = content.replace(
						"chart.draw(flashcards, options_flashcard);", "");
			} else {
				content = content.replace("_flashcardserror_", "");
			}

			// display article chart
			ArticleHandler mArticleHandler = new ArticleHandler(context);

			bookmark = mArticleHandler.getCount("Mark=?", new String[] { "1" });
			master = mArticleHandler.getCount("Mark=?", new String[] { "2" });

			replaceData = "['Type', 'Number']," + "['Bookmarked'," + bookmark
					+ "]," + "['Mastered', " + master + "]";
			content = content.replace("_lessons_", replaceData);
			// Puts the configured article name, followed by a colon, in place of the label token.
			content = content.replace("article_name_s", MyGlobal.article_name
					+ ":");

			// Only two categories exist for articles, so the empty test sums just these.
			if (bookmark + master == 0) {
				content = content.replace("_lessonserror_",
						"Data is not yet available");
				content = content.replace("chart.draw(lessons, options_article);", "");
			} else {
				content = content.replace("_lessonserror_", "");
			}

			// display note chart
			NoteHandler mNoteHandler = new NoteHandler(context);
			bookmark = mNoteHandler.getCount("Mark=?", new String[] { "1" });
			master = mNoteHandler.getCount("Mark=?", new String[] { "2" });

			replaceData = "['Type', 'Number']," + "['Bookmarked'," + bookmark
					+ "]," + "['Mastered', " + master + "]";
			content = content.replace("_notes_", replaceData);
			if (bookmark + master == 0) {
				content = content.replace("_noteserror_",
						"Data is not yet available");
				content = content.replace(
						"chart.draw(notes, options_note);", "");
			} else {
				content = content.replace("_noteserror_", "");
			}

			// loadDataWithBaseURL is used instead of loadData so that the asset base URL applies
			// to relative paths.
			webView.loadDataWithBaseURL(ASSET_PATH, content, "text/html",
					"utf-8", null);
			webView.requestFocusFromTouch();
		} catch (IOException e) {
			Toast.makeText(context, "Error, Chart cannot be shown!",
					Toast.LENGTH_SHORT).show();
		}

		// Only a warning: the chart is still built from local counts whether or not the device is
		// online.
		if (!new MyFunc(context).isOnline()) {
			Toast.makeText(context, "Please check your Internet connection!",
					Toast.LENGTH_SHORT).show();
		}
	}
}
