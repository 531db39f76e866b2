/*
 * Supplies a fixed grid of twenty centred number cells, reusing whatever cell view the grid hands
 * back.
 */
package com.jallevio.hshz;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Holds its own cells, numbered 0 to 19; views are built from the parent's context.
 */
public class GridViewAdapter extends BaseAdapter {

    private static final int COUNT = 20;

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public Object getItem(int i) {
        // The item is the position itself, so getItem(3) returns 3, boxed as an Integer.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A view handed back for reuse is one this adapter built, so the cast holds; only a null
        // view makes a new cell.
        TextView textView = (TextView) view;
        if (textView == null) {
            textView = new TextView(viewGroup.getContext());
            textView.setGravity(Gravity.CENTER);
            // AbsListView.LayoutParams are the kind a list or grid child carries; the height is
            // 120 px, not dp.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        }
        textView.setText(String.valueOf(position));
        return textView;
    }
}
