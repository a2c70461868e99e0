// Stand-in for com.tencent.qgame.animplayer.AnimView of the Tencent VAP player
// (io.github.tencent:vap), which is not served and whose video decoding needs a device. It keeps
// the player's state and calls its listener on the main thread as the player does: startPlay
// opens the asset and reports onVideoStart (or onFailed when it cannot be opened), and the clip
// then counts as running, looping, until stopPlay, which reports onVideoDestroy. It draws nothing,
// so the views behind it show.
package com.tencent.qgame.animplayer

import android.content.Context
import android.content.res.AssetManager
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType

class AnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var animListener: IAnimListener? = null
    private var running = false
    private var loop = 1
    private var scaleType = ScaleType.FIT_XY

    fun setAnimListener(listener: IAnimListener?) {
        animListener = listener
    }

    fun setLoop(playLoop: Int) {
        loop = playLoop
    }

    fun setScaleType(type: ScaleType) {
        scaleType = type
    }

    fun isRunning(): Boolean = running

    fun startPlay(assetManager: AssetManager, assetsPath: String) {
        val opened = try {
            assetManager.open(assetsPath).close()
            true
        } catch (e: Exception) {
            false
        }
        if (!opened) {
            mainHandler.post { animListener?.onFailed(ERROR_TYPE_FILE, "file can't read: $assetsPath") }
            return
        }
        running = true
        mainHandler.post { animListener?.onVideoStart() }
    }

    fun stopPlay() {
        if (!running) return
        running = false
        mainHandler.post { animListener?.onVideoDestroy() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopPlay()
    }

    private companion object {
        const val ERROR_TYPE_FILE = 10007
    }
}
