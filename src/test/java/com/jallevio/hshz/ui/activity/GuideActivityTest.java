/*
 * Checks the first-run guide. It shows a privacy dialog as soon as it is set up. Accepting it and
 * paging to the fifth page reveals the start button, which opens MainActivity, stores "first" as
 * false and finishes the guide. Refusing closes the dialog and the guide and leaves "first" true.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jallevio.hshz.R;
import com.jallevio.hshz.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void lastPageStartsTheAppAndEndsTheFirstRun() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        // The privacy dialog appears during setup and has to be accepted before the pages are
        // used.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        View start = guide.findViewById(R.id.start);
        assertEquals(View.INVISIBLE, start.getVisibility());

        ((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(4);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // getSP is read with a default of true, so false proves the guide wrote the value.
        assertFalse((Boolean) SharedPreferencesUtils.INSTANCE.getSP(guide, "first", true));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void refusingThePrivacyTermsClosesTheGuide() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tv_deny).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(guide.isFinishing());
        // Still true here, which shows that refusing does not end the first run.
        assertTrue((Boolean) SharedPreferencesUtils.INSTANCE.getSP(guide, "first", true));
    }
}
