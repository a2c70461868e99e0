package app.ui.listener;

import android.view.View;

import o2.b_2;

public interface OnItemChildClickListener {

    /**
     * For clicks on a view inside an item; position is the item's.
     */
    void onItemChildClick(b_2<?, ?> adapter, View view, int position);
}
