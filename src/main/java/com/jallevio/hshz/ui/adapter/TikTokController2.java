package com.jallevio.hshz.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.jallevio.hshz.R;
import com.jallevio.hshz.mvp.model.bean.Goods;
import com.jallevio.hshz.mvp.model.bean.ShakeCouponBuyBean;
import com.jallevio.hshz.utils.AppUtils;
import com.jallevio.hshz.utils.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Video overlay for a goods video: the goods card with its buy button and a barrage of recent
 * buyers that scrolls one row every 1.5 s, driven by a main-looper Handler re-posting
 * NEWS_FLASH_FLAG to itself. The same overlay as LivePlayController, for Goods.
 */
public class TikTokController2 extends BaseVideoController<MediaPlayerControl> implements Handler.Callback {
    public static final String TAG = "TikTokController2";

    TextView mItemListTitleTv;
    TextView mItemListPriceTv;
    TextView mItemListVolumeTv;
    ImageView mItemListTopIv;
    TextView mItemListBottomLeftTv;
    TextView mItemListBottomRightTv;

    private List<ShakeCouponBuyBean> mBarrageList;
    public TextView mShakeCouponBuyTv;
    private ImageView thumb;
    private ImageView mPlayBtn;
    private ShakeBarrageAdapter mShakeBarrageAdapter;
    private CannotScrollRecyclerView mBarrageRecyclerView;
    public static final int NEWS_FLASH_FLAG = 230;
    public static final int NEWS_FLASH_FLAG_DELAY_TIME = 1500;
    public Handler mHandler;
    private int newsFlashCurrentIndex;

    public TikTokController2(@NonNull Context context) {
        this(context, null);
    }

    public TikTokController2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TikTokController2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_play_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        mBarrageList = new ArrayList<>();
        thumb = mControllerView.findViewById(R.id.iv_thumb);
        mPlayBtn = mControllerView.findViewById(R.id.play_btn);
        mItemListTopIv = mControllerView.findViewById(R.id.item_list_top_iv);
        mItemListTitleTv = mControllerView.findViewById(R.id.item_list_title_tv);
        mItemListPriceTv = mControllerView.findViewById(R.id.item_list_price_tv);
        mItemListVolumeTv = mControllerView.findViewById(R.id.item_list_volume_tv);
        mItemListBottomLeftTv = mControllerView.findViewById(R.id.item_list_bottom_left_tv);
        mItemListBottomRightTv = mControllerView.findViewById(R.id.item_list_bottom_right_tv);
        mShakeCouponBuyTv = mControllerView.findViewById(R.id.shake_coupon_buy_tv);
        // The overlay's 分享 is this screen's share button, which ShakeCouponActivity knows by btn_share.
        mControllerView.findViewById(R.id.shake_coupon_share_tv).setId(R.id.btn_share);
        mHandler = new Handler(Looper.getMainLooper(), this);
        mBarrageRecyclerView = mControllerView.findViewById(R.id.barrage_recyclerView);
        SpeedLinearLayoutManager speedLinearLayoutManager = new SpeedLinearLayoutManager(getContext());
        mBarrageRecyclerView.setLayoutManager(speedLinearLayoutManager);
        mShakeBarrageAdapter = new ShakeBarrageAdapter(getContext(), speedLinearLayoutManager);
        mBarrageRecyclerView.setNestedScrollingEnabled(false);
        mBarrageRecyclerView.setClickable(false);
        mBarrageRecyclerView.setAdapter(mShakeBarrageAdapter);
    }

    /**
     * The side buttons (喜欢, 文案, 分享) report to the same listener as a tap on the video.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(R.id.shake_coupon_love_tv).setOnClickListener(l);
        findViewById(R.id.shake_coupon_text_tv).setOnClickListener(l);
        findViewById(R.id.btn_share).setOnClickListener(l);
    }

    @Override
    public boolean showNetWarning() {
        return false;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        switch (playState) {
            case VideoView.STATE_IDLE://初始状态
                L.e("STATE_IDLE " + hashCode());
                thumb.setVisibility(View.VISIBLE);
                break;
            case VideoView.STATE_PLAYING://播放状态
                L.e("STATE_PLAYING " + hashCode());
                thumb.setVisibility(View.GONE);
                mPlayBtn.setVisibility(View.GONE);
                break;
            case VideoView.STATE_PAUSED://暂停状态
                L.e("STATE_PAUSED " + hashCode());
                thumb.setVisibility(View.GONE);
                mPlayBtn.setVisibility(View.VISIBLE);
                break;
            case VideoView.STATE_PREPARED://准备完成状态
                L.e("STATE_PREPARED " + hashCode());
                break;
            case VideoView.STATE_ERROR://错误状态
                L.e("STATE_ERROR " + hashCode());
                Toast.makeText(getContext(), R.string.dkplayer_error_message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void stopBarrageScroll() {
        mHandler.removeMessages(NEWS_FLASH_FLAG);
    }

    /**
     * The entries are copied, so later changes to the caller's list do not reach the barrage; null
     * empties it.
     */
    public void setBarrageList(List<ShakeCouponBuyBean> barrageList) {
        mBarrageList.clear();
        if (barrageList != null) {
            mBarrageList.addAll(barrageList);
        }
        mShakeBarrageAdapter.setListData(mBarrageList);
        mShakeBarrageAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the goods on the card and (re)starts the barrage, its first step 1.5 s later.
     */
    public void refreshProductView(Goods goods) {
        if (goods == null) {
            return;
        }
        new GlideImageLoader(getContext(), AppUtils.addHttp(goods.getImageUrl()))
                .error(R.drawable.empty_pic_list)
                .into(mItemListTopIv);
        mItemListTitleTv.setText(goods.getTitle());
        mItemListPriceTv.setText(goods.getQuanhou());
        mItemListVolumeTv.setText("月销：" + AppUtils.Companion.getIVolume(goods.getVolume()));
        mItemListBottomLeftTv.setText("原价：" + goods.getPrice());
        mItemListBottomRightTv.setText(goods.getCouponAmount() == 0 ? "" : goods.getCouponAmount() + "元券");
        mHandler.removeMessages(NEWS_FLASH_FLAG);
        mHandler.sendEmptyMessageDelayed(NEWS_FLASH_FLAG, NEWS_FLASH_FLAG_DELAY_TIME);
    }

    public void doPauseResume1() {
        doPauseResume();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == NEWS_FLASH_FLAG) {
            mHandler.removeMessages(NEWS_FLASH_FLAG);
            mBarrageRecyclerView.smoothScrollToPosition(newsFlashCurrentIndex);
            newsFlashCurrentIndex++;
            mHandler.sendEmptyMessageDelayed(NEWS_FLASH_FLAG, NEWS_FLASH_FLAG_DELAY_TIME);
            return true;
        }
        return false;
    }
}
