/*
 * Groups four fixed integer constants, viewIdOne through viewIdFour, for reference elsewhere.
 */
package app.res.ids;

public final class ViewIds {
   public static final int viewIdOne = 2131362016;
   public static final int viewIdTwo = 2131362017;
   public static final int viewIdThree = 2131362370;
   public static final int viewIdFour = 2131362565;
}
