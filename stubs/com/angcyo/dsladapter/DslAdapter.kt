// Stand-in for com.angcyo.dsladapter (not served by any registry): a RecyclerView adapter over DslAdapterItem.
package com.angcyo.dsladapter

import android.content.Context
import android.graphics.*
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.lifecycle.*
import androidx.recyclerview.widget.RecyclerView

open class DslAdapter : RecyclerView.Adapter<DslViewHolder>() {
    val adapterItems = ArrayList<DslAdapterItem>()
    internal var adapterStatus = DslAdapterStatusItem.ADAPTER_STATUS_NONE
    internal val showsStatus get() = adapterStatus != DslAdapterStatusItem.ADAPTER_STATUS_NONE

    fun render(action: DslAdapter.() -> Unit) {
        action()
        notifyDataSetChanged()
    }

    // Any status but none (empty, loading) shows only a status row instead of the items.
    fun setAdapterStatus(status: Int) {
        adapterStatus = status
        notifyDataSetChanged()
    }

    fun addLastItem(item: DslAdapterItem) = addLastItem(listOf(item))

    fun addLastItem(list: List<DslAdapterItem>) {
        list.forEach { it.itemDslAdapter = this }
        adapterItems.addAll(list)
        notifyDataSetChanged()
    }

    fun removeItem(item: DslAdapterItem) = removeItem(listOf(item))

    fun removeItem(list: List<DslAdapterItem>) {
        adapterItems.removeAll(list.toSet())
        notifyDataSetChanged()
    }

    fun removeItemFromAll(list: List<DslAdapterItem>) = removeItem(list)

    fun dslItem(layoutId: Int, config: DslAdapterItem.() -> Unit = {}) =
        DslAdapterItem().apply { itemLayoutId = layoutId }.invoke(this, config)

    operator fun <T : DslAdapterItem> T.invoke(adapter: DslAdapter = this@DslAdapter, config: T.() -> Unit = {}): T {
        config()
        // An item rendered with the tag of one already shown takes its place.
        val old = adapter.adapterItems.indexOfFirst { itemTag != null && it.itemTag == itemTag }
        if (old < 0) return apply { adapter.addLastItem(this) }
        itemDslAdapter = adapter
        adapter.adapterItems[old] = this
        adapter.notifyItemChanged(old)
        return this
    }

    override fun getItemCount() = if (showsStatus) 1 else adapterItems.size

    override fun getItemViewType(position: Int) =
        if (showsStatus) STATUS_TYPE else adapterItems[position].itemLayoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DslViewHolder {
        if (viewType != STATUS_TYPE) {
            return DslViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        }
        val row = FrameLayout(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(-1, -1)
        // Any status, empty included, shows this one spinner, whereas the library's status item
        // inflates separate empty, loading and error layouts.
        row.addView(ProgressBar(parent.context), FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        return DslViewHolder(row)
    }

    override fun onBindViewHolder(holder: DslViewHolder, position: Int) = onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: DslViewHolder, position: Int, payloads: MutableList<Any>) {
        if (showsStatus) return
        val item = adapterItems[position]
        holder.boundItem?.takeIf { it !== item }?.setState(Lifecycle.State.CREATED)
        holder.boundItem = item
        item.itemHolder = holder
        item.setState(Lifecycle.State.RESUMED)
        // Updates asked for before the item was first drawn are applied when it is drawn.
        val all = (payloads + item.pendingPayloads).distinct()
        item.pendingPayloads.clear()
        item.onItemBind(holder, position, item, all)
    }

    override fun onViewRecycled(holder: DslViewHolder) {
        holder.boundItem?.setState(Lifecycle.State.CREATED)
        holder.boundItem = null
    }

    private companion object { const val STATUS_TYPE = -1 }
}

fun DslAdapter.dslItem(layoutId: Int, bindOverride: (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit) =
    dslItem(layoutId) { itemBindOverride = bindOverride }

fun DslAdapter.findItemByTag(tag: String?) = adapterItems.firstOrNull { it.itemTag == tag }

fun DslAdapterItem.itemViewHolder() = itemHolder?.takeIf { it.boundItem === this }

fun List<Any>.containsPayload(payload: Any) = any { it == payload || (it is Collection<*> && payload in it) }

object DslAdapterStatusItem {
    const val ADAPTER_STATUS_NONE = -1 // 0 is the empty status
    const val ADAPTER_STATUS_LOADING = 2
}

open class DslAdapterItem : LifecycleOwner {
    var itemLayoutId = 0
    var itemTag: String? = null
    var itemData: Any? = null
    var itemClick: ((View) -> Unit)? = null
    var itemBindOverride: ((DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit)? = null
    var itemBottomInsert = 0
    var itemDecorationColor = Color.TRANSPARENT
    var noDrawLastItemDecoration = true
    internal var itemDslAdapter: DslAdapter? = null
    internal var itemHolder: DslViewHolder? = null
    internal val pendingPayloads = ArrayList<Any>()
    private val registry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = registry

    internal fun setState(state: Lifecycle.State) {
        registry.currentState = state
    }

    open fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        itemHolder.itemView.setOnClickListener(itemClick?.let { click -> View.OnClickListener { click(it) } })
        itemBindOverride?.invoke(itemHolder, itemPosition, adapterItem, payloads)
    }

    fun updateAdapterItem(payload: Any?) {
        val adapter = itemDslAdapter ?: return
        val index = adapter.adapterItems.indexOf(this)
        if (index < 0 || adapter.showsStatus) return
        if (itemViewHolder() == null && payload != null) pendingPayloads.add(payload)
        adapter.notifyItemChanged(index, payload)
    }
}

open class DslViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var boundItem: DslAdapterItem? = null
    val context: Context get() = itemView.context

    @Suppress("UNCHECKED_CAST")
    fun <T : View> v(id: Int): T? = itemView.findViewById<View>(id) as T?
    fun view(id: Int): View? = v(id)
    fun tv(id: Int): TextView? = v(id)
    fun et(id: Int): EditText? = v(id)
    fun img(id: Int): ImageView? = v(id)
}

class DslItemDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint()

    fun attachToRecyclerView(recyclerView: RecyclerView) = recyclerView.addItemDecoration(this)

    private fun itemOf(view: View, parent: RecyclerView, state: RecyclerView.State): DslAdapterItem? {
        val item = (parent.getChildViewHolder(view) as? DslViewHolder)?.boundItem ?: return null
        val last = parent.getChildLayoutPosition(view) == state.itemCount - 1
        return item.takeUnless { last && it.noDrawLastItemDecoration }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, itemOf(view, parent, state)?.itemBottomInsert ?: 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val item = itemOf(view, parent, state) ?: continue
            paint.color = item.itemDecorationColor
            val top = view.bottom + view.translationY
            c.drawRect(view.left.toFloat(), top, view.right.toFloat(), top + item.itemBottomInsert, paint)
        }
    }
}
