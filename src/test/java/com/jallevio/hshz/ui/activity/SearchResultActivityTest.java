/*
 * Opens the search-result screen with a plat number and a keyword, and checks how the list
 * responds to sorting, the coupon filter, paging and failures. Every screen is built by search,
 * which passes the plat and keyWords extras through the full lifecycle. Paging is driven by pull,
 * a synthetic upward drag, and a page request is observed as the loading dialog showing and then
 * closing. Opening goods needs a signed-in user, because a guest's tap starts LoginActivity.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.TestUsers;
import com.jallevio.hshz.mvp.model.bean.Goods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    private static SearchResultActivity search(int plat, String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("plat", plat).putExtra("keyWords", word);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    /**
     * Reads the title of child 0, the first row laid out, not of adapter position 0. It throws if
     * no row is laid out yet, so callers wait first.
     */
    private static String firstTitle(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void eachPlatformListsItsMatchesInTheChosenSortAndOpensThemOnceSignedIn() {
        // On plat 1 this keyword yields four goods. Tapping sales and then price reorders them,
        // and each new first title is polled for.
        SearchResultActivity beauty = search(1, "美妆");
        RecyclerView list = beauty.findViewById(R.id.mRecyclerView);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("玻尿酸补水面膜 20片 保湿修护", firstTitle(list));
        beauty.findViewById(R.id.rl_sales).performClick();
        TestApp.waitFor(() -> firstTitle(list).equals("丝绒哑光口红 显白正红色"));
        beauty.findViewById(R.id.rl_price).performClick();
        TestApp.waitFor(() -> firstTitle(list).equals("玻尿酸补水面膜 20片 保湿修护"));

        // On another keyword the coupon filter cuts five results to four.
        SearchResultActivity clothes = search(1, "女装");
        RecyclerView clothesList = clothes.findViewById(R.id.mRecyclerView);
        TestApp.waitFor(() -> clothesList.getAdapter().getItemCount() == 5);
        clothes.findViewById(R.id.rl_coupon).performClick();
        TestApp.waitFor(() -> clothesList.getAdapter().getItemCount() == 4);

        // Two screens exist at once, one for plat 2 and one for plat 3, and each is expected to
        // show a single, different item for the same keyword.
        SearchResultActivity pddSearch = search(2, "耳机"), jdSearch = search(3, "耳机");
        RecyclerView pdd = pddSearch.findViewById(R.id.mRecyclerView), jd = jdSearch.findViewById(R.id.mRecyclerView);
        TestApp.waitFor(() -> pdd.getChildCount() == 1 && jd.getChildCount() == 1);
        assertEquals("运动蓝牙耳机 挂耳式", firstTitle(pdd));
        assertEquals("头戴式蓝牙耳机 主动降噪", firstTitle(jd));

        // This tap happens while signed out, so it starts LoginActivity. After BOB signs in, the
        // tap on the plat-3 row starts a screen whose passgoods extra carries that row's item id.
        pdd.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted(pddSearch).getComponent().getClassName());
        TestUsers.signIn(TestUsers.BOB);
        jd.getChildAt(0).performClick();
        assertEquals(100012345602L, ((Goods) TestApp.nextStarted(jdSearch).getSerializableExtra("passgoods")).getItemId());
    }

    /**
     * Sends a down at y 80, a move to y 50 one second later, then an up: a 30-pixel upward drag
     * that acts as a pull at the end of the list.
     */
    private static void pull(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 80, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void pullingAtTheEndAsksTheNextPageNotTheFirstAgain() {
        SearchResultActivity search = search(1, "耳机");
        RecyclerView list = search.findViewById(R.id.mRecyclerView);
        TestApp.waitFor(() -> list.getChildCount() == 1);
        pull(list);
        // The dialog showing right after the pull proves a request went out. The count staying at
        // 1 is what the test takes as the next page being asked rather than the first page fetched
        // again.
        assertTrue(search.getMWbLoadingDialog().isShowing());
        TestApp.waitFor(() -> !search.getMWbLoadingDialog().isShowing());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageShowsTheErrorAndAReloadPagesOnAgain() {
        SearchResultActivity search = search(3, "耳机");
        RecyclerView list = search.findViewById(R.id.mRecyclerView);
        TestApp.waitFor(() -> list.getChildCount() == 1);
        // Inside the block, with the plat-3 search path handed to serverDown, a pull must hide the
        // list and leave a toast.
        TestApp.serverDown("web/jdGoodsSearch", () -> {
            pull(list);
            TestApp.waitFor(() -> list.getVisibility() == View.GONE && ShadowToast.getTextOfLatestToast() != null);
        });
        // Tapping the overall sort afterwards shows the list again, and a later pull must still
        // raise the loading dialog, so the failure did not stop paging.
        search.findViewById(R.id.rl_zonghe).performClick();
        TestApp.waitFor(() -> list.getVisibility() == View.VISIBLE && !search.getMWbLoadingDialog().isShowing());
        pull(list);
        assertTrue(search.getMWbLoadingDialog().isShowing());
        TestApp.waitFor(() -> !search.getMWbLoadingDialog().isShowing());
    }

    @Test
    public void resultsAfterAnEmptyFilterAreShown() {
        // This keyword yields one goods that the coupon filter removes, emptying and hiding the
        // list. Switching the filter back must show the goods again.
        SearchResultActivity search = search(1, "重磅");
        RecyclerView list = search.findViewById(R.id.mRecyclerView);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        search.findViewById(R.id.rl_coupon).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 0 && list.getVisibility() == View.GONE);
        search.findViewById(R.id.rl_coupon).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
