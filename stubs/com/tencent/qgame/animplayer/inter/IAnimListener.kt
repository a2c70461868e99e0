// Stand-in for com.tencent.qgame.animplayer.inter.IAnimListener of the Tencent VAP player
// (io.github.tencent:vap), which is not served. Only the callbacks the app overrides.
package com.tencent.qgame.animplayer.inter

import com.tencent.qgame.animplayer.AnimConfig

interface IAnimListener {
    fun onVideoStart()

    fun onVideoRender(frameIndex: Int, config: AnimConfig?)

    fun onVideoComplete()

    fun onVideoDestroy()

    fun onFailed(errorType: Int, errorMsg: String?)
}
