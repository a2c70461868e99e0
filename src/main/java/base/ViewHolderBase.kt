package base

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * ViewHolder over a view binding. T is the row data and CB what the adapter hands over with it
 * (a callback or a payload). bind(data, callback) keeps the callback, then runs bind(data), which
 * runs bindData(data).
 */
abstract class ViewHolderBase<T, VB : ViewBinding, CB>(val binding: VB) :
    RecyclerView.ViewHolder(binding.root) {

    /** The callback given with the last bind, or null. */
    var callback: CB? = null
        private set

    open fun bind(data: T?) {
        bindData(data)
    }

    open fun bind(data: T?, callback: CB?) {
        this.callback = callback
        bind(data)
    }

    open fun bindData(data: T?) {}

    /** Partial update with a new callback; it only keeps the callback unless overridden. */
    open fun bindWithPayloads(data: T?, callback: CB?) {
        this.callback = callback
    }

    open fun onBindPayload(data: T?, payload: CB?) {}

    /** The row left the screen and is back in the pool. */
    open fun onRecycled() {}
}
