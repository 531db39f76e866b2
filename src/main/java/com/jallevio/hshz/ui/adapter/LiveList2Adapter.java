/*
 * Feeds live-stream entries (LiveBean) into grid cells of a vlayout delegate adapter, and opens
 * LivePlayActivity2 for the tapped entry with a category id and offset taken from a
 * GetCatAndOffset callback. Every item gets the same view type, held in type, and the same
 * item_live_grid2 layout. Each view holder also owns a floating like effect. It loads a fixed list
 * of bitmaps and hands them to its DivergeView once the view is measured. A timer on its own
 * Handler then emits one bitmap per 5-second pass, as long as startDivergeView has been called and
 * the holder stays bound to the same position.
 */
package com.jallevio.hshz.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.android.vlayout.LayoutHelper;
import com.jallevio.hshz.R;
import com.jallevio.hshz.mvp.model.bean.LiveBean;
import com.jallevio.hshz.ui.activity.LivePlayActivity2;
import com.jallevio.hshz.utils.AppUtils;
import com.jallevio.hshz.utils.DeviceUtil;
import com.jallevio.hshz.utils.GlideImageLoader;
import com.jallevio.hshz.utils.TimeUtils;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import lib.homhomlib.view2.DivergeView;

public class LiveList2Adapter extends BaseOfDelegateAdapter {
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_OTHER = 1;
    /**
     * Shared by every position: getNormalViewType returns it unchanged, so setType switches the
     * view type reported for all items at once.
     */
    public int type = TYPE_OTHER;
    /**
     * Only the four-argument constructor assigns this. The view holder reads it for drawable
     * resources in its constructor and to start the play activity, so holders need the adapter
     * built that way.
     */
    Context context;
    private LayoutHelper mLayoutHelper;
    /**
     * Source of the category id and offset put into the play intent; it stays null when the
     * three-argument constructor is used.
     */
    private GetCatAndOffset getCatAndOffset;

    /**
     * Keeps the layout helper so that onCreateLayoutHelper returns the same instance the base
     * class was given.
     */
    public LiveList2Adapter(Context context, LayoutHelper layoutHelper, int offsetTotal) {
        super(context, layoutHelper, offsetTotal);
        this.mLayoutHelper = layoutHelper;
    }

    public LiveList2Adapter(Context context, LayoutHelper layoutHelper, int offsetTotal, GetCatAndOffset getCatAndOffset) {
        // Chains to the three-argument constructor first, then sets the fields the view holder
        // needs for resources and click handling.
        this(context, layoutHelper, offsetTotal);
        this.context = context;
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

    public GetCatAndOffset getCatAndOffset() {
        return getCatAndOffset;
    }

    /**
     * Ignores position, so every item reports the current type and the whole list shares one view
     * type.
     */
    @Override
    public int getNormalViewType(int position) {
        return type;
    }

    @Override
    protected BaseOfViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_live_grid2, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Binds one live entry and drives its like effect with two timers on mHandler. A 5-second
     * RUN_KEY message keeps the loop going, and a 1-second delayed runnable emits one bitmap when
     * mFlag is set.
     */
    public class ViewHolder extends BaseOfViewHolder implements Handler.Callback {
        // item_live_grid2布局
        private final View mDoubleCl;
        /**
         * The only message code handleMessage acts on; any other code is ignored but still
         * reported as handled.
         */
        private static final int RUN_KEY = 111;
        private Handler mHandler;
        TextView mItemListTitleTv2;
        TextView mItemListDiggTv2;
        /**
         * 封面
         */
        public ImageView mItemListTopIv2;
        public DivergeView mDivergeView;

        /**
         * 昵称
         */
        TextView mItemListBottomLeftTv2;
        /**
         * 观看直播人数
         */
        TextView mItemListBottomRightTv2;
        TextView mItemListVolumeTv2;
        TextView mItemListNameTv2;
        ImageView mItemListNameIconIv2;
        /**
         * bindData does not reset this, so a recycled holder continues the bitmap sequence where
         * it stopped.
         */
        public int mIndex = 0;
        // 为 true 时才启动点赞特效
        private Boolean mFlag = false;

        public ViewHolder(View itemView) {
            super(itemView);
            mDoubleCl = itemView.findViewById(R.id.double_cl);
            mItemListTopIv2 = mDoubleCl.findViewById(R.id.item_list_top_iv);
            //点赞特效
            mDivergeView = mDoubleCl.findViewById(R.id.divergeView);
            // 标题
            mItemListTitleTv2 = mDoubleCl.findViewById(R.id.item_list_title_tv);
            //昵称
            mItemListBottomLeftTv2 = mDoubleCl.findViewById(R.id.taolive_video_item_nick);
            /**
             * 观看直播人数
             */
            mItemListBottomRightTv2 = mDoubleCl.findViewById(R.id.taolive_video_item_watch_num);
            /*支持数*/
            mItemListDiggTv2 = mDoubleCl.findViewById(R.id.live_digg_tv);
            mItemListVolumeTv2 = mDoubleCl.findViewById(R.id.item_list_volume_tv);
            mItemListNameTv2 = mDoubleCl.findViewById(R.id.item_list_name_tv);
            //头像
            mItemListNameIconIv2 = mDoubleCl.findViewById(R.id.taolive_video_item_avatar);
            // mDivergeView.post(...) 是为了等待 UI 绘制结束后，在主线程中获取 View 的宽高(px)


            final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
            // Bound to the looper of the thread that constructs the holder, with this holder as
            // callback, so RUN_KEY messages come back to handleMessage on that thread.
            mHandler = new Handler(Looper.myLooper(), this);
            // Six bitmaps are loaded once per holder, and their order in the list is the index the
            // provider looks up. Each cast assumes the drawable is a BitmapDrawable and throws
            // ClassCastException otherwise.
            bitmaps.add(((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.tbliveuikit_f_1, null)).getBitmap());
            bitmaps.add(((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.tbliveuikit_f_12, null)).getBitmap());
            bitmaps.add(((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.tbliveuikit_f_13, null)).getBitmap());
            bitmaps.add(((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.tbliveuikit_f_14, null)).getBitmap());
            bitmaps.add(((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.tbliveuikit_f_15, null)).getBitmap());
            bitmaps.add(((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.tbliveuikit_f_16, null)).getBitmap());

            // Example: a measured width of 301 px gives the integer 301 / 2 = 150, so particles
            // end at (150, 0), the top center of the view.
            mDivergeView.post(new Runnable() {
                @Override
                public void run() {
                    //设置特效的结束点
                    mDivergeView.setEndPoint(new PointF(mDivergeView.getMeasuredWidth() / 2, 0));
                    //设置点赞头像的提供者
                    mDivergeView.setDivergeViewProvider(new DivergeView.DivergeViewProvider() {
                        @Override
                        public Bitmap getBitmap(Object dataObject) {
                            // dataObject must be an Integer index into bitmaps. Any other type
                            // fails the cast, and an index of 6 or more is out of range.
                            return bitmaps == null ? null : bitmaps.get(((Integer) dataObject).intValue());
                        }
                    });
                }
            });
        }

        @Override
        public void bindData(Object vo, int realPosition) {
            super.bindData(vo, realPosition);
            final LiveBean bean = (LiveBean) vo;
            // Makes the cell visible on each bind. Both image loads round only the top corners,
            // with 8 dp converted to px by DeviceUtil.dip2px, and show empty_pic_list on error.
            mDoubleCl.setVisibility(View.VISIBLE);
            //封面
            new GlideImageLoader(mContext, AppUtils.addHttp(bean.getCoverImg()))
                    .error(R.drawable.empty_pic_list)
                    .transform(new RoundedCornersTransformation(DeviceUtil.dip2px(mContext, 8), 0, RoundedCornersTransformation.CornerType.TOP))
                    .into(mItemListTopIv2);
            //头像
            new GlideImageLoader(mContext, AppUtils.addHttp(bean.getUserPic()))
                    .error(R.drawable.empty_pic_list)
                    .transform(new RoundedCornersTransformation(DeviceUtil.dip2px(mContext, 8), 0, RoundedCornersTransformation.CornerType.TOP))
                    .into(mItemListNameIconIv2);
            // 标题
            mItemListTitleTv2.setText(bean.getTitle());
            //昵称
            mItemListBottomLeftTv2.setText(bean.getUserName());
            //观看直播人数
            mItemListBottomRightTv2.setText(bean.getViewCount());
            //点赞数
            mItemListDiggTv2.setText(bean.getDiggCount());
        }

        /*-------------------启动点赞特效-------------------------*/
        public void autoStartDivergeView() {
            // The message records the currently bound position. handleMessage calls this method
            // again, 5 seconds later, only while the holder is still bound there.
            Message msg = Message.obtain();
            msg.what = RUN_KEY;
            msg.arg1 = mRealPosition;
            // Each call starts its own message chain, so calling it again while a chain is alive
            // runs two loops side by side, each re-checking the position.
            mHandler.sendMessageDelayed(msg, 5000);
            // Timeline while the flag stays set: effect at 1 s, next pass at 5 s, effect at 6 s,
            // pass at 10 s, and so on.
            if (mFlag) {
                // The runnable is scheduled only after startDivergeView has set mFlag, once a pass.
                mHandler.postDelayed(runnable, 1000);
            }
        }

        /**
         * Only clears the flag. The 5-second message loop keeps running, and a pending runnable
         * sees the flag false and emits nothing.
         */
        public void stopDivergeView() {
            mFlag = false;
        }

        /**
         * Sets the flag only. Effects start on the next autoStartDivergeView pass, which schedules
         * the runnable 1 s later.
         */
        public void startDivergeView() {
            mFlag = true;
        }

        /**
         * Run by each 5-second pass of autoStartDivergeView while mFlag holds, fires the next
         * effect. mIndex wraps to 0 on reaching 5, so the indices passed are 0 to 4.
         */
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Checked again when the runnable fires, so calling stopDivergeView within the
                // 1-second gap suppresses that effect.
                if (mFlag) {
                    if (mIndex == 5) {
                        mIndex = 0;
                    }
                    mDivergeView.startDiverges(mIndex);
                    mIndex++;
                }
            }
        };


        //播放直播视频
        @Override
        public void onItemClicked() {
            super.onItemClicked();
            // Drops the tap when TimeUtils.isFrequentOperation reports true.
            if (TimeUtils.isFrequentOperation()) {
                return;
            }
            // Reads the entry from the list data at the bound position rather than from the object
            // given to bindData.
            final LiveBean bean = (LiveBean) getListData().get(mRealPosition);
            Intent intent = new Intent(context, LivePlayActivity2.class);
            intent.putExtra("passlivedata", bean);
            // Both values are fetched from the callback at tap time, under the keys cid and
            // offset, beside the entry under passlivedata.
            intent.putExtra("cid", getCatAndOffset().getCatId());
            intent.putExtra("offset", getCatAndOffset().getOffset());
            context.startActivity(intent);

        }

        @Override
        public boolean handleMessage(Message msg) {
            // Returning true marks every message as handled. A RUN_KEY whose arg1 no longer
            // matches the bound position, as after the holder is recycled to another row, ends
            // that loop.
            if (msg.what == RUN_KEY) {
                if (msg.arg1 == mRealPosition) {
                    autoStartDivergeView();
                }
            }
            return true;
        }
    }

    /**
     * Supplies the category id and offset that onItemClicked puts into the play intent.
     */
    public interface GetCatAndOffset {
        String getCatId();

        int getOffset();

    }
}
