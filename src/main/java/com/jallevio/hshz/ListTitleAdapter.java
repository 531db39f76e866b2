package com.jallevio.hshz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Binds a list of FansItem records to ListView rows, one row per item, with the nickname as title
 * and the follow time after a fixed label. Rows are inflated once and reused through a ViewHolder
 * kept in the view's tag, which avoids repeated findViewById lookups while scrolling. refreshData
 * swaps the whole backing list and asks the list view to redraw.
 */
public class ListTitleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<FansItem> data;
    private String[] mNames = {"xiao", "ming", "fa"};

    public ListTitleAdapter(Context context, List<FansItem> data) {
        this.context = context;
        this.data = data;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions and shift whenever the list is
        // replaced.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Holds only the holder of the row bound last; each getView call overwrites it before using
     * it.
     */
    private ViewHolder mViewHolder;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            //获取viewHolder实例
            view = layoutInflater.from(context).inflate(R.layout.item_list_title, viewGroup, false);
            mViewHolder = new ViewHolder();
            mViewHolder.imageView = view.findViewById(R.id.iv_pic);
            mViewHolder.textViewTitle = view.findViewById(R.id.tv_title);
            mViewHolder.textViewSub = view.findViewById(R.id.tv_desc);
            view.setTag(mViewHolder);
        } else {
            // A recycled row already carries the holder stored in its tag when it was first
            // inflated.
            mViewHolder = (ViewHolder) view.getTag();
        }
        //setData()操作
        mViewHolder.textViewTitle.setText(data.get(position).getNickName());
        // The label reads "follow time:" and the value is appended as stored, with no formatting.
        mViewHolder.textViewSub.setText("关注时间：" + data.get(position).getFlowTime());
        return view;
    }

    public void refreshData(List<FansItem> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imageView;
        TextView textViewTitle;
        TextView textViewSub;
    }
}
