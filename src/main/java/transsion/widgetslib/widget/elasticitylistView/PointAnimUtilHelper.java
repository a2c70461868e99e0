/*
 * Animates a column of three dots beside a center point, moving the first two diagonally when
 * expanding and back toward their reference positions when collapsing. The caller sets the layout
 * direction and center, then calls initCirclePosition with the list it draws from, and only then
 * start. start records the start time on the animation clock. Each update call computes one frame
 * from elapsed time through an accelerate curve over 300ms, writes the new coordinates into the
 * shared Point objects, and invalidates the target view.
 */
package transsion.widgetslib.widget.elasticitylistView;

import android.content.res.Resources;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import java.util.ArrayList;

import transsion.widgetslib.R;
import transsion.widgetslib.util.Point;

public class PointAnimUtilHelper {
    /** 展开收起的上下小圆点 */
    public static int POINT_OFFSET;
    /**
     * These statics are overwritten by every constructor from its view's resources, so all
     * instances share the last values read.
     */
    public static int CIRCLE_SPACING;//圆圈的间隔
    public static float CIRCLE_RADIU;//圆圈的半径
    private final Interpolator mInterpolator;
    private final View mTargetView;
    /**
     * Animation length in milliseconds; update divides elapsed time by it.
     */
    private int duration = 300;
    private ArrayList<Point> points;
    private boolean expanding = false;
    private long mStartTime;
    /**
     * 0 puts the dots right of the center and expands them leftward; any other value mirrors this.
     */
    private int layoutDir;
    private int centerX, centerY;
    //当前状态
    public int mState = STATE_UNSELECTED;
    //未选中状态
    public static final int STATE_UNSELECTED = 1;
    //改变状态
    public static final int STATE_CHANGING = 4;

    public PointAnimUtilHelper(View targetView) {
        this.mTargetView = targetView;
        mInterpolator = new AccelerateInterpolator();
        Resources resources = mTargetView.getResources();
        CIRCLE_RADIU = resources.getDimension(R.dimen.os_overflowmenu_circle_radiu);
        CIRCLE_SPACING = (int) resources.getDimension(R.dimen.os_overflowmenu_circle_spacing);
        // Center-to-center distance of adjacent dots: radius 3 and spacing 4 give 4 + 2*3 = 10.
        POINT_OFFSET = (int) (CIRCLE_SPACING + 2 * CIRCLE_RADIU);
    }

    public void setLayoutDir(int dir) {
        this.layoutDir = dir;
    }

    public void setCetnerPosition(int x, int y) {
        this.centerX = x;
        this.centerY = y;
    }

    /**
     * 初始化点的位置
     * @param points
     */
    public void initCirclePosition(ArrayList<Point> points) {
        Point p1, p2, p3;
        int overx;
        // Example: center (100,200), offset 10, direction 0 gives dots at (110,190), (110,200) and
        // (110,210). The third dot gets no destination and update never moves it.
        if (layoutDir == 0) {
            overx = centerX + POINT_OFFSET;
            p1 = new Point(overx, centerY - POINT_OFFSET, CIRCLE_RADIU);
            p2 = new Point(overx, centerY, CIRCLE_RADIU);
            p3 = new Point(overx, centerY + POINT_OFFSET, CIRCLE_RADIU);
            // Inserted at the front, so any entries already in the list shift behind the three
            // dots; update reads only indexes 0 and 1.
            points.add(0, p1);
            points.add(1, p2);
            points.add(2, p3);
            p1.setDestPos(overx, centerY - POINT_OFFSET);
            p2.setDestPos(overx, centerY);
        } else {
            overx = centerX - POINT_OFFSET;
            p1 = new Point(overx, centerY - POINT_OFFSET, CIRCLE_RADIU);
            p2 = new Point(overx, centerY, CIRCLE_RADIU);
            p3 = new Point(overx, centerY + POINT_OFFSET, CIRCLE_RADIU);
            points.add(0, p1);
            points.add(1, p2);
            points.add(2, p3);
            p1.setDestPos(overx, centerY - POINT_OFFSET);
            p2.setDestPos(overx, centerY);
        }

        // The caller's list is kept, not copied, so update moves the same Point objects the caller
        // draws; update needs this set before it runs.
        this.points = points;
    }

    /**
     * 开始展开或收起
     *
     * @param expaning true为展开，false为收起
     * @param screenwidth
     */
    public void start(boolean expaning, int screenwidth) {
        this.expanding = expaning;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mState = STATE_CHANGING;
        // Draws the first frame at once, with elapsed time near zero.
        update();
    }

    /**
     * 动画刷新
     */
    public void update() {
        // Example: 150ms elapsed gives 0.5, and AccelerateInterpolator with its default factor
        // returns t squared, 0.25. From 300ms on, the value stays at 1.
        float normalizedTime = Math.min(
                (AnimationUtils.currentAnimationTimeMillis() - mStartTime)
                        / (duration * 1.0f), 1.0f);
        final float transformedTime = mInterpolator.getInterpolation(normalizedTime);
        if (points.size() >= 3) {
            Point p1 = points.get(0);
            Point p2 = points.get(1);
            if (layoutDir == 0) {
                // Expanding positions are computed from x1/y1 each frame, so they depend only on
                // elapsed time. At t=1 with offset 10, p1 ends 10 left and 10 down and p2 20 left
                // and 10 down.
                if (expanding) {
                    p1.x = (int) (p1.x1 - transformedTime * POINT_OFFSET);
                    p1.y = (int) (p1.y1 + transformedTime * POINT_OFFSET);
                    p2.x = (int) (p2.x1 - transformedTime * POINT_OFFSET * 2);
                    p2.y = (int) (p2.y1 + transformedTime * POINT_OFFSET);
                } else {
                    // Collapsing moves each dot a fraction of its remaining distance toward x1/y1,
                    // so progress also depends on how often update runs. At t=1 the dot lands
                    // exactly on x1/y1.
                    p1.x = (int) (p1.x + (p1.x1 - p1.x) * transformedTime);
                    p1.y = (int) (p1.y + (p1.y1 - p1.y) * transformedTime);
                    p2.x = (int) (p2.x + (p2.x1 - p2.x) * transformedTime);
                    p2.y = (int) (p2.y + (p2.y1 - p2.y) * transformedTime);
                }
            } else {
                // Mirror of the branch above: x grows instead of shrinking.
                if (expanding) {
                    p1.x = (int) (p1.x1 + transformedTime * POINT_OFFSET);
                    p1.y = (int) (p1.y1 + transformedTime * POINT_OFFSET);
                    p2.x = (int) (p2.x1 + transformedTime * POINT_OFFSET * 2);
                    p2.y = (int) (p2.y1 + transformedTime * POINT_OFFSET);
                } else {
                    p1.x = (int) (p1.x + (p1.x1 - p1.x) * transformedTime);
                    p1.y = (int) (p1.y + (p1.y1 - p1.y) * transformedTime);
                    p2.x = (int) (p2.x + (p2.x1 - p2.x) * transformedTime);
                    p2.y = (int) (p2.y + (p2.y1 - p2.y) * transformedTime);
                }
            }

            // Requests a redraw with the new coordinates. Nothing here schedules another update,
            // so the caller must keep calling it for the animation to advance.
            mTargetView.invalidate();
        }
    }
}
