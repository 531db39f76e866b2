// Stand-in for GSYVideoPlayer 2.x's LockClickListener (not served here): told when the full-window lock is toggled.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
