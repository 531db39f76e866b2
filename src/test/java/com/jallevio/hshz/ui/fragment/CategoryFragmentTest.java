/*
 * Robolectric tests of CategoryFragment inside MainActivity. setUp opens the main screen, clicks
 * the second bottom tab and waits for the fragment to be added, keeping its view in category. tap
 * moves the fragment's ViewPager to a kind and clicks the parent of the view showing a title.
 * withText and find come from other test classes. The tests cover the loaded kinds, where items
 * lead, recreation by the system, and leaving while a load is still running.
 */
package com.jallevio.hshz.ui.fragment;

import static com.jallevio.hshz.ui.activity.CatsMenuActivityTest.withText;
import static com.jallevio.hshz.ui.fragment.MainHomeFragment2Test.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.TestUsers;
import com.jallevio.hshz.ui.activity.LiveActivity;
import com.jallevio.hshz.ui.activity.LoginActivity;
import com.jallevio.hshz.ui.activity.MainActivity;
import com.jallevio.hshz.ui.activity.NewSearchActivity;
import com.jallevio.hshz.ui.activity.SearchResultActivity;
import com.jallevio.hshz.ui.activity.WebviewActivity;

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
public class CategoryFragmentTest {
    /**
     * The controller is kept so a test can recreate the activity through it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View category;

    @Before
    public void setUp() {
        TestApp.server();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        TestApp.waitFor(() -> find(main.getSupportFragmentManager(), CategoryFragment.class) != null);
        category = find(main.getSupportFragmentManager(), CategoryFragment.class).requireView();
    }

    /** Shows the kind's page and taps its item with this title. */
    private void tap(int kind, String title) {
        ((ViewPager) category.findViewById(R.id.mViewPager)).setCurrentItem(kind);
        TestApp.waitFor(() -> withText(category, title) != null);
        ((View) withText(category, title).getParent()).performClick();
    }

    @Test
    public void theCategoryTabShowsItsKindsAndAnItemOpensItsSearch() {
        TabLayout kinds = category.findViewById(R.id.mTabLayout);
        // There are three kinds, and the second one is titled 品牌店铺.
        assertEquals(3, kinds.getTabCount());
        assertEquals("品牌店铺", kinds.getTabAt(1).getText().toString());
        TestApp.waitFor(() -> withText(category, "美食") != null);
        // The vertical tab column's first entry is the first kind of the list loaded from the
        // server.
        ViewGroup column = (ViewGroup) ((ViewGroup) category.findViewById(R.id.vertical_tablayout)).getChildAt(0);
        assertEquals("女装", ((TextView) column.getChildAt(0)).getText());

        tap(0, "连衣裙");
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        // An item of kind 0 opens a search on plat 1, using the item's title as the keywords.
        assertEquals(1, search.getIntExtra("plat", 0));
        assertEquals("连衣裙", search.getStringExtra("keyWords"));

        // The toolbar works as a search box and opens NewSearchActivity.
        category.findViewById(R.id.toolbar).performClick();
        assertEquals(NewSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theKindsRecreatedByTheSystemLoadAgain() {
        TestApp.waitFor(() -> withText(category, "美食") != null);
        // recreate destroys the activity and builds it again; the restored fragment must load its
        // kinds again for its new view to show them.
        controller.recreate();
        View restored = find(controller.get().getSupportFragmentManager(), CategoryFragment.class).requireView();
        TestApp.waitFor(() -> withText(restored, "美食") != null);
    }

    @Test
    public void leavingWhileTheKindsLoadDropsTheirAnswers() {
        List<Throwable> errors = new ArrayList<>();
        // RxJava sends errors it cannot deliver, such as an answer arriving after disposal, to
        // this plugin handler, so collecting them here lets the test see any that arise.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            ActivityController<MainActivity> leaving = Robolectric.buildActivity(MainActivity.class).setup();
            ((ViewGroup) ((ViewGroup) leaving.get().findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1).performClick();
            // Running pending transactions adds the fragment right away, so the view can be
            // measured before anything else runs.
            leaving.get().getSupportFragmentManager().executePendingTransactions();
            // the first measure makes the first kind's page, which asks for its list; the app is left before the answer
            find(leaving.get().getSupportFragmentManager(), CategoryFragment.class).requireView().findViewById(R.id.mViewPager)
                    .measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            // The activity is destroyed before the list's answer arrives.
            leaving.pause().stop().destroy();
            long t = System.currentTimeMillis();
            // Waiting a second lets the answer arrive after destruction, which is when an
            // undisposed request would report an error.
            TestApp.waitFor(() -> System.currentTimeMillis() > t + 1000);
            // Comparing with an empty list makes any caught error show in the failure message.
            assertEquals(new ArrayList<>(), errors);
        } finally {
            // The reset in finally keeps this handler from reaching other tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void itemsOpenByTheirTypeAndPagesAfterLogin() {
        // A live-type item is started from the application context, so that is where the test
        // looks for the started LiveActivity.
        tap(2, "天猫直播");
        assertEquals(LiveActivity.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());

        tap(1, "小雅的衣橱");
        // A shop item sends a guest to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestUsers.signIn("13900000009");
        tap(1, "小雅的衣橱");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // Once signed in, the same item opens its shop page in WebviewActivity.
        assertEquals("https://shop.taobao.example/shop/view_shop.htm?user_number_id=2201001", page.getStringExtra("url"));
    }
}
