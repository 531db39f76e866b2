package com.jallevio.hshz.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * A section that shows only the view given to setHeaderView, laid out by the given helper.
 */
public class BaseHeaderDelegateAdapter extends BaseOfDelegateAdapter {
    private LayoutHelper mLayoutHelper;

    public BaseHeaderDelegateAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, -1);
        mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    /**
     * Never reached: this section has no list items.
     */
    @Override
    protected BaseOfViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new BaseOfViewHolder(new View(mContext));
    }
}
