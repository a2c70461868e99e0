/*
 * Reveals side menus by scrolling the whole layout sideways. initSwipeMenu builds each non-empty
 * menu as a row of image buttons added as a child, onLayout parks those rows outside the bounds,
 * and scrollX between minScroll and maxScroll uncovers them. A drag starts once a horizontal move
 * passes the touch slop, then an OverScroller, stepped in computeScroll, settles the row open or
 * shut. setOpen tells the swipe listener about each change between open and closed.
 */
package com.transsion.widgetslib.view.swipmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import swipemenu.SwipeMenu;
import swipemenu.SwipeMenuCreator;
import swipemenu.SwipeMenuItem;

/**
 * A row whose content slides sideways to show the menu buttons a SwipeMenuCreator gives: the right
 * menu is revealed by swiping left, the left menu by swiping right. Releasing past half a menu's
 * width opens it, otherwise the row closes. A menu button click closes the row and reports the
 * row's adapter position (when the row sits in a RecyclerView) and the button's index.
 */
public class OSSwipeMenuLayout extends FrameLayout {

    /**
     * This is called when a settle or a close starts, not when it ends.
     */
    public interface OnSwipeListener {
        void onSwipe(boolean open);
    }

    /**
     * position is the row's adapter position, or the item's stored position when no RecyclerView
     * is found above the row; menuPosition is the button's index in its menu.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int position, int menuPosition);
    }

    /**
     * At density 2.0 each button is 144 pixels wide, so a two-button menu is 288 pixels wide.
     */
    private static final int MENU_ITEM_WIDTH_DP = 72;

    private final int touchSlop;
    private final OverScroller scroller;
    private SwipeMenuCreator menuCreator;
    private OnSwipeListener swipeListener;
    private OnMenuItemClickListener menuItemClickListener;
    private LinearLayout leftMenuView;
    private LinearLayout rightMenuView;
    private boolean swipeEnable = true;
    private boolean dragging;
    private boolean open;
    private float downX;
    private float downY;
    /**
     * This holds the x of the previous move in a drag, so each move scrolls by the step since then
     * rather than since the down.
     */
    private float lastX;

    public OSSwipeMenuLayout(Context context) {
        this(context, null);
    }

    public OSSwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new OverScroller(context);
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        // Disabling also shuts the row at once, with no animation.
        if (!enable) {
            closeNow();
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**
     * Rebuilds both menus from the creator and closes the row, so a reused row starts closed.
     */
    public void initSwipeMenu(SwipeMenuCreator creator, OnSwipeListener listener) {
        menuCreator = creator;
        swipeListener = listener;
        // The old menu rows are removed first; otherwise each call would add another pair of
        // children.
        if (leftMenuView != null) {
            removeView(leftMenuView);
        }
        if (rightMenuView != null) {
            removeView(rightMenuView);
        }
        // This resets the scroll to 0; an open row is reported closed to the listener just set.
        closeNow();
        SwipeMenu leftMenu = new SwipeMenu();
        SwipeMenu rightMenu = new SwipeMenu();
        // A menu the creator leaves empty gets no view, so that side cannot be swiped open.
        creator.createSwipeMenu(leftMenu, rightMenu);
        leftMenuView = buildMenuView(leftMenu);
        rightMenuView = buildMenuView(rightMenu);
    }

    public void smoothClose() {
        smoothScrollTo(0);
    }

    public boolean isMenuOpen() {
        return open;
    }

    private LinearLayout buildMenuView(SwipeMenu menu) {
        // minScroll, maxScroll and canSwipe read a null view as no menu on that side.
        if (menu.getMenuItems().isEmpty()) {
            return null;
        }
        LinearLayout layout = new LinearLayout(getContext());
        int width = Math.round(MENU_ITEM_WIDTH_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final SwipeMenuItem item = menu.getMenuItems().get(i);
            final int menuPosition = i;
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            // A resource id of 0 means none, so the button keeps no background or no icon.
            if (item.getBackgroundColorRes() != 0) {
                button.setBackgroundColor(getContext().getColor(item.getBackgroundColorRes()));
            }
            if (item.getIconRes() != 0) {
                button.setImageResource(item.getIconRes());
            }
            button.setOnClickListener(v -> {
                int position = findAdapterPosition(item);
                // The close runs before the listener, so isMenuOpen already returns false inside
                // the callback.
                smoothClose();
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(v, position, menuPosition);
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // With WRAP_CONTENT the row measures to the sum of its button widths, which onLayout and
        // minScroll/maxScroll then read.
        addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /** The row's current adapter position, which stays right after rows are moved. */
    private int findAdapterPosition(SwipeMenuItem item) {
        View child = this;
        // The loop tracks the direct child of each parent, because getChildAdapterPosition needs
        // the RecyclerView's own child, which may be an ancestor of this row.
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof RecyclerView) {
                return ((RecyclerView) parent).getChildAdapterPosition(child);
            }
            child = (View) parent;
        }
        return item.getPosition();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // The menus sit just outside the row's bounds and come into view by scrolling.
        if (rightMenuView != null) {
            rightMenuView.layout(width, 0, width + rightMenuView.getMeasuredWidth(), height);
        }
        if (leftMenuView != null) {
            leftMenuView.layout(-leftMenuView.getMeasuredWidth(), 0, 0, height);
        }
    }

    private boolean canSwipe() {
        return swipeEnable && (leftMenuView != null || rightMenuView != null);
    }

    private int minScroll() {
        // The value is negative: scrolling left of 0 by the left menu's width uncovers that menu.
        return leftMenuView == null ? 0 : -leftMenuView.getWidth();
    }

    private int maxScroll() {
        return rightMenuView == null ? 0 : rightMenuView.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // This stops any settle under way, so the finger takes over from the current
                // scroll.
                scroller.abortAnimation();
                // While a menu is open, a touch on the content closes it instead of reaching it.
                float x = ev.getX() + getScrollX();
                // Say scrollX is 100 and the width is 500: a touch at x 450 maps to 550, which is
                // not intercepted, so the visible menu button gets the tap.
                return getScrollX() != 0 && x >= 0 && x < getWidth();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Horizontal travel must pass the slop and also exceed vertical travel, so
                // vertical scrolling of a parent list passes through.
                if (canSwipe() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    startDragging(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With swiping off and the row closed, touches get the plain FrameLayout handling.
        if (!canSwipe() && getScrollX() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A gesture this view took from its own down never passes through
                // onInterceptTouchEvent again, so the slop check is repeated here, without the
                // vertical comparison.
                if (!dragging && canSwipe() && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDragging(ev);
                }
                if (dragging) {
                    // A finger moving left raises scrollX toward the right menu, and the result is
                    // clamped. With only a 288-pixel right menu, scrollX stays within 0..288.
                    int target = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(minScroll(), Math.min(maxScroll(), target)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    int scrollX = getScrollX();
                    if (scrollX > 0) {
                        // With maxScroll 288, a release at 150 passes half (144) and opens fully,
                        // while a release at 140 settles back to 0.
                        smoothScrollTo(scrollX > maxScroll() / 2 ? maxScroll() : 0);
                    } else {
                        // This mirrors the right side with negatives: with minScroll -288, a
                        // release at -150 is below -144 and opens the left menu.
                        smoothScrollTo(scrollX < minScroll() / 2 ? minScroll() : 0);
                    }
                } else if (getScrollX() != 0) {
                    // A tap on an open row with no drag closes it; this includes the down
                    // intercepted above.
                    smoothClose();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startDragging(MotionEvent ev) {
        dragging = true;
        lastX = ev.getX();
        if (getParent() != null) {
            // This stops a parent, such as a RecyclerView, from taking the gesture for its own
            // scroll while the row is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void smoothScrollTo(int x) {
        scroller.abortAnimation();
        // The row slides from the current scroll to x over 250 ms, and computeScroll applies each
        // step.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
        // The open state comes from the target when the animation starts: any target other than 0
        // counts as open.
        setOpen(x != 0);
    }

    private void closeNow() {
        scroller.abortAnimation();
        scrollTo(0, 0);
        setOpen(false);
    }

    private void setOpen(boolean isOpen) {
        // The listener fires only on a real change, so repeated closes report nothing.
        if (open != isOpen) {
            open = isOpen;
            if (swipeListener != null) {
                swipeListener.onSwipe(isOpen);
            }
        }
    }

    @Override
    public void computeScroll() {
        // The result turns false once the animation ends or is aborted, which ends the chain of
        // redraws.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
