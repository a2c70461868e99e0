package app.base;

/**
 * Marker for the view a BaseLifecyclePresenter drives (a view binding of its screen).
 */
public interface PresenterView {
}
