// Stand-in for GSYVideoPlayer 2.x's GSYVideoPlayer (not served here). Video decoding is a device/renderer and is not
// rebuilt: the player keeps the url and the play state (normal -> preparing -> playing <-> pause, or error for an
// empty url) and reports them to its StandardVideoAllCallBack. As with the library's single media manager, only one
// player plays at a time, and releaseAllVideos stops it.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

public abstract class GSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;
    /** Tag of the full-window copy of a player, laid over the activity's content. */
    protected static final String FULL_WINDOW_TAG = "gsy_full_window";

    private static GSYVideoPlayer sPlaying;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected boolean mCache;
    protected String mTitle;
    protected boolean mRotateViewAuto = true;
    protected boolean mTouchWiget = true;
    protected StandardVideoAllCallBack mVideoAllCallBack;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void releaseAllVideos() {
        if (sPlaying != null) {
            GSYVideoPlayer player = sPlaying;
            sPlaying = null;
            player.setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        if (sPlaying != null && sPlaying != this) {
            sPlaying.setStateAndUi(CURRENT_STATE_NORMAL);
        }
        sPlaying = this;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (TextUtils.isEmpty(mUrl)) {
            sPlaying = null;
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl, mTitle);
            }
            return;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** The full-window copy of a player shown in this player's activity, or null. */
    public GSYVideoPlayer getFullWindowPlayer() {
        ViewGroup content = scanForActivity(getContext()).findViewById(android.R.id.content);
        return (GSYVideoPlayer) content.findViewWithTag(FULL_WINDOW_TAG);
    }

    public boolean isRotateViewAuto() {
        return mRotateViewAuto;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public boolean isTouchWiget() {
        return mTouchWiget;
    }

    public void setTouchWiget(boolean touchWiget) {
        mTouchWiget = touchWiget;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    /** Hands playback from other to this player with other's state (entering or leaving the full window). */
    protected void takeOverFrom(GSYVideoPlayer other) {
        if (sPlaying == other) {
            sPlaying = this;
        }
        setStateAndUi(other.mCurrentState);
    }

    protected static Activity scanForActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
