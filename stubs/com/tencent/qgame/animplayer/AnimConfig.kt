// Stand-in for com.tencent.qgame.animplayer.AnimConfig of the Tencent VAP player
// (io.github.tencent:vap), which is not served. Only the type is used here: it is the
// configuration handed to IAnimListener.onVideoRender.
package com.tencent.qgame.animplayer

class AnimConfig
