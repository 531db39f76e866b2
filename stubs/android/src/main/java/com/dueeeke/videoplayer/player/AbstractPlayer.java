// Stand-in for dkplayer 3.x's AbstractPlayer (not served here): the decoding engine a VideoView is typed with. No
// engine is rebuilt here; VideoView keeps the play state itself.
package com.dueeeke.videoplayer.player;

public abstract class AbstractPlayer {
}
