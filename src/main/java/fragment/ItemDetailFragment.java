/*
 * Shows a dialog that pages through one or more MItem entries in a ViewPager, and the integer type
 * picks both which pages exist and how each page is drawn. onCreateView fills list_item from the
 * database or from mItem itself, then attaches ItemPagerAdapter. For each page the adapter reads
 * list_item and type and builds a TextView, an inflated flashcard layout, or a WebView with a
 * progress bar. The page-change listener keeps gposition in step with the visible page, so the
 * mark icon and its click dialog act on the current entry. mItem and type are saved in the Bundle,
 * so a recreated dialog rebuilds the same pages.
 */
package fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.ChoiceHandler;
import database.QuestionHandler;
import database.TermsHandler;

import entity.Choice;
import entity.MItem;
import entity.Question;

import entity_display.MTerms;

import java.util.ArrayList;
import java.util.List;

import others.AppDialog;
import others.MyFunc;
import others.MyImageGetter;

import ui.SmoothProgressBar;

/**
 * Dialog that pages through one item, or through every term of a flashcard set, according to type.
 * mItem and type must both be set before the view is created; they are kept across recreation.
 */
public class ItemDetailFragment extends DialogFragment {


    /**
     * Item this dialog shows. For type 1 its ItemID names the set whose terms are loaded; for type
     * 0 its ItemDescription is overwritten with the built question text.
     */
    public MItem mItem;

    /**
     * Returns a bare instance; the caller must still assign mItem and type before the view is
     * created, since onCreateView reads both.
     */
    public static ItemDetailFragment newInstance() {
        return new ItemDetailFragment();
    }

    //0:question
    //1:Flashcards
    //2:Website
    //3:News
    public int type;
    /**
     * Set to the hosting activity at the start of onCreateView; the adapter, the handlers and the
     * dialogs use it later.
     */
    Context context;

    TextView tvTitle;
    ImageView imMark;

    /**
     * Pack of the question, read in type 0 and passed to MyImageGetter so that images in the
     * question HTML resolve against it.
     */
    String PackID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        context = getActivity();

        if (savedInstanceState != null) {
            // Parses back the JSON written in onSaveInstanceState, giving a new MItem object
            // rather than the one the caller assigned.
            mItem = new Gson().fromJson(savedInstanceState.getString("mItem"), MItem.class);
            type = savedInstanceState.getInt("type");
        }

        if (getDialog() != null) {
            // Removes the dialog's title bar and makes its window background transparent, so only
            // the inflated layout is drawn.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        View rootview;
        rootview = inflater.inflate(R.layout.fragment_itemdetail, container, false);


        pager_tab_strip = (PagerTabStrip) rootview.findViewById(R.id.pager_tab_strip);

        tvTitle = (TextView) rootview.findViewById(R.id.tvTitle);

        // Converts the current pixel size back to sp by dividing by scaledDensity, then multiplies
        // by ScreenScale; for example, 32px at scaledDensity 2 and ScreenScale 1.25 gives 20sp.
        tvTitle.setTextSize(tvTitle.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);

        imMark = (ImageView) rootview.findViewById(R.id.imMark);


        // Type 0 gives one page holding the question text followed by its choices, lettered in
        // list order.
        if (type == 0) {


            ChoiceHandler mChoiceHandler = new ChoiceHandler(context);

            QuestionHandler mQuestionHandler = new QuestionHandler(context);

            Question question = mQuestionHandler.getByID(mItem.ItemID);

            // Choices are fetched by question ID with no ordering argument, so the letters follow
            // whatever order the handler returns.
            List<Choice> list_choice = mChoiceHandler.getAllBy("QuestionID=?", new String[]{mItem.ItemID}, null);

            String s = "";

            int i = 0;

            s = mItem.getItemName() + "<br>";

            for (Choice choice : list_choice) {
                // Each letter is 'A' plus the running index, so the first three choices become A.,
                // B. and C.; every line ends in a <br> for Html.fromHtml.
                s = s + (char) ('A' + i++) + ". " + choice.getChoiceName() + "<br>";

            }

            // Precondition: ItemID must match a stored question, since its PackID is read without
            // a check.
            PackID=question.PackID;

            // The built HTML replaces mItem's description, so the type 0 page renders it from
            // list_item.
            mItem.ItemDescription = s;

            list_item.add(mItem);

            tvTitle.setText("Question");

        } else if (type == 1) {
            // Type 1 gives one page per term of the set whose ID is mItem.ItemID, with the set
            // name as the title and the page strip shown.
            TermsHandler mTermsHandler = new TermsHandler(context);

            tvTitle.setText(mItem.getItemName());
            List<MTerms> list_old = mTermsHandler.getAllBy("SetsID=?", new String[]{mItem.ItemID}, null);
            {


                for (MTerms mTerms : list_old) {
                    // This local MItem shadows the field, so each term gets its own entry while
                    // the field keeps the set.
                    MItem mItem = new MItem();
                    mItem.ItemName = mTerms.getTerm();

                    if (mTerms.getImage() != null && mTerms.getImage().getUrl() != null) {
                        // Terms with an image URL get only an [Image] marker after the definition;
                        // the page shows no image.
                        mItem.ItemDescription = mTerms.getDefinition() + "<br>" + "[Image]";
                    } else
                        mItem.ItemDescription = mTerms.getDefinition();

                    // ItemID and mark are copied from the term, so the mark dialog and
                    // change_mark_icon act on that term.
                    mItem.ItemID = mTerms.ItemID;

                    mItem.mark=mTerms.mark;

                    mItem.type = 4;

                    list_item.add(mItem);
                }
            }

            // The mark icon appears only when the set has at least one term, because the click
            // handler and change_mark_icon index list_item by gposition.
            if (list_item.size() > 0)
                imMark.setVisibility(View.VISIBLE);
            imMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Hands the entry of the selected page, tracked through gposition, and the
                    // icon view to the mark dialog.
                    new AppDialog(context).mark_click_dialog(list_item.get(gposition),imMark);

                }
            });

            // Sets the icon for page 0 now, because onPageSelected does not fire for the first
            // page; a set without terms shows no icon.
            if (list_item.size() > 0)
                change_mark_icon(gposition);

            pager_tab_strip.setVisibility(View.VISIBLE);

        } else if (type == 2) {
            // Type 2 gives a single page whose ItemDescription is loaded as a URL in a WebView.
            list_item.add(mItem);
            tvTitle.setText(mItem.getItemName());
        } else if (type == 3) {
            // Type 3 gives a single page whose ItemID is loaded as the URL.
            list_item.add(mItem);

            tvTitle.setText("News");

        }

        pager = (ViewPager) rootview.findViewById(R.id.pager);

        adapter = new ItemPagerAdapter();


        // The adapter is attached only after list_item is complete, because getCount reads its
        // size directly and no change notification is ever sent.
        pager.setAdapter(adapter);


        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps gposition equal to the selected page so that the mark click handler and
                // the icon tint use that page's entry.
                gposition = i;
                change_mark_icon(gposition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return rootview;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mItem goes in as Gson JSON and type as an int; list_item is not saved, since
        // onCreateView rebuilds it from these two.
        outState.putString("mItem", new Gson().toJson(mItem, MItem.class));
        outState.putInt("type", type);
    }

    /**
     * Index in list_item of the selected page; it starts at 0 to match the pager's first page.
     */
    int gposition = 0;

    /**
     * Reloads the vector mark icon, then tints it by the entry's mark: 1 gives yellow, 2 dark
     * slate gray, and any other value clears the tint. The position must be a valid list_item
     * index.
     */
    void change_mark_icon(int postion) {

        imMark.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.ic_mark, null));
        int mark = list_item.get(postion).mark;
        if (mark == 1) {
            MyFunc.changeTintColor(imMark, context.getResources().getColor(R.color.mau_yellow));
        } else if (mark == 2) {
            MyFunc.changeTintColor(imMark, context.getResources().getColor(R.color.mau_darkslategray));
        } else {

            imMark.clearColorFilter();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {

            int dialogWidth = getDialog().getWindow().getAttributes().width;
            Display display = getActivity().getWindowManager().getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);

            // full screen width minus 24dp
            int width = size.x
                    - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                    getResources().getDisplayMetrics());

            // Keeps the window's existing height and replaces only the width; on a 1080px display
            // at density 3, 24dp is 72px, so the width becomes 1008px.
            int height = getDialog().getWindow().getAttributes().height;

            getDialog().getWindow().setLayout(width, height);
        }

    }

    /**
     * Pages of the pager, filled in onCreateView and read by the adapter, the mark handler and
     * change_mark_icon.
     */
    private final List<MItem> list_item = new ArrayList<MItem>();


    private ItemPagerAdapter adapter;

    private ViewPager pager;

    private PagerTabStrip pager_tab_strip;

    /**
     * Builds each page's view from list_item and type and adds it to the container itself. It
     * returns that same view as the key, which isViewFromObject compares by identity.
     */
    public class ItemPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list_item.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {


            // Titles show the position plus one over the total, so the second of five pages reads
            // 2/5.
            return String.valueOf(position + 1) + "/" + String.valueOf(list_item.size());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View rootView = null;

            if (type == 0) {


                TextView textView = new TextView(context);

                rootView = textView;

                // Uses the same sp conversion and ScreenScale factor as the title.
                textView.setTextSize(textView.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);


                container.addView(rootView, 0);


                ((TextView) rootView).setPadding(MyGlobal.fivedp * 2, MyGlobal.fivedp, 0, 0);

                // The question HTML is parsed with MyImageGetter, given scale 3.5 and PackID, so
                // <img> tags in question or choice text are resolved; ScrollingMovementMethod then
                // lets long text scroll within the page.
                Spanned spanned = Html.fromHtml(list_item.get(position).ItemDescription, new MyImageGetter(3.5f, PackID, context), null);

                ((TextView) rootView).setText(spanned);

                ((TextView) rootView).setMovementMethod(new ScrollingMovementMethod());

                ((TextView) rootView).setBackgroundColor(Color.WHITE);


            } else if (type == 1) {


                // Inflated without a parent, since the view is added to the container below; the
                // term and its definition are shown, and the definition is parsed as HTML so the
                // <br> before [Image] breaks the line.
                rootView = LayoutInflater.from(context).inflate(R.layout.view_flashcard_manager, null);


                TextView tvterm = (TextView) rootView.findViewById(R.id.tvTerm);

                tvterm.setText(list_item.get(position).getItemName());

                tvterm.setTextSize(tvterm.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);

                LinearLayout layoutterm = (LinearLayout) rootView.findViewById(R.id.layoutterm);
                layoutterm.setBackgroundColor(Color.WHITE);


                TextView tvdefinitation = (TextView) rootView.findViewById(R.id.tvDef);


                tvdefinitation.setTextSize(tvdefinitation.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);

                tvdefinitation.setText(Html.fromHtml(list_item.get(position).ItemDescription));


                container.addView(rootView, 0);


            } else if (type == 2 || type == 3) {
                // Types 2 and 3 share a vertical layout: an indeterminate progress bar, then a
                // JavaScript-enabled WebView. The bar is hidden when the page finishes loading.
                final WebView wb = new WebView(context);

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);

                final SmoothProgressBar pb=new SmoothProgressBar(context);

                pb.setIndeterminate(true);
                pb.setSmoothProgressDrawableColors(context.getResources().getIntArray(R.array.colors));

                layout.addView(pb,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                wb.getSettings().setJavaScriptEnabled(true);

                if (type == 2)
                    wb.loadUrl(list_item.get(position).ItemDescription);
                else
                    wb.loadUrl(list_item.get(position).ItemID);


                // Enables pinch zoom while keeping the on-screen zoom buttons hidden.
                wb.getSettings().setBuiltInZoomControls(true);
                wb.getSettings().setDisplayZoomControls(false);


                wb.setWebViewClient(new WebViewClient() {


                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // mp3 links are played in an audio dialog instead of the WebView
                        boolean b = url.endsWith(".mp3");

                        if (b) {
                            new AppDialog(context).ShowDialogAudio(url,null).show();

                        }
                        // Returning true stops the WebView from navigating to the mp3 link; any
                        // other URL returns false and loads in place.
                        return b;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        pb.setVisibility(View.GONE);
                    }
                });



                rootView = layout;


                // The WebView is added after the progress bar, so the bar sits above the page.
                layout.addView(wb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                container.addView(rootView, 0);


            }

            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the view that instantiateItem added, since that view is also the key object
            // passed back here.
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }
    }

}
