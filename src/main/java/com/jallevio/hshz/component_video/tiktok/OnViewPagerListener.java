package com.jallevio.hshz.component_video.tiktok;

/**
 * Page events of a ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {

    /**
     * The first page has been laid out; called once.
     */
    void onInitComplete();

    /**
     * The page at position has been scrolled off the screen; isNext is true when the list moved
     * on to a later page.
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * The list has come to rest on the page at position; isBottom is true for the last page.
     */
    void onPageSelected(int position, boolean isBottom);
}
