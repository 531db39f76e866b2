/*
 * Drives the category menu screen through Robolectric, reaching it either from the home screen's
 * tab strip or from a hand-built intent with a "cats" list and a "currentTabIdx". The rows helper
 * flattens the sub-category page on screen into one string, so a test can wait for asynchronous
 * loading to settle on an exact text. withText finds a view by its text so a test can click it.
 * The first test follows the menu through to the intent for a sub-category's goods list; the
 * others check grouping by module and the column after recreation.
 */
package com.jallevio.hshz.ui.activity;

import static com.jallevio.hshz.ui.fragment.MainHomeFragment2Test.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.mvp.model.bean.CatsTab;
import com.jallevio.hshz.ui.fragment.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CatsMenuActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    /** The rows of the menu page on screen, as "module: sub-category sub-category; ". */
    private static String rows(CatsMenuActivity menu) {
        // Only the page whose left edge equals the pager's scroll offset is on screen; pages the
        // pager keeps off screen are skipped. If no page matches, page stays null and the loop
        // below is skipped, so rows returns an empty string.
        ViewPager pager = menu.findViewById(R.id.mViewPager_sub);
        RecyclerView page = null;
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = (RecyclerView) pager.getChildAt(i);
        StringBuilder out = new StringBuilder();
        // Each row adds its title, a colon, a space plus the name of each cell, then "; ". For
        // example, a row titled 零食 with one cell 零食 gives "零食: 零食; ".
        for (int r = 0; page != null && r < page.getChildCount(); r++) {
            View row = page.getChildAt(r);
            out.append(((TextView) row.findViewById(R.id.tv_cats_title)).getText()).append(":");
            ViewGroup cells = row.findViewById(R.id.rv_sub_menu);
            for (int c = 0; c < cells.getChildCount(); c++)
                out.append(" ").append(((TextView) cells.getChildAt(c).findViewById(R.id.hot_tv_title)).getText());
            out.append("; ");
        }
        return out.toString();
    }

    @Test
    public void moreShowsTheCategoriesAndASubCategoryOpensItsGoods() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MainFragment home = find(main.getSupportFragmentManager(), MainFragment.class);
        // Child 0 of the tab layout is the strip that holds the tab views themselves.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.requireView().findViewById(R.id.home_tab_layout)).getChildAt(0);
        // The home tabs arrive asynchronously, so clicking before all six exist would hit the
        // wrong child or none.
        TestApp.waitFor(() -> tabs.getChildCount() == 6);
        tabs.getChildAt(2).performClick();
        home.requireView().findViewById(R.id.etc_other).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The default of 0 in getIntExtra would also match tab 0, so the expected value is 2, the
        // tab clicked above.
        assertEquals(2, intent.getIntExtra("currentTabIdx", 0));

        // Building from the captured intent gives the menu exactly the extras the home screen
        // sent.
        CatsMenuActivity menu = Robolectric.buildActivity(CatsMenuActivity.class, intent).setup().get();
        ViewGroup column = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.vertical_tablayout)).getChildAt(0);
        // The home screen showed six tabs but the column has five, one fewer because the leading
        // category is left out. Likewise tab index 2 on the home screen becomes pager item 1.
        assertEquals(5, column.getChildCount());
        assertEquals("女装", ((TextView) column.getChildAt(0)).getText());
        assertEquals(1, ((ViewPager) menu.findViewById(R.id.mViewPager_sub)).getCurrentItem());
        // The sub-category rows load asynchronously, so the test waits for the final text rather
        // than asserting once.
        TestApp.waitFor(() -> rows(menu).equals("零食: 零食; 饮品生鲜: 茶饮 水果; "));

        ((View) withText(menu.findViewById(R.id.mViewPager_sub), "茶饮").getParent()).performClick();
        Intent list = shadowOf(menu).getNextStartedActivity();
        assertEquals(SubCatsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(202, list.getIntExtra("cid", 0));
        assertEquals("茶饮", list.getStringExtra("title"));
    }

    @Test
    public void subCategoriesAreGroupedByModuleInTheOrderTheyFirstAppear() {
        ArrayList<CatsTab> cats = new ArrayList<>();
        String[] names = {"精选", "女装", "美食", "数码"};
        // Each category's id is its index as a string ("0" to "3"). currentTabIdx 3 therefore
        // picks 数码, which is column entry 2 once 精选 is left out.
        for (int i = 0; i < names.length; i++) cats.add(new CatsTab("" + i, names[i]));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatsMenuActivity.class)
                .putExtra("cats", cats).putExtra("currentTabIdx", 3);
        CatsMenuActivity menu = Robolectric.buildActivity(CatsMenuActivity.class, intent).setup().get();
        // the server lists 手机配件 (module 1), 耳机 (module 2), 充电宝 (module 1)
        TestApp.waitFor(() -> rows(menu).equals("手机: 手机配件 充电宝; 影音: 耳机; "));
    }

    /** Recreated (after a rotation) from the same intent, the menu still leaves out only the leading category. */
    @Test
    public void aRecreatedMenuKeepsItsCategories() {
        ArrayList<CatsTab> cats = new ArrayList<>();
        // Here each category's id is the same as its name.
        for (String name : new String[]{"精选", "女装", "美食"}) cats.add(new CatsTab(name, name));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatsMenuActivity.class)
                .putExtra("cats", cats).putExtra("currentTabIdx", 1);
        // recreate() destroys the activity and builds a new one from the same intent, as a
        // rotation would.
        CatsMenuActivity menu = Robolectric.buildActivity(CatsMenuActivity.class, intent).setup().recreate().get();
        ViewGroup column = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.vertical_tablayout)).getChildAt(0);
        // Three categories minus the leading one leaves two column entries.
        assertEquals(2, column.getChildCount());
        assertEquals("女装", ((TextView) column.getChildAt(0)).getText());
    }

    /**
     * Searches depth first, visiting a view before its children, and returns the first match or
     * null. contentEquals compares the characters of any CharSequence, so styled text still
     * matches a plain string.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
