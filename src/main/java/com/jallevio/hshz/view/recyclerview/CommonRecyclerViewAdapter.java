package com.jallevio.hshz.view.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a plain list whose holders bind themselves. Each holder gets its item and, in
 * mRealPosition, the item's index in mListData.
 */
public abstract class CommonRecyclerViewAdapter extends RecyclerView.Adapter<CommonRecyclerViewAdapter.CommonViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List mListData = new ArrayList();

    public CommonRecyclerViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept, not copied, so later changes to it show after the next notify call.
     */
    public void setListData(List listData) {
        mListData = listData;
    }

    public List getListData() {
        return mListData;
    }

    protected abstract CommonViewHolder createNormalViewHolder(ViewGroup parent, int viewType);

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNormalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        holder.mRealPosition = position;
        holder.bindData(mListData.get(position));
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {
        public int mRealPosition;

        public CommonViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(Object data) {
        }
    }
}
