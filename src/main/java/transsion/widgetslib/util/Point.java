package transsion.widgetslib.util;

/**
 * A dot of the overflow-menu animation: current centre (x, y), radius and destination (x1, y1).
 */
public class Point {
    public int x;
    public int y;
    public float radius;
    public int x1;
    public int y1;

    public Point(int x, int y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    public void setDestPos(int x1, int y1) {
        this.x1 = x1;
        this.y1 = y1;
    }
}
