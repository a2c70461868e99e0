// Stand-in for the Tencent VAP player's com.tencent.qgame.animplayer.PointRect (the player is not
// served); only what the project's code uses: a rectangle as x, y, width, height.
package com.tencent.qgame.animplayer;

public class PointRect {
    public int x;
    public int y;
    public int w;
    public int h;

    public PointRect(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
