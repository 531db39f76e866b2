/*
 * Pager adapter that passes the page count and fragment factory callback to its base class and
 * gives each page its tab title from a list indexed by position.
 */
package com.jallevio.hshz.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class MainHomeFragmentPagerAdapter extends CommonFragmentPagerAdapter {

    private List<String> titles;

    public MainHomeFragmentPagerAdapter(@NonNull FragmentManager fm,
                                        int count, List<String> titles, FragmentFactoryCallback callback) {
        super(fm, count, callback);
        this.titles = titles;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty list gives no titles. Otherwise the position must be below
        // titles.size(); with 3 titles and a count of 4, position 3 throws
        // IndexOutOfBoundsException.
        if(titles == null || titles.size() == 0){
            return null;
        }else {
            return titles.get(position);
        }

    }
}
