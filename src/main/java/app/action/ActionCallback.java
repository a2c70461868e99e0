package app.action;

/**
 * A transient action shown over a list (an open swipe menu, ...) that can be closed.
 */
public interface ActionCallback {
    void dismiss();
}
