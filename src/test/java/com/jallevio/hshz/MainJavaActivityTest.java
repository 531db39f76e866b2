/*
 * Drives the Java demo screens under Robolectric. The splash leads to the board. Each board
 * button's started intent is captured and matched to its target class, and those same intents then
 * launch the targets so their demos can run. A second test presses enter on the splash. It checks
 * that the board starts once and that nothing else starts after three more idle seconds.
 */
package com.jallevio.hshz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevio.hshz.ui.activity.ADActivity;
import com.jallevio.hshz.ui.activity.CanvasActivity;
import com.jallevio.hshz.ui.activity.MainActivity;
import com.jallevio.hshz.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainJavaActivityTest {

    @Before
    public void setUp() {
        // Makes sure the API server the app talks to is running before any screen starts.
        TestApp.server();
    }

    /** The second launcher: its splash opens the board, whose buttons open their screens, which do their demos. */
    @Test
    public void splashOpensTheBoardWhoseButtonsOpenTheirScreens() {
        // nextStarted keeps idling the main looper until the splash starts something, however the
        // splash's own wait is timed.
        Intent boardIntent = TestApp.nextStarted(Robolectric.buildActivity(SplashJavaActivity.class).setup().get());
        MainJavaActivity board = Robolectric.buildActivity(MainJavaActivity.class, boardIntent).setup().get();
        // buttons[i] must open screens[i], so the two arrays stay in the same order. sent[i] keeps
        // each intent so it can launch that screen below.
        int[] buttons = {R.id.goto_first_page_button, R.id.goto_second_page_button, R.id.goto_third_page_button,
                R.id.goto_list_view_demo, R.id.goto_first_kotlin, R.id.goto_ad, R.id.goto_canvas, R.id.goto_scanner};
        Class<?>[] screens = {FirstActivity.class, SecondActivity.class, ThirdActivity.class, ListViewDemo.class,
                MainActivity.class, ADActivity.class, CanvasActivity.class, CaptureActivity.class};
        Intent[] sent = new Intent[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            board.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each click's intent is
            // read before the next click.
            sent[i] = shadowOf(board).getNextStartedActivity();
            assertEquals(screens[i].getName(), sent[i].getComponent().getClassName());
        }

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, sent[0]).setup().get();
        assertEquals("asdsadadsad", first.getTitle().toString());
        first.findViewById(R.id.first_page_button1).performClick();
        // The button click sets FirstActivity.RESULT_CODE as the result and finishes the screen.
        assertEquals(FirstActivity.RESULT_CODE, shadowOf(first).getResultCode());
        assertTrue(first.isFinishing());

        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, sent[1]).setup().get();
        assertEquals("0", ((TextView) second.findViewById(R.id.second_activity_text)).getText().toString());
        second.findViewById(R.id.second_activity_button).performClick();
        // A new SecondActivity built from the same intent shows 112 instead of 0. So the value
        // changed by the click outlives the activity that changed it.
        second = Robolectric.buildActivity(SecondActivity.class, sent[1]).setup().get();
        assertEquals("112", ((TextView) second.findViewById(R.id.second_activity_text)).getText().toString());

        ListViewDemo list = Robolectric.buildActivity(ListViewDemo.class, sent[3]).setup().get();
        ListView rows = list.findViewById(R.id.list_view_demo);
        assertEquals(20, rows.getCount());
        // Clicking row 0 shrinks the list from 20 rows to 2 and shows a toast with that row's
        // text.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(2, rows.getCount());
        assertEquals("zhangs0", ShadowToast.getTextOfLatestToast());

        // These three screens are only set up, so they fail the test only if creating them throws.
        Robolectric.buildActivity(ThirdActivity.class, sent[2]).setup();
        Robolectric.buildActivity(MainActivity.class, sent[4]).setup();
        Robolectric.buildActivity(CaptureActivity.class, sent[7]).setup();
    }

    @Test
    public void enteringBeforeTheTimerOpensTheBoardOnce() {
        SplashJavaActivity splash = Robolectric.buildActivity(SplashJavaActivity.class).setup().get();
        splash.findViewById(R.id.enter_button).performClick();
        assertEquals(MainJavaActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Idling past three seconds lets any delayed start run. The null result shows the splash
        // started the board only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
