package app.ui.listener;

import android.view.View;

import o2.b_2;

public interface OnItemChildLongClickListener {

    /**
     * Long-click variant for a view inside an item; returns a boolean.
     */
    boolean onItemChildLongClick(b_2 adapter, View view, int position);
}
