/*
 * Fills a RelativeLayout with a tile layout sized from the display and refreshes two count badges
 * on it in the background. display_metro picks the layout: with MyGlobal.cardfirst it is always a
 * Layout_Portrait sized from the shorter side; otherwise it is Layout_Portrait or
 * Layout_Landscape, depending on whether the display is taller than wide. display_metro runs when
 * the view is created and on each configuration change, and always ends in updateCardNumber.
 * updateCardNumber rebuilds the card list on a worker thread and posts the badge changes back to
 * the UI thread, while oldTime limits how often that rebuild starts.
 */
package fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.content.res.AppCompatResources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import entity_display.MLearningfeed;

import java.util.Date;
import java.util.Iterator;

import metro.Layout_Landscape;
import metro.Layout_Portrait;
import metro.SquareLayout;

import others.MyFunc;

import drasavik.DrasavikFragment;

/**
 * Keeps one RelativeLayout for the whole view lifetime; display_metro clears and refills it rather
 * than replacing it, so the view returned from onCreateView stays attached.
 */
public class MainCenterFragment extends Fragment {


    private RelativeLayout relativeLayout;

    private RelativeLayout.LayoutParams mLayoutParams;

    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The hosting activity, which updateCardNumber later casts to Activity to post work to the
        // UI thread.
        context = getActivity();

        relativeLayout = new RelativeLayout(context);

        display_metro();

        return relativeLayout;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Rebuilds the tiles for the new display dimensions inside the same container.
        display_metro();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns 0 when the fullscreen preference is on (its default) or when the system has no
     * status_bar_height resource. Otherwise it returns the status bar height in pixels minus one,
     * so 48 becomes 47.
     */
    public int getStatusBarHeight() {
        int result = 0;
        
        boolean fullscreen = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fullscreen", true);

        if (!fullscreen) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
                if (result > 0)
                    result = result - 1;

            }
        }

        return result;
    }

    public void display_metro() {

        // Removes the old tiles first, so a rebuild after rotation does not stack a second layout.
        relativeLayout.removeAllViews();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display size in pixels; width and height swap on rotation and decide the portrait or
        // landscape branch below.
        int height = display.getHeight();

        int width = display.getWidth();

        mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mLayoutParams.addRule(RelativeLayout.BELOW, 12);

        // With cardfirst the portrait layout is used in both orientations, sized to 0.9375 of the
        // shorter side; a 720 by 1280 display gives 675.
        if (MyGlobal.cardfirst) {
            Layout_Portrait mLayout_Portrait;

            if (width < height)
                mLayout_Portrait = new Layout_Portrait(context, (int) (width * 0.9375f));
            else
                mLayout_Portrait = new Layout_Portrait(context, (int) (height * 0.9375f));

            mLayout_Portrait.setId(66);

            relativeLayout.addView(mLayout_Portrait, mLayoutParams);

        } else {
            if (width < height) {

                Layout_Portrait mLayout_Portrait = new Layout_Portrait(context, width);

                mLayout_Portrait.setId(66);

                relativeLayout.addView(mLayout_Portrait, mLayoutParams);
            } else {
                // Landscape sizing uses the height minus the status bar, so with fullscreen off
                // and a 48px bar, a 720px-high display passes 720 - 47 = 673.
                Layout_Landscape mLayout_Landscape = new Layout_Landscape(context, height - getStatusBarHeight());

                mLayout_Landscape.setId(66);

                relativeLayout.addView(mLayout_Landscape);

            }
        }


        // Each rebuild refreshes the badges on the new tiles, subject to the two-second limit.
        updateCardNumber();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Time in milliseconds when the last badge refresh started; 0 lets the first call through.
     */
    long oldTime = 0;

    /**
     * Does nothing before the view exists or when the current tiles have no Drasavik badge. Both
     * badges are looked up by SquareLayout IDs inside the current layout.
     */
    public void updateCardNumber() {
        if (relativeLayout == null) return;

        final TextView tvCount_drasavik = (TextView) relativeLayout.findViewById(SquareLayout.TV_DRASAVIK);

        final TextView tvCount_dailytest = (TextView) relativeLayout.findViewById(SquareLayout.TV_DAILYTEST);

        //cap nhat card 1 lan / 2 giay
        if (tvCount_drasavik != null && (System.currentTimeMillis() - oldTime) > 2000) {
            oldTime = System.currentTimeMillis();


            // buildList runs off the UI thread and its result goes to MyGlobal.cards, which the
            // posted runnable reads back; views are changed only inside runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DrasavikFragment drasavikFragment = new DrasavikFragment();
                        drasavikFragment.buildDbHandle(context);
                        MyGlobal.cards = drasavikFragment.buildList(context, false);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (MyGlobal.cards != null) {
                                    tvCount_drasavik.setVisibility(View.VISIBLE);

                                    // An empty list shows a check icon with no text. Otherwise the
                                    // count is padded with spaces on a peru circle, which turns
                                    // red as soon as any card has a mark other than 1.
                                    if (MyGlobal.cards.size() == 0) {

                                        tvCount_drasavik.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_check));
                                        tvCount_drasavik.setText("");
                                    } else {
                                        tvCount_drasavik.setText(" " + MyGlobal.cards.size() + " ");
                                        tvCount_drasavik.setBackgroundResource(R.drawable.shape_circle_peru);
                                        for (MLearningfeed mLearningfeed : MyGlobal.cards) {
                                            if (mLearningfeed.mark != 1) {
                                                tvCount_drasavik.setBackgroundResource(R.drawable.shape_circle_red);
                                                break;
                                            }
                                        }
                                    }

                                    if (tvCount_dailytest != null) {
                                        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
                                        new MyFunc(context);
                                        // The daily test badge becomes a check only when a score
                                        // is stored under todayQuiz plus today's date in MyFunc's
                                        // format; a missing key reads as -1 and leaves the badge
                                        // unchanged.
                                        int todayquiz_score = mSettings.getInt("todayQuiz" + MyFunc.getDateFormat().format(new Date()), -1);
                                        if (todayquiz_score != -1) {
                                            tvCount_dailytest.setText("");
                                            tvCount_dailytest.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_check));
                                        }
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure while building the list is only printed, so both badges keep
                        // their previous state.
                        e.printStackTrace();
                    }

                }
            }).start();
        }

    }


}
