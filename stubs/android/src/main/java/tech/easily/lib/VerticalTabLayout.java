// Stand-in for easilycoder's VerticalTabLayout (tech.easily.lib, not published): a scrolling column with one tab per
// page title of a VerticalViewPager's adapter. Tapping a tab selects it and turns the pager to its page; turning the
// pager selects its tab.
package tech.easily.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import tech.easily.lib.viewpager.VerticalViewPager;

public class VerticalTabLayout extends ScrollView {
    private final LinearLayout mTabStrip;
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private VerticalViewPager mViewPager;
    private VerticalTab mSelectedTab;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            VerticalTab tab = getTabAt(position);
            if (tab != mSelectedTab) {
                selectTab(tab);
            }
        }
    };

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Rebuilds the tabs from viewPager's adapter and follows that pager; null drops the tabs and the pager. */
    public void setupWithViewPager(VerticalViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mTabStrip.removeAllViews();
        mSelectedTab = null;
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final VerticalTab tab = new VerticalTab(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
        }
        viewPager.addOnPageChangeListener(mPageListener);
        selectTab(getTabAt(viewPager.getCurrentItem()));
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    /** The tab at position, or null when there is none. */
    public VerticalTab getTabAt(int position) {
        return (VerticalTab) mTabStrip.getChildAt(position);
    }

    public void selectTab(VerticalTab tab) {
        if (tab == null) {
            return;
        }
        if (tab == mSelectedTab) {
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        VerticalTab previous = mSelectedTab;
        mSelectedTab = tab;
        if (previous != null) {
            previous.setChecked(false);
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabUnselected(previous);
            }
        }
        tab.setChecked(true);
        for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
            listener.onTabSelected(tab);
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != tab.getPosition()) {
            mViewPager.setCurrentItem(tab.getPosition());
        }
        smoothScrollTo(0, tab.getTop() - (getHeight() - dp(50)) / 2);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(VerticalTab tab);

        void onTabUnselected(VerticalTab tab);

        void onTabReselected(VerticalTab tab);
    }

    /** One tab: its page title, dark on grey, or red on white while selected. */
    public static class VerticalTab extends TextView {
        public VerticalTab(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setChecked(false);
        }

        void setChecked(boolean checked) {
            setTextColor(checked ? 0xFFE53935 : 0xFF333333);
            setBackgroundColor(checked ? Color.WHITE : 0xFFF2F2F2);
        }

        /** The tab's index, which is also its page's index. */
        public int getPosition() {
            return ((LinearLayout) getParent()).indexOfChild(this);
        }
    }
}
