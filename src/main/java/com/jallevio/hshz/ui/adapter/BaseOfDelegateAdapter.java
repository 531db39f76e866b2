package com.jallevio.hshz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a vlayout DelegateAdapter: an optional header view, the list items and an
 * optional footer view, in that order. Positions passed to holders are indexes into the list.
 */
public abstract class BaseOfDelegateAdapter extends DelegateAdapter.Adapter<BaseOfDelegateAdapter.BaseOfViewHolder> {
    private static final int TYPE_HEADER = 1000;
    private static final int TYPE_FOOTER = 1001;

    protected Context mContext;
    protected LayoutInflater mInflater;
    private List mListData = new ArrayList();
    private View mHeaderView;
    private View mFooterView;

    /**
     * offsetTotal is where this section starts in the whole list, -1 while unknown; positions here
     * are always counted within the section.
     */
    public BaseOfDelegateAdapter(Context context, LayoutHelper layoutHelper, int offsetTotal) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public abstract LayoutHelper onCreateLayoutHelper();

    protected abstract BaseOfViewHolder createNormalViewHolder(ViewGroup parent, int viewType);

    /**
     * The view type of the list item at this position; 0 unless a subclass has several.
     */
    public int getNormalViewType(int position) {
        return 0;
    }

    /**
     * The list is kept, not copied; call notifyDataSetChanged afterwards.
     */
    public void setListData(List listData) {
        mListData = listData;
    }

    /**
     * Adds to the end of the list; call notifyDataSetChanged afterwards.
     */
    public void appendListData(List listData) {
        mListData.addAll(listData);
    }

    public List getListData() {
        return mListData;
    }

    public int getNormalItemCount() {
        return mListData.size();
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
    }

    public View getFooterView() {
        return mFooterView;
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mListData.size() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        int realPosition = position - getHeaderCount();
        if (realPosition >= mListData.size()) {
            return TYPE_FOOTER;
        }
        return getNormalViewType(realPosition);
    }

    @NonNull
    @Override
    public BaseOfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new BaseOfViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            return new BaseOfViewHolder(mFooterView);
        }
        final BaseOfViewHolder holder = createNormalViewHolder(parent, viewType);
        // Only list items are tappable; the header and footer keep their own clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.onItemClicked();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseOfViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            return;
        }
        int realPosition = position - getHeaderCount();
        holder.bindData(mListData.get(realPosition), realPosition);
    }

    /**
     * The holder is stored as its item view's tag, so scroll code can get from a child view back to
     * its holder.
     */
    public class BaseOfViewHolder extends RecyclerView.ViewHolder {
        public int mRealPosition;

        public BaseOfViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
        }

        public void bindData(Object vo, int realPosition) {
            mRealPosition = realPosition;
        }

        public void onItemClicked() {
        }
    }
}
