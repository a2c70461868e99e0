package app.widget;

/**
 * Size of one placed widget within the launcher grid, filled by WidgetUtil.buildWidgetInfo.
 * Grid rows (heightValue) and columns (widthValue) are the span read by the icon mappers;
 * widget width/height are in dp; paddings and scrambles are in px.
 */
public class WidgetInfo {
    private int row;
    private int col;
    private int heightValue;
    private int widthValue;
    private int parentWidth;
    private int parentHeight;
    private int widgetWidth;
    private int widgetHeight;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int scrambleHeight;
    private int scrambleWidth;

    public void setRow(int row) {
        this.row = row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setHeightValue(int heightValue) {
        this.heightValue = heightValue;
    }

    public void setWidthValue(int widthValue) {
        this.widthValue = widthValue;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    public void setWidgetWidth(int widgetWidth) {
        this.widgetWidth = widgetWidth;
    }

    public void setWidgetHeight(int widgetHeight) {
        this.widgetHeight = widgetHeight;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setScrambleHeight(int scrambleHeight) {
        this.scrambleHeight = scrambleHeight;
    }

    public void setScrambleWidth(int scrambleWidth) {
        this.scrambleWidth = scrambleWidth;
    }

    /** Widget width in dp (0 when the host gave no size). */
    public int getWidth() {
        return widgetWidth;
    }

    /** Widget height in dp, without the title. */
    public int getHeight() {
        return widgetHeight;
    }

    /** Launcher grid rows (6 or 7), as in the drawable names ff_bg21_6_4 / 7_5. */
    public int getSpanX() {
        return heightValue;
    }

    /** Launcher grid columns (4 or 5). */
    public int getSpanY() {
        return widthValue;
    }

    public int getLeft() {
        return paddingLeft;
    }

    public int getTop() {
        return paddingTop;
    }

    public int getRight() {
        return paddingRight;
    }

    public int getBottom() {
        return paddingBottom;
    }

    public int getPaddingHorizontal() {
        return scrambleWidth;
    }

    public int getPaddingVertical() {
        return scrambleHeight;
    }

    @Override
    public String toString() {
        return "WidgetInfo{row=" + row + ", col=" + col + ", grid=" + heightValue + "x" + widthValue
                + ", parent=" + parentWidth + "x" + parentHeight + ", widget=" + widgetWidth + "x" + widgetHeight
                + ", padding=" + paddingLeft + "," + paddingTop + "," + paddingRight + "," + paddingBottom
                + ", scramble=" + scrambleWidth + "x" + scrambleHeight + "}";
    }
}
