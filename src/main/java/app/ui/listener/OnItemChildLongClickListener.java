/*
 * Callback for a long press on a child view inside an adapter item.
 */
package app.ui.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildLongClickListener {

    boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
}
