// Stand-in for dkplayer 3.x's ijkplayer engine (not served here); only names the engine in VideoView<IjkPlayer>.
package com.dueeeke.videoplayer.ijk;

import com.dueeeke.videoplayer.player.AbstractPlayer;

public class IjkPlayer extends AbstractPlayer {
}
