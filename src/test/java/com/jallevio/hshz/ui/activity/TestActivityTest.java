/*
 * Checks that routing by RouterTable.TEST_VC starts TestActivity, then drives its last two
 * buttons, reading each started intent from Robolectric's record of activity starts.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jallevio.hshz.api.RouterTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /** "/test/activity" opens TestActivity; its buttons pick a file to share and route on to "/home/main". */
    @Test
    public void routedPageChoosesAFileToShareAndRoutesHome() {
        ARouter.getInstance().build(RouterTable.TEST_VC).navigation();
        // No context is passed to navigation, and the started intent is read from the
        // application's shadow rather than an activity's.
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), routed.getComponent().getClassName());

        // The routed intent is reused to build the activity with key3 added, and the check below
        // expects the choose button to carry that text.
        TestActivity test = Robolectric.buildActivity(TestActivity.class, routed.putExtra("key3", "选择文件")).setup().get();
        ViewGroup root = (ViewGroup) test.findViewById(android.R.id.content);
        ViewGroup buttons = (ViewGroup) root.getChildAt(0);
        // The buttons are picked by position, the last two children of the content view's first
        // child, so adding a button at the end would shift them.
        Button choose = (Button) buttons.getChildAt(buttons.getChildCount() - 2);
        Button home = (Button) buttons.getChildAt(buttons.getChildCount() - 1);
        assertEquals("选择文件", choose.getText().toString());

        choose.performClick();
        Intent chooser = shadowOf(test).getNextStartedActivity();
        // The started intent is a chooser wrapping a GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://com.example.files/video/7");
        // receiveResult hands an OK result with the picked URI back to the activity as the
        // chooser's answer. The next started intent is then a chooser around a SEND intent whose
        // EXTRA_STREAM is that URI.
        shadowOf(test).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent share = shadowOf(test).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(picked, share.getParcelableExtra(Intent.EXTRA_STREAM));

        home.performClick();
        // The home button's start is likewise read from the application's shadow, not the
        // activity's.
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
