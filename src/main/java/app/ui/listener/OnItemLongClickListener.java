/*
 * Long-press callback for a whole adapter item, with its view and position.
 */
package app.ui.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemLongClickListener {

    boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
}
