// Stand-in for dkplayer 3.x's VideoView (not served here). Video decoding is a device/renderer and is not rebuilt:
// this view keeps the url, the settings and the play state (idle -> preparing -> prepared -> playing <-> paused),
// shows its controller on top of a black frame and tells the controller each state through setPlayState.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;

public class VideoView<P extends AbstractPlayer> extends FrameLayout implements MediaPlayerControl {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    protected BaseVideoController mVideoController;
    protected String mUrl;
    protected boolean mIsLooping;
    protected int mScreenScaleType;
    protected int mCurrentPlayState = STATE_IDLE;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
    }

    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
    }

    @SuppressWarnings("unchecked")
    public void setVideoController(BaseVideoController mediaController) {
        removeView(mVideoController);
        mVideoController = mediaController;
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            addView(mediaController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** From idle it prepares the url first (an empty url is an error); from paused it plays on. */
    @Override
    public void start() {
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_ERROR) {
            if (mVideoController != null && mVideoController.showNetWarning()) {
                return;
            }
            if (TextUtils.isEmpty(mUrl)) {
                setPlayState(STATE_ERROR);
                return;
            }
            setPlayState(STATE_PREPARING);
            setPlayState(STATE_PREPARED);
        }
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void pause() {
        if (mCurrentPlayState == STATE_PLAYING) {
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        if (mCurrentPlayState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    @Override
    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING;
    }

    private void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
    }
}
