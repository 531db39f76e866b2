/*
 * Inflates item_shake_coupon_video for every item and binds only the cover image, taken from each
 * Goods' cover_url. There is a single view type. The list data, context and inflater come from
 * CommonRecyclerViewAdapter.
 */
package com.jallevio.hshz.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.mvp.model.bean.Goods;
import com.jallevio.hshz.utils.GlideImageLoader;
import com.jallevio.hshz.view.recyclerview.CommonRecyclerViewAdapter;

/**
 * One full-screen page per goods video. A page shows the goods' cover until the activity moves
 * its single VideoView into the page's container.
 */
public class ShakeCouponVideoAdapter extends CommonRecyclerViewAdapter {

    public ShakeCouponVideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected CommonViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_shake_coupon_video, parent, false);
        return new VideoViewHolder(view);
    }

    public class VideoViewHolder extends CommonViewHolder {
        ImageView mCoverIv;

        VideoViewHolder(View itemView) {
            super(itemView);
            mCoverIv = itemView.findViewById(R.id.shake_coupon_cover_iv);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
            // Every item must be a Goods; any other type makes this cast throw ClassCastException.
            Goods goods = (Goods) data;
            // The black placeholder keeps the page dark rather than empty while its cover loads.
            // No error image is set, so a failed load leaves the placeholder.
            new GlideImageLoader(mContext, goods.getCover_url())
                    .placeholder(android.R.color.black)
                    .into(mCoverIv);
        }
    }
}
