/*
 * Binds a home-category goods list as one section of a vlayout page, and every row uses the layout
 * chosen by the type field. createNormalViewHolder picks a list or grid holder from that type.
 * Both holders share GoodsViewHolder for the image, title, after-coupon price and tap handling. On
 * a tap, the holder reads the goods at its mRealPosition from the shared list data. It then asks
 * the host, through GetCatAndOffset, for the category id, offset and category type as they are at
 * that moment.
 */
package com.jallevio.hshz.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jallevio.hshz.R;
import com.jallevio.hshz.api.Constants;
import com.jallevio.hshz.mvp.model.bean.Goods;
import com.jallevio.hshz.ui.activity.ShakeCouponActivity;
import com.jallevio.hshz.utils.AppUtils;
import com.jallevio.hshz.utils.TimeUtils;

/**
 * Goods of a home category, one per row (TYPE_SINGLE) or two per row (TYPE_OTHER). A tap opens the
 * goods' video in ShakeCouponActivity, which goes on paging the same category from the host's
 * offset.
 */
public class HomeOtherSortListAdapter extends BaseOfDelegateAdapter {
    /**
     * TYPE_SINGLE inflates recycler_item_coupon; TYPE_OTHER and any other value inflate the grid
     * cell.
     */
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_OTHER = 1;
    /**
     * Defaults to the two-per-row grid. Changing it alters the view type of every position, but
     * rows already on screen change only after the adapter is notified of a data change.
     */
    public int type = TYPE_OTHER;
    private LayoutHelper mLayoutHelper;
    private GetCatAndOffset getCatAndOffset;

    /**
     * offsetTotal only goes to the base class. The offset sent on a tap comes from getCatAndOffset
     * instead.
     */
    public HomeOtherSortListAdapter(Context context, LayoutHelper layoutHelper, int offsetTotal, GetCatAndOffset getCatAndOffset) {
        super(context, layoutHelper, offsetTotal);
        this.mLayoutHelper = layoutHelper;
        this.getCatAndOffset = getCatAndOffset;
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

    /**
     * Implemented by the host and queried on each tap, so the category and offset reflect the
     * host's paging state at tap time, not at construction.
     */
    public interface GetCatAndOffset {
        String getCatId();

        int getOffset();

        int getCatType();
    }

    /**
     * One type for all positions, changed through setType.
     */
    @Override
    public int getNormalViewType(int position) {
        return type;
    }

    @Override
    protected BaseOfViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_SINGLE falls through to the grid holder.
        if (viewType == TYPE_SINGLE) {
            return new ListViewHolder(mInflater.inflate(R.layout.recycler_item_coupon, parent, false));
        }
        return new GridViewHolder(mInflater.inflate(R.layout.recycle_item_coupon_wall_item, parent, false));
    }

    /**
     * Platform badge by userType; unlisted types share the Taobao one.
     */
    private static int getPlatIcon(int userType) {
        // For example, userType 100 gets pdd_small_icon, while 2 falls to the default hrz_tbj.
        switch (userType) {
            case 1:
                return R.mipmap.hrz_tmj;
            case 99:
                return R.mipmap.hrz_seach_jd_smal_icon;
            case 100:
                return R.mipmap.pdd_small_icon;
            default:
                return R.mipmap.hrz_tbj;
        }
    }

    /**
     * The part common to both layouts: the three views both contain, and the tap that opens the
     * goods.
     */
    class GoodsViewHolder extends BaseOfViewHolder {
        SimpleDraweeView mImage;
        TextView mTitle;
        TextView mCouponPrice;

        GoodsViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.sdv_image);
            mTitle = itemView.findViewById(R.id.tv_title);
            mCouponPrice = itemView.findViewById(R.id.tv_coupon_price);
        }

        @Override
        public void bindData(Object vo, int realPosition) {
            super.bindData(vo, realPosition);
            Goods goods = (Goods) vo;
            // The image URL goes through AppUtils.addHttp before Fresco loads it.
            mImage.setImageURI(AppUtils.addHttp(goods.getImageUrl()));
            mTitle.setText(goods.getTitle());
            mCouponPrice.setText(goods.getQuanhou());
        }

        @Override
        public void onItemClicked() {
            super.onItemClicked();
            // When isFrequentOperation reports a repeat that came too quickly, the tap is ignored.
            if (TimeUtils.isFrequentOperation()) {
                return;
            }
            // The extras are the ones ShakeCouponActivity reads: the tapped goods is its first page
            // and the category paging continues from the host's offset.
            Goods goods = (Goods) getListData().get(mRealPosition);
            Intent intent = new Intent(mContext, ShakeCouponActivity.class);
            intent.putExtra("cid", getCatAndOffset.getCatId());
            intent.putExtra("offset", getCatAndOffset.getOffset());
            intent.putExtra("catType", getCatAndOffset.getCatType());
            // The whole Goods object goes into the intent, which this putExtra overload accepts
            // only for a Parcelable or Serializable type.
            intent.putExtra(Constants.BUNDLE_GOODS_DATA, goods);
            mContext.startActivity(intent);
        }
    }

    /**
     * A row of recycler_item_coupon, bound as ListAdapter binds it.
     */
    class ListViewHolder extends GoodsViewHolder {
        ImageView mPlatImg;
        View mReducePriceLl;
        TextView mReducePrice;
        TextView mVolume;
        TextView mPrice;
        TextView mShop;
        TextView mBrokerage;
        TextView mShareEarn;

        ListViewHolder(View itemView) {
            super(itemView);
            mPlatImg = itemView.findViewById(R.id.plat_img);
            mReducePriceLl = itemView.findViewById(R.id.ll_reduce_price);
            mReducePrice = itemView.findViewById(R.id.reduce_price_value_tv);
            mVolume = itemView.findViewById(R.id.tv_volume);
            mPrice = itemView.findViewById(R.id.tv_coupon_value);
            mShop = itemView.findViewById(R.id.tv_deposit);
            mBrokerage = itemView.findViewById(R.id.tv_brokerage);
            mShareEarn = itemView.findViewById(R.id.tv_share_earn);
        }

        @Override
        public void bindData(Object vo, int realPosition) {
            super.bindData(vo, realPosition);
            Goods goods = (Goods) vo;
            mPlatImg.setImageResource(getPlatIcon(goods.getUserType()));
            // A coupon amount of 0 hides the coupon badge. For example, 5 shows "5元券".
            if (goods.getCouponAmount() == 0) {
                mReducePriceLl.setVisibility(View.GONE);
            } else {
                mReducePriceLl.setVisibility(View.VISIBLE);
                mReducePrice.setText(goods.getCouponAmount() + "元券");
            }
            mPrice.setText("原价：" + goods.getPrice());
            // Goods of userType 100 show pddSalesTip as given; all other goods format their
            // numeric volume through getIVolume.
            if (goods.getUserType() == 100) {
                mVolume.setText("月销：" + goods.getPddSalesTip());
            } else {
                mVolume.setText("月销：" + AppUtils.Companion.getIVolume(goods.getVolume()));
            }
            mShop.setText(goods.getShopTitle());
            // comm fills the brokerage field and proComm the share-earn field, each prefixed with
            // ¥.
            mBrokerage.setText("¥" + goods.getComm());
            mShareEarn.setText("¥" + goods.getProComm());
        }
    }

    /**
     * A cell of recycle_item_coupon_wall_item, bound as GridAdapter binds it.
     */
    class GridViewHolder extends GoodsViewHolder {
        ImageView mType;
        View mReducePriceLl;
        TextView mReducePrice;
        TextView mVolume;
        TextView mMarketPrice;
        TextView mShop;
        TextView mShare;
        TextView mUpgradeEarn;

        GridViewHolder(View itemView) {
            super(itemView);
            mType = itemView.findViewById(R.id.iv_type);
            mReducePriceLl = itemView.findViewById(R.id.ll_reduce_price);
            mReducePrice = itemView.findViewById(R.id.tv_reduce_price);
            mVolume = itemView.findViewById(R.id.tv_vilume);
            mMarketPrice = itemView.findViewById(R.id.tv_market_price);
            mShop = itemView.findViewById(R.id.tv_goods_shop_title);
            mShare = itemView.findViewById(R.id.tv_share);
            mUpgradeEarn = itemView.findViewById(R.id.tv_upgrade_earn);
        }

        @Override
        public void bindData(Object vo, int realPosition) {
            super.bindData(vo, realPosition);
            Goods goods = (Goods) vo;
            mType.setImageResource(getPlatIcon(goods.getUserType()));
            if (goods.getCouponAmount() == 0) {
                mReducePriceLl.setVisibility(View.GONE);
            } else {
                mReducePriceLl.setVisibility(View.VISIBLE);
                mReducePrice.setText(goods.getCouponAmount() + "元券");
            }
            mMarketPrice.setText("原价：" + goods.getPrice());
            // Unlike the list row, the grid always formats volume with getIVolume, even for
            // userType 100.
            mVolume.setText("月销：" + AppUtils.Companion.getIVolume(goods.getVolume()));
            mShop.setText(goods.getShopTitle());
            // Same pairing as the list row: comm goes to the share field and proComm to the
            // upgrade-earn field.
            mShare.setText("¥" + goods.getComm());
            mUpgradeEarn.setText("¥" + goods.getProComm());
        }
    }
}
