/*
 * Launches ADActivity with a splash item whose last argument is 3, the number the skip label is
 * expected to count from. One test waits for the label to show 3, then for MainActivity to start
 * on its own. Another test clicks skip and expects MainActivity to start at once. The last test
 * presses back during the countdown, destroys the activity and idles five seconds, expecting
 * nothing to start.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.mvp.model.bean.SplashItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {

    private Intent adIntent;

    @Before
    public void setUp() {
        TestApp.server();
        // The SplashItem is passed as the splash_data extra, so putExtra needs it to be
        // Serializable or Parcelable.
        adIntent = new Intent(RuntimeEnvironment.getApplication(), ADActivity.class)
                .putExtra("splash_data", new SplashItem(true, 0, "https://img.shop.example/img/sp1.png", "", 3));
    }

    @Test
    public void adCountsDownOnceShownThenOpensMain() {
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, adIntent).setup().get();
        TextView skip = ad.findViewById(R.id.mSplashFragmentTvSkip);
        // The label starts counting only once the ad is shown. nextStarted then keeps idling until
        // the countdown starts MainActivity.
        TestApp.waitFor(() -> skip.getText().toString().startsWith("跳过 3"));
        Intent next = TestApp.nextStarted(ad);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnce() {
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, adIntent).setup().get();
        ad.findViewById(R.id.mSplashFragmentTvSkip).performClick();
        // There is no waiting here, so the click itself must have queued the start.
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheCountdownOpensNothingLater() {
        ActivityController<ADActivity> controller = Robolectric.buildActivity(ADActivity.class, adIntent).setup();
        ADActivity ad = controller.get();
        TextView skip = ad.findViewById(R.id.mSplashFragmentTvSkip);
        TestApp.waitFor(() -> skip.getText().toString().startsWith("跳过 3"));
        ad.onBackPressed();
        // Running the rest of the lifecycle gives the activity its chance to stop the countdown.
        // Five idle seconds outlast a three-second count.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(ad).getNextStartedActivity());
    }
}
