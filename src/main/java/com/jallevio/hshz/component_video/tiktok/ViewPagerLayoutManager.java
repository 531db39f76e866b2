/*
 * Pairs a LinearLayoutManager with a PagerSnapHelper and turns RecyclerView callbacks into
 * OnViewPagerListener events. onAttachedToWindow must run first: it stores the RecyclerView,
 * attaches the snap helper and registers the child listener. Each scroll step records its sign in
 * mDrift, and the detach callback reads it to tell which way a released page left. When scrolling
 * comes to rest, the view the snap helper picks gives the selected position.
 */
package com.jallevio.hshz.component_video.tiktok;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that snaps one full-size item per swipe, like a pager, and reports page
 * events to its OnViewPagerListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    private RecyclerView mRecyclerView;
    /**
     * Direction of the last scroll step: positive towards later pages.
     */
    private int mDrift;
    /**
     * Set on the first child attach that happens while a listener is set, and never reset, so
     * onInitComplete fires at most once per manager, even across re-attaches.
     */
    private boolean mInitComplete;

    private final RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    if (mOnViewPagerListener != null && !mInitComplete) {
                        mInitComplete = true;
                        mOnViewPagerListener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    // Only a page scrolled away is released; views rebuilt in place by a data
                    // change are detached while the list is at rest.
                    if (mOnViewPagerListener != null && mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        // A zero step counts as forward. In a vertical list, a swipe up scrolls by
                        // a positive dy, so the page leaving the top is reported with isNext true.
                        mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        // The snap helper settles each scroll on one item, and findSnapView in
        // onScrollStateChanged depends on it being attached here.
        mPagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Removing the child listener stops attach and detach events while the view is off the
        // window; the next attach adds it back.
        view.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnViewPagerListener != null) {
            // The snap view is the child nearest the centre, or null when there are no children,
            // in which case nothing is reported. In a list of 5, position 4 gives isBottom true.
            View snapView = mPagerSnapHelper.findSnapView(this);
            if (snapView != null) {
                int position = getPosition(snapView);
                mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before super because children scrolled off are detached during super's layout,
        // and the detach callback reads mDrift then.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
