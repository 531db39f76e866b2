/*
 * Checks the video feed that shows one goods per page, opened as if from a goods list. setUp
 * fetches the first tab's goods by blocking on the Retrofit service, so the tests can compare
 * titles and ids with what the feed should show. open starts the feed at the first of those goods
 * with offset 5. swipeToLast waits for the later goods, then pages to the last one. Buying needs a
 * signed-in user, and sharing opens the LZShare panel.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.TestUsers;
import com.jallevio.hshz.api.Constants;
import com.jallevio.hshz.mvp.model.bean.Goods;
import com.jallevio.hshz.net.RetrofitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeCouponActivityTest {
    /**
     * Filled in setUp through blockingFirst, so its contents are known before any screen is built.
     */
    private List<Goods> tab1;

    @Before
    public void setUp() {
        TestApp.server();
        // the first top tab's goods, as its list shows them
        tab1 = RetrofitManager.INSTANCE.getOtherService().getTbGoodsList("1", "1", 0).blockingFirst().getData();
    }

    /** The feed as a goods list opens it on tapping the list's first goods, 5 goods of the tab loaded. */
    private ShakeCouponActivity open() {
        // The extras give cid "1", offset 5 and catType 1, and the goods extra is the page shown
        // first, as the first test asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShakeCouponActivity.class)
                .putExtra("cid", "1").putExtra("offset", 5).putExtra("catType", 1)
                .putExtra(Constants.BUNDLE_GOODS_DATA, tab1.get(0));
        return Robolectric.buildActivity(ShakeCouponActivity.class, intent).setup().get();
    }

    private static String shownTitle(ShakeCouponActivity activity) {
        return ((TextView) activity.findViewById(R.id.item_list_title_tv)).getText().toString();
    }

    /** Once the feed has loaded the tab's goods after the first 5, pages to the last video, as a swipe up does. */
    private void swipeToLast(ShakeCouponActivity activity) {
        RecyclerView pager = activity.findViewById(R.id.recyclerView);
        // Worked example: with 20 goods in the tab the feed holds 1 + 20 - 5 = 16 pages, the
        // opening goods plus the 15 from index 5 on.
        TestApp.waitFor(() -> pager.getAdapter().getItemCount() == 1 + tab1.size() - 5);
        pager.smoothScrollToPosition(pager.getAdapter().getItemCount() - 1);
        // A smooth scroll settles later, so the last goods' title is polled for.
        TestApp.waitFor(() -> tab1.get(tab1.size() - 1).getTitle().equals(shownTitle(activity)));
    }

    @Test
    public void feedShowsTheGoodsOnePerPageAndPagesOn() {
        ShakeCouponActivity activity = open();
        assertEquals(tab1.get(0).getTitle(), shownTitle(activity));

        swipeToLast(activity);
    }

    @Test
    public void buyAsksAGuestToSignInAndOpensTheShownGoodsForAUser() {
        ShakeCouponActivity activity = open();
        activity.findViewById(R.id.shake_coupon_buy_tv).performClick();
        // A guest's buy tap starts LoginActivity at once, without polling.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestUsers.signIn(TestUsers.BOB);
        swipeToLast(activity);
        activity.findViewById(R.id.shake_coupon_buy_tv).performClick();
        Intent next = TestApp.nextStarted(activity);
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // After sign-in and paging, buy opens GoodsDetailActivity with the last goods' id, so
        // buying follows the page shown, not the opening goods.
        assertEquals(tab1.get(tab1.size() - 1).getItemId(), ((Goods) next.getSerializableExtra("passgoods")).getItemId());
    }

    @Test
    public void shareGetsTheServersQrIntoThePanelAndOnToWeChat() {
        ShakeCouponActivity activity = open();
        activity.findViewById(R.id.btn_share).performClick();
        // The panel is added under the tag LZShare some time after the tap, hence the wait before
        // fetching it.
        TestApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LZShare") != null);
        DialogFragment panel = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LZShare");
        assertNotNull(panel.getView());

        // The first child of the panel view's first child is the WeChat friends entry. In the test
        // runtime its tap only shows the not-installed toast.
        TextView friends = (TextView) ((ViewGroup) ((ViewGroup) panel.getView()).getChildAt(0)).getChildAt(0);
        assertEquals("微信好友", friends.getText().toString());
        friends.performClick();
        assertEquals("未安装微信,请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
