/*
 * Starts the main activity and checks that its bottom tab bar switches the visible page: six tabs,
 * MainFragment shown first, and MineFragment shown after the last tab is tapped.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.ui.fragment.MainFragment;
import com.jallevio.hshz.ui.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bottomTabsSwitchThePages() {
        TestApp.server();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(6, tabs.getTabCount());
        assertTrue(shown(main) instanceof MainFragment);

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(5).performClick();
        // The tap goes to the sixth tab view, index 5 of the bar's first child. The result is
        // polled rather than asserted at once because the fragment switch may land after the click
        // returns.
        TestApp.waitFor(() -> shown(main) instanceof MineFragment);
    }

    /**
     * Returns the first fragment the support manager reports as visible, or null when none is, so
     * the assertions assume only one page is visible at a time.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }
}
