/*
 * Adapter for a RecyclerView of CityModel rows. It shares the caller's city list and reorders that
 * list in place during drags. A touch down on a row's drag handle sets the activity's
 * ItemDragCallback to drag state 1 and then starts a drag through the activity's ItemTouchHelper.
 * ItemDragCallback in turn calls isSwipeEnabled and moveItem, and moveItem saves each new order
 * through the view model. A swipe-menu click asks the view model to remove that city. Payloads
 * toggle a location icon on row 0.
 */
package app.citylist;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemCityBinding;

import com.velsatec.weathers.models.CityModel;
import com.velsatec.weathers.ui.citys.manage.CityManagerActivity;
import com.transsion.widgetslib.view.swipmenu.OSSwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.log.Logger;

import app.action.ActionCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CityListAdapter extends RecyclerView.Adapter<CityViewHolder>
    implements OSSwipeMenuLayout.OnMenuItemClickListener {

    public static final Companion Companion = new Companion(null);

    private final String tag;
    /**
     * Time of the most recent drag-handle touch down on any row, shared by all rows.
     */
    private long lastClickTime;
    /**
     * The list object passed in by the caller; moveItem swaps its elements directly.
     */
    private ArrayList<CityModel> cities;
    private CityManagerActivity activity;

    public CityListAdapter(CityManagerActivity activity, ArrayList<CityModel> cityList) {
        this.activity = activity;
        this.cities = cityList;
        tag = CityListAdapter.class.getSimpleName();

    }

    /**
     * Used by ItemDragCallback to decide whether rows may be dragged; it returns the view model's
     * isSelectMode(), so dragging is allowed only while that is true.
     */
    public final boolean isSwipeEnabled() {
        return activity.getViewModel().isSelectMode();
    }

    @Override
    public void onBindViewHolder(final CityViewHolder holder, int position) {
       Logger.log("onBindViewHolder: size = " + cities.size());
        holder.bindData(cities.get(position));
        // The adapter itself handles swipe-menu clicks, so onMenuItemClick receives the row
        // position.
        holder.setMenuItemListener(this);
        // Returns false, so touches are not consumed and other handlers still receive them. Any
        // action callback is dismissed on every touch event, not only on a touch down.
        holder.getBinding().dragHandle.setOnTouchListener((view, event) -> {
            ActionCallback actionCallback = CityListAdapter.this.activity.getActionCallback();
            if (actionCallback != null) {
                actionCallback.dismiss();
            }
            // A touch down starts a drag unless the previous touch down was within 200 ms
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long now = System.currentTimeMillis();
                // A second touch down within 200 ms is ignored. For example, downs at 1000 and
                // 1150 give a gap of 150, so no drag starts. Drag state 1 must be set before
                // startDrag because getMovementFlags grants no movement while the state is 0.
                if (now - CityListAdapter.this.lastClickTime > (long) 200) {
                    ItemDragCallback dragCallback = CityListAdapter.this.activity.getItemDragCallback();
                    if (dragCallback != null) {
                        dragCallback.setDragState(1);
                    }
                    ItemTouchHelper helper = CityListAdapter.this.activity.getItemTouchHelper();
                    if (helper != null) {
                        helper.startDrag(holder);
                    }
                }
                // Updated on every touch down, including ignored ones, so a fast series of taps
                // keeps suppressing the drag.
                CityListAdapter.this.lastClickTime = now;
            }
            return false;
        });

    }

    @Override
    public void onBindViewHolder(final CityViewHolder holder, int position, List<Object> payloads) {
        // The base implementation calls the two-argument onBindViewHolder, so a full bind always
        // runs before the payload is applied. "loading_end" is checked first, so it wins if both
        // payloads arrive together.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.contains("loading_end")) {
            holder.hideLocationIcon();
        } else if (payloads.contains("loading_start")) {
            holder.showLocationIcon();
        }
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CityManagerActivity cityManagerActivity = activity;
        ItemCityBinding inflate = ItemCityBinding.inflate(LayoutInflater.from(cityManagerActivity), parent, false);
        return new CityViewHolder(cityManagerActivity, inflate);
    }

    /**
     * Moves the item at fromPosition to toPosition with adjacent swaps, shifting the items between
     * them by one. From 1 to 3, [a,b,c,d] becomes [a,c,d,b]. From 3 to 1, the swaps are (3,2) and
     * then (2,1), giving [a,d,b,c]. When both positions are equal, nothing is swapped, but the
     * adapter still notifies and saves.
     */
    public final void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(cities, i, i + 1);
            }
        } else {
            int lastIndex = toPosition + 1;
            if (lastIndex <= fromPosition) {
                int index = fromPosition;
                while (true) {
                    Collections.swap(cities, index, index - 1);
                    if (index == lastIndex) {
                        break;
                    }
                    index--;
                }
            }
        }
        // The list is saved on every move step, so each intermediate order during a drag is
        // persisted.
        notifyItemMoved(fromPosition, toPosition);
        activity.getViewModel().saveSelectedCities(cities);
    }


    /**
     * The loading payload always targets row 0.
     */
    public final void showLoading() {
        notifyItemChanged(0, "loading_start");
    }

    public final void hideLoading() {
        notifyItemChanged( 0, "loading_end");
    }


    @Override
    public void onMenuItemClick(View view, int position, int menuPosition) {
        Logger.log("onMenuItemClickListener: position = " + position + "   index = " + menuPosition);
        // Positions outside the list are ignored rather than allowed to throw.
        if (position >= 0 && position < cities.size()){

            activity.getViewModel().removeSelectedCity(cities.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
