// Stand-in for dkplayer 3.x's MediaPlayerControl (not served here): what a controller may ask of its player.
package com.dueeeke.videoplayer.controller;

public interface MediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();
}
