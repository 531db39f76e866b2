/*
 * Drives the new-search screen through two paths. A tapped hot word starts SearchResultActivity
 * with plat 1 and that word, and a later screen lists the word in its history, where a tap
 * searches on the platform of the selected tab. A blank keyword only raises a toast and starts
 * nothing. Both screens in the first test see the same stored state, so the later screen's one-row
 * history depends on the earlier tap.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.view.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    @Test
    public void hotWordSearchesAndHistoryKeepsIt() {
        NewSearchActivity search = Robolectric.setupActivity(NewSearchActivity.class);
        RecyclerView hot = search.findViewById(R.id.mRecyclerView_hot);
        // Waits until ten hot words are laid out; the word then checked is the second child, index
        // 1.
        TestApp.waitFor(() -> hot.getChildCount() == 10);
        TextView snacks = (TextView) hot.getChildAt(1);
        assertEquals("零食", snacks.getText().toString());
        snacks.performClick();
        Intent result = TestApp.nextStarted(search);
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("plat", 0));
        assertEquals("零食", result.getStringExtra("keyWords"));

        // A fresh instance built after the first search, whose history list is expected to hold
        // exactly that one word.
        NewSearchActivity later = Robolectric.setupActivity(NewSearchActivity.class);
        ((TabLayout) later.findViewById(R.id.mTabLayout)).getTabAt(2).select();
        ListView history = ((SearchView) later.findViewById(R.id.search_view)).getListView();
        // populateItems makes Robolectric lay out the ListView's rows so the count and the click
        // by text can find them.
        shadowOf(history).populateItems();
        assertEquals(1, history.getCount());
        shadowOf(history).clickFirstItemContainingText("零食");
        Intent jd = TestApp.nextStarted(later);
        // Tab index 2 was selected before the tap, and the started search carries plat 3 rather
        // than the 1 first searched with, so the history tap uses the current tab's platform.
        assertEquals(3, jd.getIntExtra("plat", 0));
        assertEquals("零食", jd.getStringExtra("keyWords"));
    }

    @Test
    public void blankKeywordIsRefused() {
        NewSearchActivity search = Robolectric.setupActivity(NewSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_key)).setText("  ");
        // Two spaces count as blank, so the search tap only toasts and no activity is started.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入你感兴趣的关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
