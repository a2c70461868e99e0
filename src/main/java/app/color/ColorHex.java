package app.color;

/** Colour ints as text for logs. */
public final class ColorHex {
    private ColorHex() {
    }

    /** For example Color.WHITE gives "#FFFFFFFF". */
    public static String toHexString(int color) {
        return String.format("#%08X", color);
    }
}
