/*
 * Plain mutable state for one raindrop particle: position, two-axis speed and acceleration,
 * drawable, type and alive flag; toString prints position and speed.
 */
package com.velsatec.weathers.animation;

public class Raindrop {
    public float x, y, speedx, speedy, acceleratX,acceleratY;
    public int drawableId, type;
    public boolean alive;

    @Override
    public String toString() {
        return "{ ++++++Raindrop+++++++++++" + "\n"
                + "x:" + x+" y"+y +"\n\n\n"+
                "speedx:"+speedx+"\n"+
                "speedy:"+speedy+
                "+++++++++++++++++++++++}";
    }
}
