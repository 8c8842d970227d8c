/*
 * A horizontally scrolling row of text tabs that mirrors a ViewPager. setViewPager builds one tab
 * per adapter page and installs pageListener on the pager. After that, every page change passes
 * through select, which bolds the current tab and scrolls it to the centre, before going to the
 * delegate. In quiz mode, changecolor paints each tab from the status of the matching question in
 * the hosting AbsViewPagerActivity. It must be called again whenever a status changes.
 */
package viewPager;

import activity.AbsViewPagerActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import others.MyFunc;

/**
 * Row of question tabs above the pager, one per page titled by the adapter. A tap opens that
 * page; the current tab is bold and kept in view. In a quiz (for_doquiz) each tab shows its
 * question's status: green right, red wrong. The strip listens to the pager itself and passes
 * page changes on to the listener set with setOnPageChangeListener.
 */
public class QuestionTabStrip extends HorizontalScrollView {
    /**
     * Must be true before setViewPager or changecolor runs for the status colours to appear; while
     * false, changecolor does nothing.
     */
    public boolean for_doquiz = false;
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;

    /**
     * Forwards all three pager callbacks to the delegate; onPageSelected first updates the bold
     * tab.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegate != null) delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (delegate != null) delegate.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegate != null) delegate.onPageScrollStateChanged(state);
        }
    };

    public QuestionTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * setViewPager replaces the pager's single listener with pageListener, so other code must
     * register here to hear page changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /**
     * Requires the pager to already have an adapter. It rebuilds every tab, so it must be called
     * again when the page count changes.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.setOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The 48 dp minimum width also sets the side padding to a quarter of it, 12 dp per side.
        int minWidth = new MyFunc(getContext()).convertDpToPixel(48);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setMinWidth(minWidth);
            tab.setPadding(minWidth / 4, 0, minWidth / 4, 0);
            tab.setTextColor(getResources().getColor(R.color.mau_darkslategray));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Colours and bold state are applied after all tabs exist, since both walk the tab
        // children.
        changecolor();
        select(pager.getCurrentItem());
    }

    public void changecolor() {
        if (!for_doquiz) return;
        // The context must be an AbsViewPagerActivity; any other context makes this cast throw.
        AbsViewPagerActivity activity = (AbsViewPagerActivity) getContext();
        // Bounded by both the tab count and the question count, so a mismatch between them colours
        // only the shorter run.
        for (int i = 0; i < tabsContainer.getChildCount() && i < activity.lstQuestion.size(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            int status = activity.lstQuestion.get(i).status;
            // Status 1 gives green and 2 gives red; any other value is transparent. The text is
            // white for every status except 0.
            if (status == 1) {
                tab.setBackgroundColor(getResources().getColor(R.color.mau_green));
            } else if (status == 2) {
                tab.setBackgroundColor(getResources().getColor(R.color.mau_red));
            } else {
                tab.setBackgroundColor(Color.TRANSPARENT);
            }
            tab.setTextColor(status == 0 ? getResources().getColor(R.color.mau_darkslategray) : Color.WHITE);
        }
    }

    private void select(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        // getChildAt gives null for a position out of range, such as any position when the adapter
        // is empty, and then the scroll is skipped.
        final View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Posting waits until layout has set the tab's left and width. Example: a strip 400
            // wide and a tab at left 500, width 100, scrolls to 500 − (400 − 100) / 2 = 350,
            // centring the tab.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
