/*
 * Robolectric tests for the live lists, shown both in MainActivity's third tab and in LiveActivity
 * reached through an ARouter path. Each platform page in home_viewpager must show the same first
 * live that the service returns, page from 6 rows to 9, and show the end footer. A refresh then
 * goes back to 6 rows and the list pages on again. The expected values come from calling the same
 * RetrofitManager service through lives(), so the assertions compare the UI with the server's
 * data. Pages are looked up through the fragment tag that FragmentPagerAdapter uses, and recreated
 * activities must still show each platform on its own page.
 */
package com.jallevio.hshz.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.mvp.model.bean.LiveBean;
import com.jallevio.hshz.net.RetrofitManager;
import com.jallevio.hshz.ui.activity.LiveActivity;
import com.jallevio.hshz.ui.activity.LivePlayActivity2;
import com.jallevio.hshz.ui.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainLiveFragmentTest {
    /**
     * Platform codes in pager order: the index in this array is the pager position whose page
     * lists that platform.
     */
    private static final String[] PLATS = {"tb", "jd", "pdd", "dy", "ks"};

    @Before
    public void setUp() {
        TestApp.server();
    }

    private static List<LiveBean> lives(String plat) {
        // Calls the service directly at offset 0 and blocks for the first result, which gives the
        // list the page should show first.
        return RetrofitManager.INSTANCE.getOtherService().getTbLiveList(plat, 0).blockingFirst().getData();
    }

    /** The page fragment the platform pager shows at position. */
    private static View page(FragmentActivity activity, int position) {
        // This is the tag FragmentPagerAdapter gives a page whose item id is this number. It
        // yields null until the page fragment exists, and the method also returns null while the
        // page has no view.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_viewpager + ":" + position);
        return f == null ? null : f.getView();
    }

    private static int rows(View page) {
        // Example: after the first page the adapter reports 7 items, which gives 6 rows.
        return ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount() - 1; // less the footer
    }

    private static String firstTitle(View page) {
        View first = ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildAt(0);
        TextView title = first == null ? null : first.findViewById(R.id.item_list_title_tv);
        return title == null ? null : title.getText().toString();
    }

    /** Pulls the list up for its next page and waits until it holds rows items. */
    private static void pageOn(View page, int rows) {
        ((SmartRefreshLayout) page.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        TestApp.waitFor(() -> rows(page) == rows);
    }

    /** After the last page, a pull-down lists the first page again and the list pages on from it. */
    private static void refreshAndPageOn(View page) {
        ((SmartRefreshLayout) page.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        // The first page has 6 rows and the next page brings the list to 9.
        TestApp.waitFor(() -> rows(page) == 6);
        pageOn(page, 9);
    }

    /** Turns the activity's platform pager to JD and waits for the JD lives. */
    private static void showJd(FragmentActivity activity) {
        ((ViewPager) activity.findViewById(R.id.home_viewpager)).setCurrentItem(1);
        // The wait ends only when position 1 has a page and its first row's title equals the first
        // live for code "jd". A page that had lost its platform would show another list and fail
        // the wait.
        TestApp.waitFor(() -> page(activity, 1) != null && lives("jd").get(0).getTitle().equals(firstTitle(page(activity, 1))));
    }

    @Test
    public void liveTabListsEachPlatformPagesOnAndOpensALive() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(2).performClick();
        TestApp.waitFor(() -> main.findViewById(R.id.home_viewpager) != null);
        ViewPager pager = main.findViewById(R.id.home_viewpager);
        // Walking from the last platform to the first makes every page on the way. For each
        // position the wait checks that its first title matches that platform's own first live.
        for (int i = PLATS.length - 1; i >= 0; i--) {
            String title = lives(PLATS[i]).get(0).getTitle();
            pager.setCurrentItem(i);
            int position = i;
            TestApp.waitFor(() -> page(main, position) != null && title.equals(firstTitle(page(main, position))));
        }

        View tb = page(main, 0);
        assertEquals(6, rows(tb));
        pageOn(tb, 9);
        RecyclerView list = tb.findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePlayActivity2.class.getName(), play.getComponent().getClassName());
        // The play screen receives the tapped live, category "1", and an offset of 9, which is the
        // row count loaded at the moment of the tap.
        assertEquals(lives("tb").get(0).getLiveID(), ((LiveBean) play.getSerializableExtra("passlivedata")).getLiveID());
        assertEquals("1", play.getStringExtra("cid"));
        assertEquals(9, play.getIntExtra("offset", 0));

        // the next page is empty: the list ends with its footer
        ((SmartRefreshLayout) tb.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        list.scrollToPosition(9);
        TestApp.waitFor(() -> tb.findViewById(R.id.tv_more) != null && tb.findViewById(R.id.tv_more).isShown());
        assertEquals("没有更多了", ((TextView) tb.findViewById(R.id.tv_more)).getText().toString());
        refreshAndPageOn(tb);
    }

    @Test
    public void routedLiveScreenListsAndPagesOn() {
        // ARouter resolves this path and starts LiveActivity. The recorded intent is reused to
        // build that activity for the checks.
        ARouter.getInstance().build("/taobao/live/activity").navigation();
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), routed.getComponent().getClassName());
        Activity live = Robolectric.buildActivity(LiveActivity.class, routed).setup().get();

        TestApp.waitFor(() -> page((FragmentActivity) live, 0) != null && firstTitle(page((FragmentActivity) live, 0)) != null);
        View tb = page((FragmentActivity) live, 0);
        assertEquals(lives("tb").get(0).getTitle(), firstTitle(tb));
        assertEquals(6, rows(tb));
        pageOn(tb, 9);
        ((SmartRefreshLayout) tb.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        ((RecyclerView) tb.findViewById(R.id.recyclerView)).scrollToPosition(9);
        TestApp.waitFor(() -> tb.findViewById(R.id.tv_more) != null && tb.findViewById(R.id.tv_more).isShown());
        refreshAndPageOn(tb);
    }

    /** A page that the system recreates (here with its activity) still lists its own platform. */
    @Test
    public void recreatedPagesStillListTheirPlatform() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) ((ViewGroup) main.get().findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(2).performClick();
        TestApp.waitFor(() -> main.get().findViewById(R.id.home_viewpager) != null);
        showJd(main.get());
        // recreate returns the same controller, so get() gives the new activity; its restored page
        // must still list the second platform.
        showJd(main.recreate().get());

        ActivityController<LiveActivity> live = Robolectric.buildActivity(LiveActivity.class).setup();
        showJd(live.get());
        showJd(live.recreate().get());
    }
}
