package app.ui.listener;

import android.view.View;

import o2.b_2;

public interface OnItemLongClickListener {

    /**
     * Unlike the plain click callback, this returns a boolean to the caller.
     */
    boolean onItemLongClick(b_2 adapter, View view, int position);
}
