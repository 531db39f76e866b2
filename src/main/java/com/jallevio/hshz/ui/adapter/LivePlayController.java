/*
 * Serves as the overlay for a player from the dueeeke library: it looks up its views, swaps the
 * cover image and play button as the player changes state, and auto-scrolls a barrage list.
 * setBarrageList replaces the list's rows. refreshProductView stores the bean and starts a timer
 * on the main-thread handler. Each tick scrolls the barrage one position further and schedules the
 * next tick 1500 ms later, until stopBarrageScroll removes the pending tick. initView creates the
 * handler, list and adapter, so it must run before any of these methods.
 */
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
import com.jallevio.hshz.mvp.model.bean.LiveBean;
import com.jallevio.hshz.mvp.model.bean.ShakeCouponBuyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Handler.Callback lets mHandler route its messages to handleMessage below.
 */
public class LivePlayController extends BaseVideoController<MediaPlayerControl> implements Handler.Callback {
    public static final String TAG = "LivePlayController";
    public boolean isThumb;

    TextView mItemListTitleTv;
    TextView mItemListYTv;
    TextView mItemListPriceTv;
    TextView mItemListVolumeTv;
    ImageView mItemListTopIv;
    TextView mItemListBottomLeftTv;
    TextView mItemListBottomRightTv;

    private List<ShakeCouponBuyBean> mBarrageList;
    public TextView mShakeCouponLoveTv;
    public TextView mShakeCouponTextTv;
    public TextView mShakeCouponBuyTv;
    public TextView mShakeCouponShareTv;
    private ImageView thumb;
    private ImageView mPlayBtn;
    private ShakeBarrageAdapter mShakeBarrageAdapter;
    private CannotScrollRecyclerView mBarrageRecyclerView;
    private LiveBean mShakeCouponBean;
    /**
     * The "what" code for a barrage scroll tick.
     */
    public static final int NEWS_FLASH_FLAG = 230;
    public static final int DOWNLOAD_SUCCESS = 231;
    /**
     * Milliseconds before the first tick and between later ticks.
     */
    public static final int NEWS_FLASH_FLAG_DELAY_TIME = 1500;
    public Handler mHandler;
    Context context;
    /**
     * Only this constructor sets the context field; the other two leave it null. The class itself
     * calls getContext() instead.
     */
    public LivePlayController(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public LivePlayController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_play_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        mBarrageList=new ArrayList<>();
        thumb = mControllerView.findViewById(R.id.iv_thumb);
        mPlayBtn = mControllerView.findViewById(R.id.play_btn);
        mShakeCouponLoveTv = mControllerView.findViewById(R.id.shake_coupon_love_tv);
        mShakeCouponTextTv = mControllerView.findViewById(R.id.shake_coupon_text_tv);
        mShakeCouponShareTv = mControllerView.findViewById(R.id.shake_coupon_share_tv);
        mItemListTopIv=mControllerView.findViewById(R.id.item_list_top_iv);
        mItemListTitleTv=mControllerView.findViewById(R.id.item_list_title_tv);
        mItemListYTv=mControllerView.findViewById(R.id.item_list_y_tv);
        mItemListPriceTv=mControllerView.findViewById(R.id.item_list_price_tv);
        mItemListVolumeTv=mControllerView.findViewById(R.id.item_list_volume_tv);
        mItemListBottomLeftTv=mControllerView.findViewById(R.id.item_list_bottom_left_tv);
        mItemListBottomRightTv=mControllerView.findViewById(R.id.item_list_bottom_right_tv);
        mShakeCouponBuyTv = mControllerView.findViewById(R.id.shake_coupon_buy_tv);
        newsFlashCurrentIndex=0;
        // Bound to the main looper, so ticks and RecyclerView scrolling run on the UI thread
        // whichever thread sent them.
        mHandler = new Handler(Looper.getMainLooper(),this);
        mBarrageRecyclerView=(CannotScrollRecyclerView)mControllerView.findViewById(R.id.barrage_recyclerView);
        SpeedLinearLayoutManager speedLinearLayoutManager = new SpeedLinearLayoutManager(getContext());
        mBarrageRecyclerView.setLayoutManager(speedLinearLayoutManager);
        // The adapter gets the same layout manager that the barrage list uses.
        mShakeBarrageAdapter = new ShakeBarrageAdapter(getContext(),speedLinearLayoutManager);
        // The barrage list does not take part in nested scrolling and is not marked clickable; it
        // moves only through smoothScrollToPosition.
        mBarrageRecyclerView.setNestedScrollingEnabled(false);
        mBarrageRecyclerView.setClickable(false);
        mBarrageRecyclerView.setAdapter(mShakeBarrageAdapter);
    }
    @Override
    public boolean showNetWarning() {
        return false;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);

        // STATE_PREPARED only logs, STATE_ERROR shows a toast without touching the views, and
        // states not listed change nothing here.
        switch (playState) {
            case VideoView.STATE_IDLE://初始状态
                L.e("STATE_IDLE " + hashCode());
                thumb.setVisibility(View.VISIBLE);//封面
                break;
            case VideoView.STATE_PLAYING://播放状态
                L.e("STATE_PLAYING " + hashCode());
                thumb.setVisibility(View.GONE);//封面
                mPlayBtn.setVisibility(View.GONE);//中间播放按钮
                break;
            case VideoView.STATE_PAUSED://暂停状态
                L.e("STATE_PAUSED " + hashCode());
                thumb.setVisibility(View.GONE);//封面图
                mPlayBtn.setVisibility(View.VISIBLE);//中间播放按钮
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
    public void stopBarrageScroll(){
        // Drops a pending tick. Scrolling starts again only through refreshProductView.
        mHandler.removeMessages(NEWS_FLASH_FLAG);
    }
    public void setBarrageList(List<ShakeCouponBuyBean> barrageList){
        // The rows are copied into the controller's own list, so later changes to the caller's
        // list do not reach the adapter. A null argument leaves the list empty.
        mBarrageList.clear();
        if(barrageList!= null){
            mBarrageList.addAll(barrageList);
        }
        mShakeBarrageAdapter.setListData(mBarrageList);
        mShakeBarrageAdapter.notifyDataSetChanged();
    }
    public void refreshProductView(LiveBean bean){
        if(bean==null){
            return;
        }
        mShakeCouponBean=bean;
        // Each call posts one more delayed tick. Because handleMessage first removes pending
        // ticks, two quick calls still end in a single loop.
        mHandler.sendEmptyMessageDelayed(NEWS_FLASH_FLAG, NEWS_FLASH_FLAG_DELAY_TIME);
    }
    /**
     * 弹幕滚动
     */
    private int newsFlashCurrentIndex = 1;
    /**
     * Public wrapper that lets outside callers reach the base class's doPauseResume.
     */
    public void doPauseResume1(){
        doPauseResume();
    }
    @Override
    public boolean handleMessage(Message msg) {
        // Clears queued ticks before handling this one. For example, if two ticks are queued, the
        // first one removes the second and reposts only one.
        mHandler.removeMessages(NEWS_FLASH_FLAG);
        switch (msg.what) {
            case NEWS_FLASH_FLAG:
                mBarrageRecyclerView.smoothScrollToPosition(newsFlashCurrentIndex);
                newsFlashCurrentIndex++;
                mHandler.sendEmptyMessageDelayed(NEWS_FLASH_FLAG, NEWS_FLASH_FLAG_DELAY_TIME);
                return true;
        }
        // Any other code, such as DOWNLOAD_SUCCESS, returns false, so the Handler falls back to
        // its own handleMessage.
        return false;
    }
}
