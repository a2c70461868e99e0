/*
 * ItemTouchHelper callback for reordering city rows. Long press is off, so drags begin only
 * through CityListAdapter's startDrag call on the drag handle. Movement is granted only while the
 * adapter's isSwipeEnabled() is true, the row is not position 0 and dragState is nonzero. The row
 * then moves in all four directions, with no swipe. Moves go to CityListAdapter.moveItem, and
 * DragStateListener receives 1 when movement is granted and 0 in clearView. The animation duration
 * is zero.
 */
package app.citylist;

import android.graphics.Canvas;
import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ItemDragCallback extends ItemTouchHelper.Callback {
    public static final Companion Companion = new Companion(null);

    /**
     * Caches the latest isSwipeEnabled() result, refreshed in getMovementFlags and onChildDraw.
     */
    private boolean canDrag;
    private final CityListAdapter adapter;
    private final DragStateListener listener;

    /**
     * At 0, the default, getMovementFlags denies all movement. The adapter sets it to 1 on a
     * drag-handle touch down.
     */
    private int dragState;

    public ItemDragCallback(CityListAdapter adapter, DragStateListener dragStateListener) {
        this.adapter = adapter;
        listener = dragStateListener;
    }

    /**
     * Swipe directions are 0 in getMovementFlags, so there is nothing to handle here.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    public final void setDragState(int state) {
        dragState = state;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        Log.d("ItemDragCallback", "clearView: " +
                "position" + viewHolder.getLayoutPosition());
        DragStateListener dragStateListener = listener;
        if (dragStateListener != null) {
            // Reports 0 whenever ItemTouchHelper finishes with a row.
            dragStateListener.onDragStateChanged(0);
        }
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // A duration of 0 makes a released row jump to its final place with no settle animation.
        return 0;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Checks run in order: the adapter's isSwipeEnabled(), then the row position, then
        // dragState. For example, with isSwipeEnabled() true and dragState 1, row 2 gets flags and
        // row 0 gets 0. The listener hears 1 on every call that grants flags, which can happen
        // more than once per drag.
        canDrag = adapter.isSwipeEnabled();
        if (!canDrag) {
            return 0;
        } else if (viewHolder.getBindingAdapterPosition() == 0) {
            return 0;
        } else {
            if (dragState == 0) {
                return 0;
            }
            Log.d("ItemDragCallback", "getMovementFlags: " +
                    "position" + viewHolder.getBindingAdapterPosition());
            DragStateListener dragStateListener = listener;
            if (dragStateListener != null) {
                dragStateListener.onDragStateChanged(1);
            }
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags start only from the drag handle's explicit startDrag call.
        return false;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // && binds tighter than ||, so the refresh runs when both offsets are nonzero or when the
        // row is actively being dragged.
        if (dX != 0.0f && dY != 0.0f || isCurrentlyActive) {
            canDrag = adapter.isSwipeEnabled();
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getBindingAdapterPosition();
        int toPosition = target.getBindingAdapterPosition();
        // Row 0 can be neither moved nor displaced. Returning false leaves the list unchanged.
        if (fromPosition == 0 || toPosition == 0) {
            return false;
        }
        adapter.moveItem(fromPosition, toPosition);
        Log.d("ItemDragCallback", "onMove = " + fromPosition);
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
