/*
 * Shows a news list in a RecyclerView and can read the items aloud with a text-to-speech engine
 * while an animated newscaster is shown. Each update() call builds a new empty list and adapter,
 * then runs getNewsTask on a thread pool. The task fetches the RSS feeds and an optional search
 * feed, then reads a page of stored rows, and pushes each batch to the UI thread through
 * onProgressUpdate. Speaking starts at the first visible item. readItem splits an item into
 * sentences, and the utterance listener's onDone moves to the next sentence, then to the next
 * item, until isSpeaking is cleared.
 */
package fragment;

import activity.NewsActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.NewsHandler;

import entity.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import others.MyFunc;
import others.RSSHandler;

import recyclerview.NewsAdapter;

import ui.SnappingLinearLayoutManager;
import ui.ViewBlinker;

import static controlvariable.MyGlobal.News_language;
import static controlvariable.MyGlobal.Search_news;

public class NewsFragment extends Fragment {
    /**
     * Set only inside the engine's init callback, and each assignment is followed by
     * invalidateOptionsMenu so the menu is rebuilt from the new value.
     */
    public boolean tts_supported = false;

    private SnappingLinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private ArrayList<News> list_news = new ArrayList<News>();
    private Context context;
    private NewsHandler mNewsHandler;
    /**
     * Cleared when a stored-rows query comes back empty. The scroll listener asks for more pages
     * only while this is true.
     */
    private boolean getOffline = true;
    /**
     * Becomes true once any batch has put at least one item in list_news. Nothing in this class
     * sets it back to false.
     */
    public boolean readyforNewsCaster = false;
    private NewsAdapter mAdapter;
    private TextView tvError, tvSubtitle;
    /**
     * Reset to 0 by every update() and used to build the OFFSET of the stored-rows query.
     */
    private int page = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean updateOnline = true;

    private View llNewsCaster;
    private ImageView imgNewsCaster, imNewsCasterMouth;
    private ViewBlinker blinkerMouth;
    private Switch swGender;

    private TextToSpeech tts;

    /**
     * Sentences of the item being read (arr), the index of the sentence now spoken (sentence), and
     * that item's index in list_news (gposition). All three are rewritten by readItem and advanced
     * by onDone.
     */
    private String[] arr;
    private int sentence = 0;
    private int gposition = 0;
    private String tts_text;
    /**
     * Checked by tts() before speaking and by onDone before moving on, so clearing it ends the
     * reading chain after the current utterance.
     */
    public boolean isSpeaking = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        mNewsHandler = new NewsHandler(context);

        final View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        tvError = (TextView) rootView.findViewById(R.id.tvError);
        tvSubtitle = (TextView) rootView.findViewById(R.id.tvSubtitle);
        // The error view doubles as the retry button, since clicking it runs update() again.
        tvError.setText(Html.fromHtml(getString(R.string.collection_error) + "<br>&nbsp;<br>&nbsp;<br><b>TRY AGAIN</b>"));

        ImageView world_map = (ImageView) rootView.findViewById(R.id.world_map);

        Animation shake = AnimationUtils.loadAnimation(context, R.anim.world);
        world_map.startAnimation(shake);

        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update();
            }
        });
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        llNewsCaster = rootView.findViewById(R.id.llNewsCaster);
        imgNewsCaster = (ImageView) rootView.findViewById(R.id.imgNewsCaster);
        imNewsCasterMouth = (ImageView) rootView.findViewById(R.id.imgMouth);
        // Toggles the mouth image while an utterance plays. It is started in onStart and stopped
        // in onDone and forceStopSpeak.
        blinkerMouth = new ViewBlinker(imNewsCasterMouth, 150);
        swGender = (Switch) rootView.findViewById(R.id.swGender);
        swGender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked shows the man drawables and checked shows the other pair. Only the
                // images change, not the voice.
                if (!isChecked) {
                    imgNewsCaster.setImageResource(R.drawable.ic_newscaster_man);
                    imNewsCasterMouth.setImageResource(R.drawable.ic_newscaster_man_mouth);
                } else {
                    imgNewsCaster.setImageResource(R.drawable.ic_newscaster);
                    imNewsCasterMouth.setImageResource(R.drawable.ic_newscaster_mouth);
                }
            }
        });

        mLayoutManager = new SnappingLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.mau_pink));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                update();
            }
        });
        // Creates the engine once per view, before the first update(). Its language is the
        // News_language value read at this moment.
        checkTTS(new Locale(News_language));

        mRecyclerView.setLayoutManager(mLayoutManager);

        update();

        if (Build.VERSION.SDK_INT >= 15) {
            // Only API 15 and up get this listener. Older devices speak each item as one utterance
            // with no chaining.
            mUtteranceProgressListener = new UtteranceProgressListener() {
                @Override
                public void onStart(final String utteranceId) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            tvSubtitle.setText(tts_text);
                            blinkerMouth.startBlinking();
                        }
                    });
                }

                @Override
                public void onError(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    blinkerMouth.stopBlinking();

                    // After forceStopSpeak or stopSpeak has cleared the flag, the finishing
                    // utterance's onDone does nothing, which ends the chain.
                    if (isSpeaking) {
                        if (++sentence < arr.length) {
                            // A "pause" entry waits 300 ms on the callback thread, then speaks a
                            // single space. That space's own onDone advances to the next sentence.
                            if (arr[sentence].equals("pause")) {
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                tts(" ", News_language);
                            } else {
                                tts_text = arr[sentence];
                                tts(tts_text, News_language);
                            }
                        } else if (gposition < list_news.size() - 1) {
                            readItem(++gposition);
                        } else {
                            // The closing line is spoken while isSpeaking is still true. stopSpeak
                            // then clears the flag, so this utterance's onDone does not start
                            // anything new.
                            tts_text = "Thanks for listening and we’ll speak with you again soon";
                            tts(tts_text, News_language);
                            stopSpeak();
                        }
                    }
                }
            };
        }
        return rootView;
    }

    /**
     * Does nothing when the list is empty. Otherwise reading starts from the first visible row and
     * the menu is rebuilt to reflect the new state.
     */
    public void startSpeak() {
        if (list_news.size() > 0) {
            tvSubtitle.setText("Please wait!");
            isSpeaking = true;

            readItem(mLayoutManager.findFirstVisibleItemPosition());

            llNewsCaster.setVisibility(View.VISIBLE);
            ((NewsActivity) context).invalidateOptionsMenu();
        }
    }

    public void stopSpeak() {
        isSpeaking = false;

        ((NewsActivity) context).invalidateOptionsMenu();
    }

    public void forceStopSpeak() {
        blinkerMouth.stopBlinking();
        tvSubtitle.setText("Thanks for listening and we’ll speak with you again soon");
        isSpeaking = false;
        if (tts != null) {
            tts.stop();
        }
        ((NewsActivity) context).invalidateOptionsMenu();
    }

    /**
     * Scrolls the list to the item and then speaks its first sentence. Everything after that is
     * driven by the utterance listener.
     */
    public void readItem(int position) {
        gposition = position;
        mRecyclerView.smoothScrollToPosition(position);

        if (Build.VERSION.SDK_INT >= 15) {
            // For example, title "Rain. Floods" with description "Roads shut" gives "Rain. Floods.
            // pause. Roads shut. pause. pause", which splits into Rain, Floods, pause, Roads shut,
            // pause, pause. Splitting only on ". " means a period without a following space stays
            // inside a sentence.
            String read = Html.fromHtml(list_news.get(position).ItemName).toString()
                    + ". " + "pause" + ". "
                    + Html.fromHtml(list_news.get(position).ItemDescription).toString()
                    + ". " + "pause" + ". " + "pause";
            arr = Html.fromHtml(read).toString().split("\\. ");

            sentence = 0;
            // The listener is attached on every read because mUtteranceProgressListener is
            // assigned in onCreateView only on API 15 and up.
            tts.setOnUtteranceProgressListener(mUtteranceProgressListener);
            tts_text = arr[0];
            tts(tts_text, News_language);
        } else {
            // Title and description are joined with no separator and spoken as one utterance.
            tts_text = list_news.get(position).ItemName + list_news.get(position).ItemDescription;
            tts(tts_text, News_language);
        }
    }

    public void update() {
        // Before onCreateView has run there are no views, so the call is ignored.
        if (mRecyclerView != null) {
            // A new list object is created because the background task and adapter work on
            // list_news. The previous adapter keeps the old list.
            list_news = new ArrayList<News>();
            mAdapter = new NewsAdapter(list_news, context);
            mRecyclerView.setAdapter(mAdapter);
            updateOnline = true;
            page = 0;

            tvError.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(true);
            getOffline = true;
            // Runs on the shared thread pool rather than the serial executor, so a second update()
            // can run alongside an earlier task.
            new getNewsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Calls onLoadMore with an increasing page number when the user scrolls near the end. It waits
     * after each request until the item count grows past the count seen before.
     */
    public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        private int previousTotal = 0;
        private boolean loading = true;
        private int visibleThreshold = 5;
        int firstVisibleItem, visibleItemCount, totalItemCount;

        private int current_page = 0;

        private LinearLayoutManager mLinearLayoutManager;

        public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
            this.mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // For example, with previousTotal 0 and loading true, a count of 10 clears loading and
            // stores 10. With 4 rows visible and the first at 1, 10 - 4 <= 1 + 5, so page 1 is
            // requested and loading stays true until the count passes 10.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && getOffline) {
                current_page++;

                onLoadMore(current_page);

                loading = true;
            }
        }

        public abstract void onLoadMore(int current_page);
    }

    /**
     * Batches are published one by one so that rows appear as each source finishes. A null batch
     * means a failed source and makes the error view visible.
     */
    public class getNewsTask extends AsyncTask<String, ArrayList<News>, ArrayList<News>> {
        @Override
        protected ArrayList<News> doInBackground(String... params) {
            mNewsHandler.updateAllOld();
            // Both conditions are needed. updateOnline is set by update(), and isOnline checks the
            // connection.
            if (updateOnline && new MyFunc(context).isOnline()) {
                // Clears the list the adapter shows, so the online results replace whatever was
                // there.
                list_news.clear();

                // RSS
                // A feed that fails shows the retry view, and the remaining feeds are still read.
                for (String feed : MyGlobal.rss_links) {
                    try {
                        RSSHandler rh = new RSSHandler();
                        ArrayList<News> listnews = rh.getLatestArticles(feed);
                        // The list published is the one addlist returns, not the raw feed result.
                        ArrayList<News> list_checked = mNewsHandler.addlist(listnews);
                        publishProgress(list_checked);
                    } catch (Exception e) {
                        publishProgress((ArrayList<News>) null);
                    }
                }

                // SEARCH
                if (!Search_news.equals("")) {
                    try {
                        // The base address comes from the news.url system property and falls back
                        // to the default. Spaces in the search text become %20, and the language
                        // goes in the ned parameter.
                        String feed = System.getProperty("news.url", "https://news.google.com") + "/news/feeds?q=" + Search_news.replace(" ", "%20") + "&output=rss&&ned=" + News_language;
                        RSSHandler rh = new RSSHandler();
                        ArrayList<News> listnews = rh.getLatestArticles(feed);
                        ArrayList<News> list_checked = mNewsHandler.addlist(listnews);
                        publishProgress(list_checked);
                    } catch (Exception e) {
                        publishProgress((ArrayList<News>) null);
                    }
                }
            } else {
                // Being offline shows the error view, but the stored rows below are still read and
                // shown.
                publishProgress((ArrayList<News>) null);
            }
            // Local database
            try {
                // Returns at most 10 rows stored before this run (updateAllOld; the new ones are
                // listed above), newest first, leaving out rows whose Mark is 2. NewsStatus has no
                // declared type, so its parameter is cast to compare as a number. An empty result
                // clears getOffline, which stops the scroll listener from asking for more.
                ArrayList<News> list = mNewsHandler.getAllBy("Mark<>? and NewsStatus=CAST(? AS INTEGER)", new String[]{"2", "1"}, "Time desc limit 10 offset " + (page-1) * 10);
                if (list.size() == 0)
                    getOffline = false;

                publishProgress(list);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(ArrayList<News>... values) {
            // A null batch only reveals the error view and does not hide items already listed.
            if (values[0] != null) {
                list_news.addAll(values[0]);
                mAdapter.notifyDataSetChanged();
            } else {
                tvError.setVisibility(View.VISIBLE);
            }
            // Any non-empty list enables the newscaster and rebuilds the menu. This runs after
            // every batch, including failed ones.
            if (list_news.size() >= 1) {
                readyforNewsCaster = true;
                ((NewsActivity) context).invalidateOptionsMenu();
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(ArrayList<News> news) {
            // Stops the refresh spinner started in update(), once all sources and the stored page
            // have been published.
            swipeRefreshLayout.setRefreshing(false);
            super.onPostExecute(news);
        }
    }

    UtteranceProgressListener mUtteranceProgressListener;

    // Use Regular TTS
    public void tts(String word, String language) {
        if (language != null) {
            // Setting locale
            Locale locale = new Locale(language);

            int result = tts.setLanguage(locale);

            if((result == TextToSpeech.LANG_MISSING_DATA ||
                    result ==TextToSpeech.LANG_NOT_SUPPORTED)) {
                Toast.makeText(context, locale.getDisplayLanguage() +
                        " is not supported", Toast.LENGTH_SHORT).show();
            } else if (isSpeaking) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Gives each utterance an id, which the engine needs before it will send onStart
                // and onDone for it.
                map.put("utteranceId", "" + System.currentTimeMillis());
                // QUEUE_FLUSH drops anything still queued, so only the newest sentence plays.
                tts.speak(word, TextToSpeech.QUEUE_FLUSH, map);
            }
        }
    }

    // TTS All
    private void checkTTS(final Locale locale) {
        // The engine is bound to the Google package by name, and its init result arrives
        // asynchronously in onInit.
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                // The package check comes before the status check. When the package is missing,
                // the install dialog is shown and tts_supported keeps its last value.
                if (!isPackageInstalled(context.getPackageManager(), googleTtsPackage)) {
                    confirmDialog();
                } else if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(locale);
                    if((result == TextToSpeech.LANG_MISSING_DATA ||
                            result ==TextToSpeech.LANG_NOT_SUPPORTED)) {
                        tts_supported = false;
                        ((Activity) context).invalidateOptionsMenu();
                    } else {
                        tts_supported = true;
                        ((Activity) context).invalidateOptionsMenu();
                    }
                } else {
                    tts_supported = false;
                    ((Activity) context).invalidateOptionsMenu();
                }
            }
        }, googleTtsPackage);
    }

    // TTS Google
    private String googleTtsPackage = "com.google.android.tts";
    /**
     * Returns true only if the package manager finds the package. A lookup failure counts as not
     * installed.
     */
    public static boolean isPackageInstalled(PackageManager pm, String packageName) {
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public void onStop() {
        // Speaking stops here. The engine is shut down with the view, since it is created again
        // only when onCreateView runs.
        if (tts !=null){
            tts.stop();
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Shutting the engine down here matches its creation in onCreateView. Any later call to
        // tts() would use a released engine.
        if (tts != null)
            tts.shutdown();
        super.onDestroyView();
    }

    /**
     * Offers to install the speech engine. Yes opens the store app, and falls back to the store
     * web page when no app handles the market scheme.
     */
    private void confirmDialog() {
        AlertDialog.Builder d = new AlertDialog.Builder(context);
        d.setTitle("Install recommeded speech engine?");
        d.setMessage("Your device isn't using the recommended speech engine. Do you wish to install it?");
        d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + googleTtsPackage)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + googleTtsPackage)));
                }
            }
        });
        d.show();
    }
}
