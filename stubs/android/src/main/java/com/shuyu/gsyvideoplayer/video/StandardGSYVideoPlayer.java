// Stand-in for GSYVideoPlayer 2.x's StandardGSYVideoPlayer (not served here): the player with its standard controls,
// built in code on a black frame (no video is drawn): a start/pause button, a back button, a fullscreen button and,
// in the full window only, a lock button. startWindowFullscreen lays a copy of the player over the whole activity
// (hiding the action bar and status bar if asked); backFromWindowFull, or the copy's back or fullscreen button,
// takes it down again. Subclasses add their own views by overriding init(Context) and calling super first.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    protected ImageView mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected LockClickListener mLockClickListener;
    protected boolean mLockCurScreen;
    private StandardGSYVideoPlayer mSourcePlayer;
    private boolean mHidActionBar;
    private boolean mHidStatusBar;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mStartButton = addButton(context, android.R.drawable.ic_media_play, Gravity.CENTER);
        mBackButton = addButton(context, android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        mFullscreenButton = addButton(context, android.R.drawable.ic_menu_crop, Gravity.BOTTOM | Gravity.END);
        mLockScreen = addButton(context, android.R.drawable.ic_lock_idle_lock, Gravity.CENTER_VERTICAL | Gravity.START);
        mLockScreen.setVisibility(GONE);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                    onVideoResume();
                } else {
                    startPlayLogic();
                }
            }
        });
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockCurScreen = !mLockCurScreen;
                mLockScreen.setImageResource(mLockCurScreen ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
                int controls = mLockCurScreen ? GONE : VISIBLE;
                mStartButton.setVisibility(controls);
                mBackButton.setVisibility(controls);
                mFullscreenButton.setVisibility(controls);
                if (mLockClickListener != null) {
                    mLockClickListener.onClick(v, mLockCurScreen);
                }
            }
        });
    }

    private ImageView addButton(Context context, int icon, int gravity) {
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        ImageView button = new ImageView(context);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setImageResource(icon);
        addView(button, new LayoutParams(size, size, gravity));
        return button;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack standardVideoAllCallBack) {
        mVideoAllCallBack = standardVideoAllCallBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Lays a copy of this player (same class, made with its Context constructor) over the activity's content, and
     * moves playback to it.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = scanForActivity(context);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewWithTag(FULL_WINDOW_TAG);
        if (old != null) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        StandardGSYVideoPlayer copy;
        try {
            copy = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            copy = new StandardGSYVideoPlayer(activity);
        }
        final StandardGSYVideoPlayer full = copy;
        full.setTag(FULL_WINDOW_TAG);
        full.mSourcePlayer = this;
        full.mUrl = mUrl;
        full.mCache = mCache;
        full.mTitle = mTitle;
        full.mRotateViewAuto = mRotateViewAuto;
        // This flag is carried over but nothing here reads it, since this stub has no touch
        // gestures; in the library, a player with this flag set seeks and changes volume and
        // brightness on swipes.
        full.mTouchWiget = mTouchWiget;
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mLockClickListener = mLockClickListener;
        full.mLockScreen.setVisibility(VISIBLE);
        OnClickListener quit = new OnClickListener() {
            @Override
            public void onClick(View v) {
                full.clearFullscreenLayout();
            }
        };
        full.mBackButton.setOnClickListener(quit);
        full.mFullscreenButton.setOnClickListener(quit);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        full.takeOverFrom(this);
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null && bar.isShowing()) {
                bar.hide();
                full.mHidActionBar = true;
            }
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.mHidStatusBar = true;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle);
        }
        return full;
    }

    /** Takes down the full-window player shown in context's activity; false when there is none. */
    public static boolean backFromWindowFull(Context context) {
        ViewGroup content = scanForActivity(context).findViewById(android.R.id.content);
        View full = content.findViewWithTag(FULL_WINDOW_TAG);
        if (full == null) {
            return false;
        }
        ((StandardGSYVideoPlayer) full).clearFullscreenLayout();
        return true;
    }

    /** Removes this full-window copy, puts the bars back and returns playback to the player it was made from. */
    protected void clearFullscreenLayout() {
        Activity activity = scanForActivity(getContext());
        ((ViewGroup) getParent()).removeView(this);
        if (mHidStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mHidActionBar) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
        mSourcePlayer.takeOverFrom(this);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle);
        }
    }
}
