/*
 * Opens the sub-category goods list for a title and category id, and checks loading, paging to the
 * end, a failed load-more and the empty case. feed and noMore are shared with
 * MainHomeFragment2Test and take the window's decor view. feed gives the adapter whose normal item
 * count and data the tests read, and noMore gives the view whose parent turns visible once paging
 * has ended. open builds the screen through the full lifecycle with title and cid extras.
 */
package com.jallevio.hshz.ui.activity;

import static com.jallevio.hshz.ui.fragment.MainHomeFragment2Test.feed;
import static com.jallevio.hshz.ui.fragment.MainHomeFragment2Test.noMore;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.mvp.model.bean.Goods;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubCatsListActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    private static SubCatsListActivity open(String title, int cid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCatsListActivity.class)
                .putExtra("title", title).putExtra("cid", cid);
        return Robolectric.buildActivity(SubCatsListActivity.class, intent).setup().get();
    }

    @Test
    public void aSubCategoryListsItsGoodsToTheEndAndOpensOne() {
        SubCatsListActivity list = open("零食", 201);
        View page = list.getWindow().getDecorView();
        assertEquals("零食", ((TextView) list.findViewById(R.id.actionbar_title_tv)).getText());
        // Category 201 is expected to load four goods on open.
        TestApp.waitFor(() -> feed(page).getNormalItemCount() == 4);
        ((SmartRefreshLayout) list.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        // After autoLoadMore the footer's parent turning visible marks the end, and the count
        // staying at 4 shows the extra page added nothing.
        TestApp.waitFor(() -> ((View) noMore(page).getParent()).getVisibility() == View.VISIBLE);
        assertEquals(4, feed(page).getNormalItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.empty_layout).getVisibility());

        RecyclerView goods = list.findViewById(R.id.recyclerView);
        // Tapping the first row opens the video feed with cid as the string "201" and catType 2.
        // It also passes that row's goods, which is compared by item id with the feed's first data
        // item.
        goods.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ShakeCouponActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("cid"));
        assertEquals(2, next.getIntExtra("catType", 0));
        assertEquals(((Goods) feed(page).getListData().get(0)).getItemId(),
                ((Goods) next.getSerializableExtra("passgoods")).getItemId());
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainOnTheNextPull() {
        SubCatsListActivity list = open("零食", 201);
        View page = list.getWindow().getDecorView();
        SmartRefreshLayout refresh = list.findViewById(R.id.smartRefreshLayout);
        TestApp.waitFor(() -> feed(page).getNormalItemCount() == 4);
        // Inside the block, a load-more is awaited only until the loading dialog closes. The next
        // pull outside it must reach the end footer, so a failed page is asked again rather than
        // skipped.
        TestApp.serverDown("api/getGoodsListVideo", () -> {
            refresh.autoLoadMore();
            TestApp.waitFor(() -> !list.getMWbLoadingDialog().isShowing());
        });
        refresh.autoLoadMore();
        TestApp.waitFor(() -> ((View) noMore(page).getParent()).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmptySubCategoryShowsTheEmptyView() {
        // Category 999 gives no goods: the empty layout shows and the feed holds 0 normal items.
        SubCatsListActivity list = open("无", 999);
        TestApp.waitFor(() -> list.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, feed(list.getWindow().getDecorView()).getNormalItemCount());
    }
}
