/*
 * Plain mutable state for one dandelion particle: position, per-axis speed, horizontal
 * acceleration, time, drawable, type, scale and alive flag.
 */
package com.velsatec.weathers.animation;

public class Dandelion {
    public float x, y, speedx, speedy,time;
    public int drawableId, type,scaleValue;
    public boolean alive;

    public float acceleratX;

    @Override
    public String toString() {
        return "{ ++++++Dandelion+++++++++++" + "\n"
                + "x:" + x+" y"+y +"\n\n\n"+
                "speedx:"+speedx+"\n"+
                "speedy:"+speedy+
                "+++++++++++++++++++++++}";
    }
}
