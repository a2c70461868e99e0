/*
 * Holds the single integer constant extraId for use elsewhere.
 */
package app.res.extra;

public final class ExtraIds {
    public static final int extraId = 2131362627;
}
