package app.fold;

/**
 * Display state of a foldable screen: STATE_NORMAL (folded or a plain phone) or STATE_OPEN
 * (unfolded). Immutable; the to* methods return the new state.
 */
public final class FoldState {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_OPEN = 1;

    private final int state;

    public FoldState() {
        this(STATE_NORMAL);
    }

    public FoldState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isOpen() {
        return state == STATE_OPEN;
    }

    public FoldState toFoldState() {
        return new FoldState(STATE_OPEN);
    }

    public FoldState toNormalState() {
        return new FoldState(STATE_NORMAL);
    }
}
