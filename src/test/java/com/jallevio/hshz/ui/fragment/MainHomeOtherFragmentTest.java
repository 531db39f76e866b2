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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainHomeOtherFragmentTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    @Test
    public void aCategoryChannelShowsItsIconsAndGoodsAndEndsWithoutRepeats() {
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

        RecyclerView icons = (RecyclerView) ((ViewGroup) page.findViewById(R.id.iconToolsLayout)).getChildAt(0);
        TestApp.waitFor(() -> icons.getChildCount() == 3);
        assertEquals("连衣裙", ((TextView) icons.getChildAt(0).findViewById(R.id.text_tv)).getText());
        List<Goods> goods = feed(page).getListData();
        assertEquals(8, goods.size());
        assertEquals("雪纺印花连衣裙 收腰长裙", goods.get(0).getTitle());

        // the next request starts after the 8 items shown: nothing more, so the list ends as it is
        ((SmartRefreshLayout) page.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        TestApp.waitFor(() -> ((View) noMore(page).getParent()).getVisibility() == View.VISIBLE);
        assertEquals(8, feed(page).getNormalItemCount());
        assertEquals("没有更多了", noMore(page).getText().toString());

        icons.getChildAt(0).performClick();
        Intent sub = shadowOf(main).getNextStartedActivity();
        assertEquals(SubCatsListActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(101, sub.getIntExtra("cid", 0));
        assertEquals("连衣裙", sub.getStringExtra("title"));
    }
}
