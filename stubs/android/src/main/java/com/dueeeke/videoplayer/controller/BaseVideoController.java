// Stand-in for dkplayer 3.x's BaseVideoController (not served here): the overlay a VideoView shows over its video.
// It inflates getLayoutId() into itself as mControllerView, hears the play state through setPlayState and toggles
// its player with doPauseResume.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseVideoController<T extends MediaPlayerControl> extends FrameLayout {
    protected View mControllerView;
    protected T mMediaPlayer;
    protected int mCurrentPlayState;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    }

    public void setMediaPlayer(T mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    /** One of VideoView's STATE_* values. */
    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
    }

    /** True to hold playback back and warn first (e.g. on a metered network); this stand-in has no warning view. */
    public boolean showNetWarning() {
        return false;
    }

    protected void doPauseResume() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }
}
