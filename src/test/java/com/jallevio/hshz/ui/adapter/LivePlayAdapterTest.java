/*
 * A single Robolectric test that tapping the copy text of a LivePlayActivity row leaves the player
 * open. It fetches the first live entry straight from the server through RetrofitManager's other
 * service. It then starts the activity with that bean and a "cid" extra, waits for the first row
 * to be bound, and clicks that row's mShakeCouponTextTv.
 */
package com.jallevio.hshz.ui.adapter;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.api.Constants;
import com.jallevio.hshz.mvp.model.bean.LiveBean;
import com.jallevio.hshz.net.RetrofitManager;
import com.jallevio.hshz.ui.activity.LivePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rows of the first live player, LivePlayActivity. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayAdapterTest {

    @Test
    public void tappingTheCopyTextOfALiveRowKeepsThePlayerOpen() {
        TestApp.server();
        // blockingFirst runs the request on the test thread, so the bean exists before the intent
        // is built.
        LiveBean live = RetrofitManager.INSTANCE.getOtherService().getTbLiveList("tb", 0).blockingFirst().getData().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class)
                .putExtra(Constants.BUNDLE_LIVE_DATA, live).putExtra("cid", "1");
        LivePlayActivity activity = Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Position 0 has a view holder only after the adapter has data and the list has been laid
        // out.
        TestApp.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        ((LivePlayAdapter.VideoViewHolder) rows.findViewHolderForAdapterPosition(0)).mShakeCouponTextTv.performClick();
        // The tap must not close the player.
        assertFalse(activity.isFinishing());
    }
}
