package com.jallevio.hshz.ui.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareMaterialFragmentTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    /** The share materials (7, in pages of 5): a failed page or refresh is asked again, and a refresh after the last page pages on again. */
    @Test
    public void failedLoadsAreAskedAgainAndARefreshPagesOnPastTheEnd() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ShareMaterialFragment fragment = ShareMaterialFragment.Companion.getInstance("");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.mRecyclerView);
        SmartRefreshLayout refresh = fragment.requireView().findViewById(R.id.mRefreshLayout);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 5);
        int[] loads = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        TestApp.serverDown("app/shareMaterial", () -> {
            list.smoothScrollBy(0, 100000);
            TestApp.waitFor(() -> ShadowToast.shownToastCount() == 1);
        });
        list.smoothScrollBy(0, 100000);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 7);
        list.smoothScrollBy(0, 100000);
        TestApp.waitFor(() -> loads[0] == 2); // the empty page after the last
        TestApp.serverDown("app/shareMaterial", () -> {
            refresh.autoRefresh();
            TestApp.waitFor(() -> ShadowToast.shownToastCount() == 2);
        });
        refresh.autoRefresh();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 5);
        list.smoothScrollBy(0, 100000);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 7);
    }
}
