/*
 * Feeds live-stream entries (LiveBean) into a vlayout delegate adapter as item_live_grid cells,
 * binding only a cover image and a title. Tapping a cell opens LivePlayActivity2. All items share
 * one view type, held in type, and the tapped entry is sent along with a category id and offset
 * read from a GetCatAndOffset callback.
 */
package com.jallevio.hshz.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.jallevio.hshz.R;
import com.jallevio.hshz.mvp.model.bean.LiveBean;
import com.jallevio.hshz.ui.activity.LivePlayActivity2;
import com.jallevio.hshz.utils.AppUtils;
import com.jallevio.hshz.utils.DeviceUtil;
import com.jallevio.hshz.utils.GlideImageLoader;
import com.jallevio.hshz.utils.TimeUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class LiveListAdapter extends BaseOfDelegateAdapter {
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_OTHER = 1;
    /**
     * Assigned only by the four-argument constructor; onItemClicked uses it to build and start the
     * intent.
     */
    Context context;
    public int type = TYPE_OTHER;
    private LayoutHelper mLayoutHelper;
    /**
     * Null unless the four-argument constructor supplied it; onItemClicked calls it on every
     * accepted tap.
     */
    private GetCatAndOffset getCatAndOffset;

    public LiveListAdapter(Context context, LayoutHelper layoutHelper, int offsetTotal) {
        super(context, layoutHelper, offsetTotal);
        // Stored so that onCreateLayoutHelper hands back the helper also given to the base class.
        this.mLayoutHelper = layoutHelper;
    }

    public LiveListAdapter(Context context, LayoutHelper layoutHelper, int offsetTotal, GetCatAndOffset getCatAndOffset) {
        this(context, layoutHelper, offsetTotal);
        this.context = context;
        this.getCatAndOffset=getCatAndOffset;

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public GetCatAndOffset getCatAndOffset() {
        return this.getCatAndOffset;
    }

    /**
     * Source of the cid and offset extras put into the play intent.
     */
    public interface GetCatAndOffset {
        String getCatId();

        int getOffset();
    }

    /**
     * Position is ignored, so every item reports the current type.
     */
    @Override
    public int getNormalViewType(int position) {
        return type;
    }

    /**
     * viewType is ignored; each holder inflates item_live_grid without attaching it to parent.
     */
    @Override
    protected BaseOfViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_live_grid, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseOfViewHolder {
        private final View mDoubleCl;
        ImageView mItemListTopIv2;
        TextView mItemListTitleTv2;
        TextView mItemListPriceTv2;
        TextView mItemListBottomLeftTv2;
        TextView mItemListBottomRightTv2;
        TextView mItemListVolumeTv2;
        TextView mItemListNameTv2;
        ImageView mItemListNameIconIv2;

        public ViewHolder(View itemView) {
            super(itemView);
            mDoubleCl = itemView.findViewById(R.id.double_cl);
            mItemListTopIv2 = mDoubleCl.findViewById(R.id.item_list_top_iv);
            // 标题
            mItemListTitleTv2 = mDoubleCl.findViewById(R.id.item_list_title_tv);
            mItemListBottomLeftTv2 = mDoubleCl.findViewById(R.id.item_list_bottom_left_tv);
            mItemListBottomRightTv2 = mDoubleCl.findViewById(R.id.item_list_bottom_right_tv);
            mItemListPriceTv2 = mDoubleCl.findViewById(R.id.item_list_price_tv);
            mItemListVolumeTv2 = mDoubleCl.findViewById(R.id.item_list_volume_tv);
            mItemListNameTv2 = mDoubleCl.findViewById(R.id.item_list_name_tv);
            mItemListNameIconIv2 = mDoubleCl.findViewById(R.id.item_list_name_icon_iv);
        }

        @Override
        public void bindData(Object vo, int realPosition) {
            super.bindData(vo, realPosition);
            final LiveBean bean = (LiveBean) vo;
            // Shows the cell on each bind. The cover is rounded on its top corners only, by 8 dp
            // converted to px, with empty_pic_list as the error image.
            mDoubleCl.setVisibility(View.VISIBLE);
            //封面
            new GlideImageLoader(mContext, AppUtils.addHttp(bean.getCoverImg()))
                    .error(R.drawable.empty_pic_list)
                    .transform(new RoundedCornersTransformation(DeviceUtil.dip2px(mContext, 8), 0, RoundedCornersTransformation.CornerType.TOP))
                    .into(mItemListTopIv2);
            // 标题
            mItemListTitleTv2.setText(bean.getTitle());
        }
        //播放直播视频
        @Override
        public void onItemClicked() {
            super.onItemClicked();
            // A tap that TimeUtils.isFrequentOperation flags is ignored.
            if (TimeUtils.isFrequentOperation()) {
                return;
            }
            // The entry comes from the list data at mRealPosition, not from the object bound in
            // bindData.
            final LiveBean bean = (LiveBean) getListData().get(mRealPosition);
            Intent intent = new Intent(context, LivePlayActivity2.class);
            intent.putExtra("passlivedata", bean);
            // The keys passlivedata, cid and offset carry the entry, the category id and the
            // offset.
            intent.putExtra("cid", getCatAndOffset().getCatId());
            intent.putExtra("offset", getCatAndOffset().getOffset());
            context.startActivity(intent);
        }
    }
}
