/*
 * Holds the single integer constant layoutId for use elsewhere.
 */
package app.res.ids;

public final class LayoutIds {
   public static final int layoutId = 2131558529;
}
