package swipemenu;

/**
 * Fills the left and right menus of an OSSwipeMenuLayout row.
 */
public interface SwipeMenuCreator {
    void createSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu);
}
