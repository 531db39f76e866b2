/*
 * Robolectric tests of the MainHomeFragment2 home feed, which sits in MainFragment's child
 * fragment manager. openHome opens MainActivity, finds the home fragment and waits until its goods
 * section has items. The home list is a vlayout DelegateAdapter whose last section is the goods
 * feed, paged through SmartRefreshLayout's autoLoadMore and autoRefresh. find, feed and noMore are
 * public static so other test classes can reuse them; CategoryFragmentTest imports find.
 */
package com.jallevio.hshz.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.mvp.model.bean.Goods;
import com.jallevio.hshz.ui.activity.LoginActivity;
import com.jallevio.hshz.ui.activity.MainActivity;
import com.jallevio.hshz.ui.activity.WebviewActivity;
import com.jallevio.hshz.ui.adapter.HomeOtherSortListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainHomeFragment2Test {
    private MainActivity main;
    private View home;

    @Before
    public void setUp() {
        TestApp.server();
    }

    private void openHome() {
        main = Robolectric.setupActivity(MainActivity.class);
        MainFragment tab = find(main.getSupportFragmentManager(), MainFragment.class);
        TestApp.waitFor(() -> find(tab.getChildFragmentManager(), MainHomeFragment2.class) != null);
        home = find(tab.getChildFragmentManager(), MainHomeFragment2.class).requireView();
        TestApp.waitFor(() -> goods().size() > 0);
    }

    /**
     * Returns the first fragment of the given type, or null without waiting, so callers repeat it
     * inside waitFor.
     */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The goods section of a page's vlayout list: its last one. */
    public static HomeOtherSortListAdapter feed(View page) {
        DelegateAdapter list = (DelegateAdapter) ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter();
        // The goods adapter is taken as the last section; this breaks if any section is ever added
        // after it.
        return (HomeOtherSortListAdapter) list.findAdapterByIndex(list.getAdaptersCount() - 1);
    }

    /** The footer's "no more" line. */
    public static TextView noMore(View page) {
        // The footer's first child holds the tv_more text view; its parent's visibility is what
        // the tests treat as the end of the feed.
        return ((ViewGroup) feed(page).getFooterView()).getChildAt(0).findViewById(R.id.tv_more);
    }

    private List<Goods> goods() {
        return feed(home).getListData();
    }

    private ViewGroup banner() {
        // The ViewPager is the first child of the top_banner container.
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.top_banner)).getChildAt(0);
    }

    @Test
    public void homeShowsTheServersBannersButtonsFlashSaleAndGoods() {
        openHome();
        // The flash-sale session text fills in asynchronously, so the test waits for it before
        // checking the sections.
        TestApp.waitFor(() -> ((TextView) home.findViewById(R.id.limit_skill_session_tv)).length() > 0);
        assertEquals(3, ((ViewPager) banner()).getAdapter().getCount());
        RecyclerView buttons = (RecyclerView) ((ViewGroup) home.findViewById(R.id.iconToolsLayout)).getChildAt(0);
        assertEquals(8, buttons.getAdapter().getItemCount());
        assertEquals("淘宝直播", ((TextView) buttons.getChildAt(0).findViewById(R.id.hot_tv_title)).getText());
        assertTrue(((ViewGroup) home.findViewById(R.id.limit_skill_commodity_ll)).getChildCount() > 0);
        // One page of the feed holds 10 goods.
        assertEquals(10, goods().size());
        assertEquals("每日坚果混合果仁 30包礼盒装", goods().get(0).getTitle());

        // a second page follows the first, pull to refresh starts over
        SmartRefreshLayout refresh = home.findViewById(R.id.smartRefreshLayout);
        refresh.autoLoadMore();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The whole list's count of 22 covers the 20 goods plus 2 other rows. Waiting until no
        // layout is requested makes sure the drag acts on laid-out rows.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 22 && !list.isLayoutRequested());
        assertEquals(20, goods().size());
        // a slow drag far up the list, held until it stops
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 200 to -5000 over about a second and is held another second
        // before lifting, so the list scrolls far without a fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, -5000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, -5000, 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.jump_top_iv).getVisibility());
        // Tapping the jump-to-top icon scrolls back up and hides it again.
        home.findViewById(R.id.jump_top_iv).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.jump_top_iv).getVisibility());
        refresh.autoRefresh();
        // Pull to refresh starts over at the first page, 10 goods.
        TestApp.waitFor(() -> goods().size() == 10);
    }

    @Test
    public void pagesAdvanceWithoutRepeatsUntilTheFeedEnds() {
        openHome();
        SmartRefreshLayout refresh = home.findViewById(R.id.smartRefreshLayout);
        View end = (View) noMore(home).getParent();
        // At most 6 loads are made, stopping as soon as the end footer shows. The feed ends at 40
        // goods, which is 4 pages of 10, so the cap only stops a feed that never ends.
        for (int i = 0; i < 6 && end.getVisibility() != View.VISIBLE; i++) {
            int before = goods().size();
            refresh.autoLoadMore();
            // Each wait ends when the list grows or the end footer shows, so the last load, which
            // may add nothing, does not hang.
            TestApp.waitFor(() -> goods().size() > before || end.getVisibility() == View.VISIBLE);
        }
        Set<Long> ids = new HashSet<>();
        for (Goods g : goods()) ids.add(g.getItemId());
        assertEquals(40, goods().size());
        // A set as large as the list means no goods appeared twice across pages.
        assertEquals(40, ids.size());
        assertEquals("没有更多了", noMore(home).getText().toString());
    }

    @Test
    public void aFailedPageOrAPullAfterTheEndLetsTheListPageAgain() {
        openHome();
        SmartRefreshLayout refresh = home.findViewById(R.id.smartRefreshLayout);
        // While the feed endpoint fails, a load shows a toast.
        TestApp.serverDown("api/getGoodsListVideo", () -> {
            refresh.autoLoadMore();
            TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        });
        // The next load still brings the second page (20 goods), so a failure neither skips a page
        // nor blocks further loading.
        refresh.autoLoadMore();
        TestApp.waitFor(() -> goods().size() == 20);
        View end = (View) noMore(home).getParent();
        while (end.getVisibility() != View.VISIBLE) {
            int before = goods().size();
            refresh.autoLoadMore();
            TestApp.waitFor(() -> goods().size() > before || end.getVisibility() == View.VISIBLE);
        }
        // After the end, a refresh goes back to 10 goods and hides the footer, and loading more
        // works again.
        refresh.autoRefresh();
        TestApp.waitFor(() -> goods().size() == 10);
        assertEquals(View.GONE, end.getVisibility());
        refresh.autoLoadMore();
        TestApp.waitFor(() -> goods().size() == 20);
    }

    @Test
    public void aBannerThatNeedsLoginSendsAGuestToLogin() {
        openHome();
        TestApp.waitFor(() -> banner() != null && banner().getChildCount() > 1);
        // The second banner needs login, so a guest is sent to LoginActivity, while the first
        // banner opens its page in WebviewActivity.
        banner().getChildAt(1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        banner().getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.shop.example/activity/summer.html", page.getStringExtra("url"));
    }
}
