package base

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * RecyclerView adapter over a list of typed items: the view type of a row is its item's
 * getItemType(). Subclasses create holders per view type and bind each item in bindItem.
 */
abstract class BaseListAdapter<T : MultiItemEntity, VH : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<VH>() {

    /** Context of the RecyclerView this adapter is attached to. */
    lateinit var mContext: Context

    private val items = ArrayList<T>()

    /** Sets the rows without telling the list; use before the adapter is shown. */
    fun setData(list: List<T>) {
        val copy = ArrayList(list)
        items.clear()
        items.addAll(copy)
    }

    /** Replaces the rows and redraws the list. */
    fun updateData(list: List<T>) {
        setData(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].itemType

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    /** Subclasses handle their view types; any other type is an error. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        throw IllegalArgumentException("Unknown view type $viewType")
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindItem(holder, items[position])
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        recycleHolder(holder)
    }

    abstract fun bindItem(holder: VH, item: T)

    open fun recycleHolder(holder: VH) {}
}
