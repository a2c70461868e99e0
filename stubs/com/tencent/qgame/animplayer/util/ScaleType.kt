// Stand-in for com.tencent.qgame.animplayer.util.ScaleType of the Tencent VAP player
// (io.github.tencent:vap), which is not served. Only the values the app uses.
package com.tencent.qgame.animplayer.util

enum class ScaleType {
    FIT_XY,
    CENTER_CROP
}
