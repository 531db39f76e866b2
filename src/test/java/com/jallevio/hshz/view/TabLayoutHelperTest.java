/*
 * Adds two tabs to a Material TabLayout, calls TabLayoutHelper.setUpIndicatorWidth, and checks
 * that the first tab view has weight 1 and width 0, so the tabs split the strip's width evenly.
 */
package com.jallevio.hshz.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.jallevio.hshz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutHelperTest {

    @Test
    public void tabsOfTheMaterialTabLayoutShareItsWidth() {
        // Material's TabLayout requires an AppCompat-based theme, so it is built through a wrapper
        // with AppTheme rather than from the bare application.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        TabLayout tabs = new TabLayout(context);
        tabs.addTab(tabs.newTab().setText("淘宝"));
        tabs.addTab(tabs.newTab().setText("京东"));
        TabLayoutHelper.INSTANCE.setUpIndicatorWidth(context, tabs);
        // Child 0 of the TabLayout is its inner strip, and that strip's child 0 is the first tab's
        // view.
        LinearLayout.LayoutParams first = (LinearLayout.LayoutParams) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).getLayoutParams();
        assertEquals(1f, first.weight, 0f);
        assertEquals(0, first.width);
    }
}
