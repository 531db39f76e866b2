/*
 * Robolectric tests for the share tab, the fourth child of MainActivity's bottom tab row, and its
 * pages of goods and share materials. Each page lists its first page from the server and pages on
 * while the list scrolls. A tap on a goods item sends a signed-out user to login and a signed-in
 * user to GoodsDetailActivity. failedLoadsAreAskedAgain runs a single page on its own and checks
 * that a failed load-more or refresh shows a toast and is asked again afterwards. The helpers
 * shareTab and list wait until the fragments and views they return exist, and logIn signs in
 * through BindPhoneActivity with the code the test server recorded.
 */
package com.jallevio.hshz.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.api.Constants;
import com.jallevio.hshz.mvp.model.bean.Goods;
import com.jallevio.hshz.ui.activity.BindPhoneActivity;
import com.jallevio.hshz.ui.activity.GoodsDetailActivity;
import com.jallevio.hshz.ui.activity.LoginActivity;
import com.jallevio.hshz.ui.activity.MainActivity;
import com.jallevio.hshz.utils.SysContext;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    /** The 发圈 tab: each page lists its material's goods from the server, pages on, and a goods opens after login. */
    @Test
    public void shareTabListsEachMaterialPagesOnAndOpensGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        ShareFragment share = shareTab(main);
        ViewPager pager = share.requireView().findViewById(R.id.mViewPager);
        assertEquals("每日精选", pager.getAdapter().getPageTitle(0));

        RecyclerView daily = list(share, 0);
        // The daily page first holds 10 goods. Scrolling to its last row loads the next page and
        // brings the total to 12.
        TestApp.waitFor(() -> daily.getAdapter().getItemCount() == 10);
        daily.smoothScrollToPosition(9);
        TestApp.waitFor(() -> daily.getAdapter().getItemCount() == 12);

        pager.setCurrentItem(1);
        RecyclerView moments = list(share, 1);
        // The second page's fragment is made only after the pager moves to it; it lists 6.
        TestApp.waitFor(() -> moments.getAdapter().getItemCount() == 6);

        daily.scrollToPosition(0);
        // After scrolling back, the first row may not be laid out yet, so the test waits for its
        // view holder.
        TestApp.waitFor(() -> daily.findViewHolderForAdapterPosition(0) != null);
        View first = daily.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("法式碎花雪纺连衣裙 夏季新款收腰显瘦", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        first.performClick();
        // While signed out, tapping a goods item opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted(main).getComponent().getClassName());

        logIn("13800000001");
        // The same row tapped after login opens the detail screen with that goods item as its
        // extra.
        first.performClick();
        Intent detail = TestApp.nextStarted(main);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(620100101L, ((Goods) detail.getSerializableExtra(Constants.BUNDLE_GOODS_DATA)).getItemId());
    }

    /** A material page (11047: 12 goods): a failed page or refresh is asked again, and a refresh after the last page pages on again. */
    @Test
    public void failedLoadsAreAskedAgainAndARefreshPagesOnPastTheEnd() {
        failedLoadsAreAskedAgain(ShareGoodsFragment.Companion.getInstance(11047), "web/goods/api/getOptimusMaterial", 10, 12);
    }

    /** The same for the share materials (7, in pages of 5). */
    @Test
    public void failedMaterialLoadsAreAskedAgainAndARefreshPagesOnPastTheEnd() {
        failedLoadsAreAskedAgain(ShareMaterialFragment.Companion.getInstance(""), "app/shareMaterial", 5, 7);
    }

    /** Shows the page on its own; its requests under path fail once for a load-more and once for a refresh. */
    private static void failedLoadsAreAskedAgain(Fragment page, String path, int firstPage, int all) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the page right away, so its view can be searched on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.requireView().findViewById(R.id.mRecyclerView);
        SmartRefreshLayout refresh = page.requireView().findViewById(R.id.mRefreshLayout);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == firstPage);
        // One-element counter that the observer updates. It counts only onChanged calls made after
        // the first page is shown.
        int[] loads = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        // A scroll far past the end triggers load-more while the request fails. The first toast
        // shows that the failure ended the load.
        TestApp.serverDown(path, () -> {
            list.smoothScrollBy(0, 100000);
            TestApp.waitFor(() -> ShadowToast.shownToastCount() == 1);
        });
        // Example for material 11047: the failed page is asked again and the list grows from 10 to
        // 12. A further pull then gets the empty page.
        list.smoothScrollBy(0, 100000);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == all);
        list.smoothScrollBy(0, 100000);
        TestApp.waitFor(() -> loads[0] == 2); // the empty page after the last
        // Toast counts add up across the test, so the refresh failure makes the second toast.
        TestApp.serverDown(path, () -> {
            refresh.autoRefresh();
            TestApp.waitFor(() -> ShadowToast.shownToastCount() == 2);
        });
        // A refresh after the failure lists the first page again. For 11047 the count drops back
        // to 10, and paging on reaches 12 even though the list had ended.
        refresh.autoRefresh();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == firstPage);
        list.smoothScrollBy(0, 100000);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == all);
    }

    /** Pages that the system recreates (here with their activity) still list their own material. */
    @Test
    public void recreatedShareTabStillListsEachMaterial() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) ((ViewGroup) main.get().findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(3).performClick();
        RecyclerView daily = list(shareTab(main.get()), 0);
        TestApp.waitFor(() -> daily.getAdapter().getItemCount() == 10);
        // recreate builds a new activity, so shareTab finds the restored ShareFragment there.
        ShareFragment share = shareTab(main.recreate().get());
        RecyclerView again = list(share, 0);
        TestApp.waitFor(() -> again.getAdapter().getItemCount() == 10);
        ((ViewPager) share.requireView().findViewById(R.id.mViewPager)).setCurrentItem(1);
        RecyclerView moments = list(share, 1);
        TestApp.waitFor(() -> moments.getAdapter().getItemCount() == 6);
    }

    /** The ShareFragment that the 发圈 tab shows, once its view is made. */
    private static ShareFragment shareTab(MainActivity main) {
        ShareFragment[] shown = new ShareFragment[1];
        TestApp.waitFor(() -> {
            // The last ShareFragment in the manager's list is kept. The wait also requires its
            // view, since pages are looked up through it.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ShareFragment) shown[0] = (ShareFragment) f;
            return shown[0] != null && shown[0].getView() != null;
        });
        return shown[0];
    }

    /** The RecyclerView of the pager's page at position (its fragment is made when the pager first shows it). */
    private static RecyclerView list(ShareFragment share, int position) {
        Fragment[] page = new Fragment[1];
        // This takes the child fragment at index position in the manager's list, which matches the
        // pager position only if pages were added in that order. The assignment inside the
        // condition keeps the fragment once its view exists.
        TestApp.waitFor(() -> share.getChildFragmentManager().getFragments().size() > position
                && (page[0] = share.getChildFragmentManager().getFragments().get(position)).getView() != null);
        return page[0].requireView().findViewById(R.id.mRecyclerView);
    }

    /** Signs in through the app's phone login with the code the server sent. */
    private static void logIn(String phone) {
        // BindPhoneActivity is started with isLogin set to 1. The test enters the phone, asks for
        // a code, waits until TestApp has recorded a code for that phone, enters it and logs in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("isLogin", 1);
        BindPhoneActivity login = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.mLoginFragmentEtPhone)).setText(phone);
        login.findViewById(R.id.mLoginFragmentRoundTvGetVerificationCode).performClick();
        TestApp.waitFor(() -> TestApp.lastSmsCode(phone) != null);
        ((TextView) login.findViewById(R.id.mLoginFragmentEtVerificationCode)).setText(TestApp.lastSmsCode(phone));
        login.findViewById(R.id.mLoginFragmentRoundTvLogin).performClick();
        // Returns only once SysContext reports a login.
        TestApp.waitFor(SysContext::isLogin);
    }
}
