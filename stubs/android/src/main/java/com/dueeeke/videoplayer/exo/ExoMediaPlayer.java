// Stand-in for dkplayer 3.x's ExoPlayer engine (not served here); only names the engine in VideoView<ExoMediaPlayer>.
package com.dueeeke.videoplayer.exo;

import com.dueeeke.videoplayer.player.AbstractPlayer;

public class ExoMediaPlayer extends AbstractPlayer {
}
