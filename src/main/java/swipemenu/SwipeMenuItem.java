package swipemenu;

import android.content.Context;

/**
 * One menu button: an icon on a coloured background.
 */
public class SwipeMenuItem {
    private final Context context;
    private final int position;
    private int backgroundColorRes;
    private int iconRes;

    public SwipeMenuItem(Context context, int position) {
        this.context = context;
        this.position = position;
    }

    public Context getContext() {
        return context;
    }

    /** The row position given when the item was made. */
    public int getPosition() {
        return position;
    }

    public int getBackgroundColorRes() {
        return backgroundColorRes;
    }

    public void setBackgroundColorRes(int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
