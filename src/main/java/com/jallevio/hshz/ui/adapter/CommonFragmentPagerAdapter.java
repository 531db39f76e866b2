package com.jallevio.hshz.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A pager of count pages whose fragments are made on demand by the callback. FragmentPagerAdapter
 * keeps a made fragment in the manager and asks for page i again only if it is gone.
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {
    private final int count;
    private final FragmentFactoryCallback callback;

    public CommonFragmentPagerAdapter(@NonNull FragmentManager fm, int count, FragmentFactoryCallback callback) {
        super(fm);
        this.count = count;
        this.callback = callback;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return callback.createFragment(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    public interface FragmentFactoryCallback {
        Fragment createFragment(int index);
    }
}
