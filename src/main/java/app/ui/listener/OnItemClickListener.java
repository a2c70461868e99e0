package app.ui.listener;

import android.view.View;

import o2.b_2;

/**
 * Receives the adapter, the clicked view and the item's position.
 */
public interface OnItemClickListener {

    void onItemClick(b_2 adapter, View view, int position);
}
