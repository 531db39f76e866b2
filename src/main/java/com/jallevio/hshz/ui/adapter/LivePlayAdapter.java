/*
 * Adapts LiveBean items to holders built from the live_play_controller layout on top of
 * CommonRecyclerViewAdapter. Each holder looks up its thumbnail, text and coupon views once and
 * registers itself as click listener on three coupon text views. On bind it fetches its item from
 * the list data by position and passes it to initView. Clicks pass a frequent-operation check and
 * are then dispatched by view id.
 */
package com.jallevio.hshz.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.mvp.model.bean.LiveBean;
import com.jallevio.hshz.utils.TimeUtils;
import com.jallevio.hshz.view.recyclerview.CommonRecyclerViewAdapter;

public class LivePlayAdapter extends CommonRecyclerViewAdapter {

    public LivePlayAdapter(Context context) {
        super(context);
    }

    @Override
    protected CommonViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every holder inflates the same layout without attaching it to
        // parent.
        View view = mInflater.inflate(R.layout.live_play_controller, parent, false);
        return new VideoViewHolder(view);
    }

    public class VideoViewHolder extends CommonViewHolder implements View.OnClickListener {
        ImageView mImageView;
        TextView mShakeCouponLoveTv;
        TextView mShakeCouponTextTv;
        TextView mShakeCouponShareTv;


        ImageView mItemListTopIv;
        TextView mItemListTitleTv;
        TextView mItemListYTv;
        TextView mItemListPriceTv;
        TextView mItemListVolumeTv;
        TextView mItemListBottomLeftTv;
        TextView mItemListBottomRightTv;

        VideoViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv_thumb);
            mShakeCouponLoveTv = itemView.findViewById(R.id.shake_coupon_love_tv);
            mShakeCouponTextTv = itemView.findViewById(R.id.shake_coupon_text_tv);
            mShakeCouponShareTv = itemView.findViewById(R.id.shake_coupon_share_tv);
            mItemListTopIv = itemView.findViewById(R.id.item_list_top_iv);
            mItemListTitleTv = itemView.findViewById(R.id.item_list_title_tv);
            mItemListYTv = itemView.findViewById(R.id.item_list_y_tv);
            mItemListPriceTv = itemView.findViewById(R.id.item_list_price_tv);
            mItemListVolumeTv = itemView.findViewById(R.id.item_list_volume_tv);
            mItemListBottomLeftTv = itemView.findViewById(R.id.item_list_bottom_left_tv);
            mItemListBottomRightTv = itemView.findViewById(R.id.item_list_bottom_right_tv);


            // The holder itself is the listener, so onClick tells these views apart by their id.
            mShakeCouponTextTv.setOnClickListener(this);
            mShakeCouponLoveTv.setOnClickListener(this);
            mShakeCouponShareTv.setOnClickListener(this);
        }

        @Override
        public void bindData(Object vo) {
            super.bindData(vo);
            // The item is taken from mListData at mRealPosition; vo is passed to the base class
            // only.
            final LiveBean item = (LiveBean) mListData.get(mRealPosition);
            initView(item);
        }

        public void initView(LiveBean item) {
        }


        @Override
        public void onClick(View v) {
            // A click that TimeUtils.isFrequentOperation flags is dropped before any lookup.
            if (TimeUtils.isFrequentOperation()) {
                return;
            }
            // Only the two ids below have cases; a click on any other view ends here after the
            // check.
            switch (v.getId()) {
                case R.id.shake_coupon_buy_tv:
                    LiveBean buyItem = (LiveBean) mListData.get(mRealPosition);
                    if (buyItem == null) {
                        return;
                    }
                    break;
                case R.id.shake_coupon_text_tv:
                    LiveBean textItem = (LiveBean) mListData.get(mRealPosition);
                    if (textItem == null) {
                        return;
                    }
                    break;
            }
        }
    }
}
