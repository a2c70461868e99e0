package transsion.widgetslib.entity;

import android.graphics.drawable.Drawable;

/**
 * One row of a select dialog: an icon and a title, either may be null.
 */
public class SelectDialogEntity {
    private final Drawable icon;
    private final String title;

    public SelectDialogEntity(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
