/*
 * Same particle state as Raindrop, for a snowflake: position, two-axis speed and acceleration,
 * drawable, type and alive flag.
 */
package com.velsatec.weathers.animation;

public class Snow {
    public float x, y, speedx, speedy, acceleratX,acceleratY;
    public int drawableId, type;
    public boolean alive;

    @Override
    public String toString() {
        return "{ ++++++Snow+++++++++++" + "\n"
                + "x:" + x+" y"+y +"\n\n\n"+
                "speedx:"+speedx+"\n"+
                "speedy:"+speedy+
                "+++++++++++++++++++++++}";
    }
}
