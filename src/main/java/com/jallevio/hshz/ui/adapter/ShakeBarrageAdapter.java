package com.jallevio.hshz.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallevio.hshz.R;
import com.jallevio.hshz.mvp.model.bean.ShakeCouponBuyBean;
import com.jallevio.hshz.utils.GlideImageLoader;
import com.jallevio.hshz.view.recyclerview.CommonRecyclerViewAdapter;

/**
 * Barrage rows of recent buyers. The rows repeat endlessly, so a controller can keep scrolling to
 * the next position; position p shows entry p % size.
 */
public class ShakeBarrageAdapter extends CommonRecyclerViewAdapter {
    /**
     * layoutManager is the one the barrage list scrolls with; the rows need nothing from it.
     */
    public ShakeBarrageAdapter(Context context, SpeedLinearLayoutManager layoutManager) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mListData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        holder.mRealPosition = position % mListData.size();
        holder.bindData(mListData.get(holder.mRealPosition));
    }

    @Override
    protected CommonViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_shake_barrage, parent, false);
        return new BarrageViewHolder(view);
    }

    class BarrageViewHolder extends CommonViewHolder {
        ImageView mAvatarIv;
        TextView mContentTv;

        BarrageViewHolder(View itemView) {
            super(itemView);
            mAvatarIv = itemView.findViewById(R.id.barrage_avatar_iv);
            mContentTv = itemView.findViewById(R.id.barrage_content_tv);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
            ShakeCouponBuyBean bean = (ShakeCouponBuyBean) data;
            new GlideImageLoader(mContext, bean.getAvatar())
                    .error(R.mipmap.common_avatar)
                    .into(mAvatarIv);
            // e.g. "小明 刚刚购买了 保温杯"
            mContentTv.setText(bean.getNickname() + " " + bean.getAction() + " " + bean.getTitle());
        }
    }
}
