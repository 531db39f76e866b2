// Stand-in for ConvenientBanner 2.x's OnItemClickListener (not served here): position is the item's index in the pages.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
