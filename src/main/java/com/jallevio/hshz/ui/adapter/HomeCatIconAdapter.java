/*
 * Shows category shortcuts as fixed-width cells of name and picture, and opens that category's
 * list screen on tap. Width is one fifth of the screen, computed once and applied to each holder
 * as it is created. bindData fills text and image through GlideImageLoader. A click reads the item
 * back from the adapter list at the holder's position and passes its name and id on.
 */
package com.jallevio.hshz.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.mvp.model.bean.SubCatsTab;
import com.jallevio.hshz.ui.activity.SubCatsListActivity;
import com.jallevio.hshz.utils.DeviceUtil;
import com.jallevio.hshz.utils.GlideImageLoader;
import com.jallevio.hshz.utils.TimeUtils;
import com.jallevio.hshz.view.recyclerview.CommonRecyclerViewAdapter;

public class HomeCatIconAdapter extends CommonRecyclerViewAdapter {

    private int width;
    private Context mContext;

    public HomeCatIconAdapter(Context context) {
        super(context);
        mContext = context;
        // With a 1080-pixel screen each cell gets 216 pixels; integer division drops any
        // remainder.
        width = DeviceUtil.getScreenWidth(mContext) / 5;
    }

    @Override
    protected CommonViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.tab_fragment_icon_tool_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends CommonViewHolder implements View.OnClickListener {

        ImageView mIcon;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.icon_iv);
            textView = itemView.findViewById(R.id.text_tv);
            View llItem = itemView.findViewById(R.id.tool_item_ll);
            llItem.setOnClickListener(this);
            // The cast needs tool_item_ll to carry RecyclerView layout params, meaning it must be
            // the item root.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) llItem.getLayoutParams();
            layoutParams.width = width;
            llItem.setLayoutParams(layoutParams);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
            SubCatsTab item = (SubCatsTab) data;
            textView.setText(item.getShow_name());

            // default_face is shown when the picture fails to load.
            new GlideImageLoader(mContext, item.getPic())
                    .error(R.drawable.default_face)
                    .into(mIcon);
        }

        @Override
        public void onClick(View v) {
            // Taps that TimeUtils reports as too frequent are ignored, so repeated taps do not
            // open several list screens.
            if (TimeUtils.isFrequentOperation()) return;
            int id = v.getId();
            if (id == R.id.tool_item_ll) {
                jumpWeb(mRealPosition);
            }
        }

        private void jumpWeb(int position) {
            SubCatsTab item = (SubCatsTab) getListData().get(position);
            Intent intent = new Intent(mContext, SubCatsListActivity.class);
            intent.putExtra("title", item.getShow_name());
            // The list screen receives the category's display name under "title" and its id under
            // "cid".
            intent.putExtra("cid", item.getCatId());
            mContext.startActivity(intent);
        }
    }
}
