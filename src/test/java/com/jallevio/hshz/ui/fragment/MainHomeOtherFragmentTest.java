/*
 * Robolectric tests that open the first channel page from MainActivity's home tab and check that
 * page. They check its goods feed, its category icons, how its paging ends, how it recovers from a
 * failed request, its state after recreation, and that leaving it mid-load raises no errors.
 * openChannel is the shared setup. It stores the MainFragment in the tab field and returns the
 * channel fragment that is visible, so a test can reach the pager through tab after the call. The
 * helpers feed, find and noMore are imported from MainHomeFragment2Test, and setUp calls
 * TestApp.server() before each test.
 */
package com.jallevio.hshz.ui.fragment;

import static com.jallevio.hshz.ui.fragment.MainHomeFragment2Test.feed;
import static com.jallevio.hshz.ui.fragment.MainHomeFragment2Test.find;
import static com.jallevio.hshz.ui.fragment.MainHomeFragment2Test.noMore;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.mvp.model.bean.Goods;
import com.jallevio.hshz.ui.activity.MainActivity;
import com.jallevio.hshz.ui.activity.SubCatsListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainHomeOtherFragmentTest {
    /**
     * Set by openChannel and read after it returns, so a test must call openChannel first or tab
     * stays null.
     */
    private MainFragment tab;

    @Before
    public void setUp() {
        TestApp.server();
    }

    /** Taps the first channel (女装, id 1): its page, whose goods are asked for. */
    private MainHomeOtherFragment openChannel(MainActivity main) {
        tab = find(main.getSupportFragmentManager(), MainFragment.class);
        // The tab layout's first child holds the tab views. After six of them exist, index 1 is
        // the channel with category "1", since index 0 is the MainHomeFragment2 page with category
        // "0".
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.requireView().findViewById(R.id.home_tab_layout)).getChildAt(0);
        TestApp.waitFor(() -> tabs.getChildCount() == 6);
        tabs.getChildAt(1).performClick();
        // Only the fragment whose user-visible hint is set is the page on screen; the pager may
        // also have made its neighbours. If none matches, the method returns null.
        for (Fragment f : tab.getChildFragmentManager().getFragments())
            if (f instanceof MainHomeOtherFragment && f.getUserVisibleHint()) return (MainHomeOtherFragment) f;
        return null;
    }

    @Test
    public void aFailedPageOrAPullAfterTheEndLetsTheListPageAgain() {
        MainHomeOtherFragment channel = openChannel(Robolectric.setupActivity(MainActivity.class));
        View page = channel.requireView();
        // The first page of this channel holds 8 goods.
        TestApp.waitFor(() -> feed(page).getNormalItemCount() == 8);
        SmartRefreshLayout refresh = page.findViewById(R.id.smartRefreshLayout);
        // The footer that holds the no-more text; its visibility shows whether the list has ended.
        View end = (View) noMore(page).getParent();
        // While the goods request fails, a load-more must still finish: the wait ends only once
        // the loading dialog has closed.
        TestApp.serverDown("api/getGoodsListVideo", () -> {
            refresh.autoLoadMore();
            TestApp.waitFor(() -> !channel.getMWbLoadingDialog().isShowing());
        });
        // After the failure the same load-more is asked again and finds nothing past the 8 items,
        // so the end footer shows. A refresh then hides it, and the next load-more shows it again,
        // which proves the list can page after it has ended.
        refresh.autoLoadMore();
        TestApp.waitFor(() -> end.getVisibility() == View.VISIBLE);
        refresh.autoRefresh();
        TestApp.waitFor(() -> end.getVisibility() == View.GONE);
        refresh.autoLoadMore();
        TestApp.waitFor(() -> end.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aChannelRecreatedByTheSystemKeepsItsCategory() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Before recreation the shown channel holds category "1".
        assertEquals("1", openChannel(controller.get()).getCatId());
        controller.recreate();
        MainFragment restored = find(controller.get().getSupportFragmentManager(), MainFragment.class);
        // After recreate, both pages are found again through the restored MainFragment's child
        // manager, each with its own category.
        assertEquals("0", find(restored.getChildFragmentManager(), MainHomeFragment2.class).getCatId());
        assertEquals("1", find(restored.getChildFragmentManager(), MainHomeOtherFragment.class).getCatId());
    }

    @Test
    public void leavingAChannelWhileItLoadsDropsItsAnswers() {
        List<Throwable> errors = new ArrayList<>();
        // Errors that RxJava cannot deliver to a subscriber go to this list. The handler is reset
        // in finally so that it does not carry over into other tests.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            openChannel(Robolectric.setupActivity(MainActivity.class));
            ((ViewPager) tab.requireView().findViewById(R.id.home_vp)).setCurrentItem(3, false);
            long t = System.currentTimeMillis();
            // This waits one second of wall-clock time so that answers still pending can arrive.
            // After that the error list must be empty.
            TestApp.waitFor(() -> System.currentTimeMillis() > t + 1000);
            assertEquals(new ArrayList<>(), errors);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aCategoryChannelShowsItsIconsAndGoodsAndEndsWithoutRepeats() {
        // These steps repeat openChannel inline but keep a local MainFragment rather than the
        // field.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MainFragment tab = find(main.getSupportFragmentManager(), MainFragment.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.requireView().findViewById(R.id.home_tab_layout)).getChildAt(0);
        TestApp.waitFor(() -> tabs.getChildCount() == 6);
        tabs.getChildAt(1).performClick();
        ViewPager pager = tab.requireView().findViewById(R.id.home_vp);
        assertEquals(1, pager.getCurrentItem());
        View shown = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments())
            if (f instanceof MainHomeOtherFragment && f.getUserVisibleHint()) shown = f.requireView();
        View page = shown;
        TestApp.waitFor(() -> feed(page).getNormalItemCount() > 0);

        // The icon RecyclerView is the first child of iconToolsLayout; three icons are expected.
        RecyclerView icons = (RecyclerView) ((ViewGroup) page.findViewById(R.id.iconToolsLayout)).getChildAt(0);
        TestApp.waitFor(() -> icons.getChildCount() == 3);
        assertEquals("连衣裙", ((TextView) icons.getChildAt(0).findViewById(R.id.text_tv)).getText());
        List<Goods> goods = feed(page).getListData();
        assertEquals(8, goods.size());
        assertEquals("雪纺印花连衣裙 收腰长裙", goods.get(0).getTitle());

        // the next request starts after the 8 items shown: nothing more, so the list ends as it is
        ((SmartRefreshLayout) page.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        TestApp.waitFor(() -> ((View) noMore(page).getParent()).getVisibility() == View.VISIBLE);
        // After the load-more the count stays at 8, so nothing was added twice.
        assertEquals(8, feed(page).getNormalItemCount());
        assertEquals("没有更多了", noMore(page).getText().toString());

        // Tapping the first icon starts SubCatsListActivity with cid 101 and that icon's title.
        icons.getChildAt(0).performClick();
        Intent sub = shadowOf(main).getNextStartedActivity();
        assertEquals(SubCatsListActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(101, sub.getIntExtra("cid", 0));
        assertEquals("连衣裙", sub.getStringExtra("title"));
    }
}
