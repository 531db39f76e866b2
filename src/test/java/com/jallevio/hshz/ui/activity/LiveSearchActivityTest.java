/*
 * Tests live search from the search screen through to the results screen. search waits for the hot
 * list, picks a platform tab, types the word and taps search. It returns the intent that was
 * started, or null if nothing was started. The tests cover paging by scrolling to the end,
 * starting from the first match again after a new sort, another platform, blank words, and a sort
 * after a failed search.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.mvp.model.bean.LiveBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveSearchActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    /** Types the word on the live search screen, picks the platform tab and searches. */
    private static Intent search(int tab, String word) {
        LiveSearchActivity search = Robolectric.setupActivity(LiveSearchActivity.class);
        RecyclerView hot = search.findViewById(R.id.mRecyclerView_hot);
        // The hot list filling is the sign that the screen has finished loading.
        TestApp.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
        TabLayout tabs = search.findViewById(R.id.mTabLayout);
        tabs.getTabAt(tab).select();
        ((EditText) search.findViewById(R.id.et_search_key)).setText(word);
        search.findViewById(R.id.tv_search).performClick();
        // Null when no activity was started, as with a blank word.
        return shadowOf(search).getNextStartedActivity();
    }

    private static RecyclerView results(LiveSearchResultActivity activity) {
        return activity.findViewById(R.id.mRecyclerView);
    }

    /** Scrolls the results to their end, which asks for the next page. */
    private static void scrollToEnd(LiveSearchResultActivity activity) {
        RecyclerView list = results(activity);
        // Scrolling to the last item is what makes the list ask for the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void liveSearchListsTheMatchingLivesPagesOnAndOpensOne() {
        Intent intent = search(0, "好物");
        assertEquals(LiveSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // The platform sent is the tab index plus one: tab 0 gives 1, and tab 2 gives 3 below.
        assertEquals(1, intent.getIntExtra("plat", 0));
        LiveSearchResultActivity result = Robolectric.buildActivity(LiveSearchResultActivity.class, intent).setup().get();
        RecyclerView list = results(result);
        // Six items is the first page; a laid-out child is also needed before reading a row.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 6 && list.getChildCount() > 0);
        assertEquals("703", ((TextView) list.getChildAt(0).findViewById(R.id.liveid_tv)).getText().toString());

        scrollToEnd(result);
        // One more page adds one item (7). A second scroll brings no new item and shows live 709
        // at the end of the list.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 7);
        scrollToEnd(result);
        TestApp.waitFor(() -> "709".equals(((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.liveid_tv)).getText().toString()));

        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent play = shadowOf(result).getNextStartedActivity();
        assertEquals(LivePlayActivity2.class.getName(), play.getComponent().getClassName());
        assertEquals(709, ((LiveBean) play.getSerializableExtra("passlivedata")).getLiveID());
        // The result screen passes an empty cid rather than leaving the extra out.
        assertEquals("", play.getStringExtra("cid"));
    }

    @Test
    public void aNewSortAfterPagingStartsFromTheFirstMatch() {
        LiveSearchResultActivity result = Robolectric.buildActivity(LiveSearchResultActivity.class, search(0, "好物")).setup().get();
        RecyclerView list = results(result);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 6);
        scrollToEnd(result);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 7);

        // Sorting by sales reloads from the first page, so the count drops back from 7 to 6.
        result.findViewById(R.id.rl_sales).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(0);
        // After the sort the first row is 705, not 703, so the order really changed.
        TestApp.waitFor(() -> "705".equals(((TextView) list.getChildAt(0).findViewById(R.id.liveid_tv)).getText().toString()));
    }

    @Test
    public void otherPlatformsAndBlankWords() {
        Intent intent = search(2, "数码");
        assertEquals(3, intent.getIntExtra("plat", 0));
        LiveSearchResultActivity result = Robolectric.buildActivity(LiveSearchResultActivity.class, intent).setup().get();
        RecyclerView list = results(result);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() > 0);
        assertEquals("711", ((TextView) list.getChildAt(0).findViewById(R.id.liveid_tv)).getText().toString());

        // A word of only spaces counts as blank: nothing is started and a toast asks for a
        // keyword.
        assertNull(search(1, "  "));
        assertEquals("请输入你感兴趣的关键词", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSortAfterAFailedSearchShowsItsResults() {
        Intent intent = search(0, "好物");
        LiveSearchResultActivity[] result = new LiveSearchResultActivity[1];
        // While the searchLive path is down, the result screen hides its list after the failed
        // search.
        TestApp.serverDown("api/live/v1/searchLive", () -> {
            result[0] = Robolectric.buildActivity(LiveSearchResultActivity.class, intent).setup().get();
            TestApp.waitFor(() -> results(result[0]).getVisibility() == View.GONE);
        });
        RecyclerView list = results(result[0]);
        // With the server back, a sort has to load the results and show the list again.
        result[0].findViewById(R.id.rl_sales).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
