/*
 * Shows a paged detail list in which each item's type picks a header row, a comment row or an
 * empty row. Actions raised by rows go to a callback supplied later through setItemCallback.
 * Holders receive adapterCallback when they are created, and it reads itemCallback only when an
 * action fires, so the callback can be set or swapped after rows exist.
 */
package melnovio.tenacity.tas.content.feed

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingDataAdapter
import melnovio.tenacity.util.EmptyViewHolder
import melnovio.tenacity.util.PagingItemInfo

class FeedDetailAdapter(pagingAdapterDiff: DiffUtil.ItemCallback<PagingItemInfo>) :
    PagingDataAdapter<PagingItemInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {
    private var itemCallback: ((String, Any?) -> Unit)? = null
    /**
     * Forwards to whatever itemCallback holds at call time; while it is null, row actions are
     * dropped.
     */
    val adapterCallback: (String, Any?) -> Unit = { action, param ->
        itemCallback?.invoke(action, param)
    }

    // View types: 1 = feed header, 2 = comment, anything else = empty
    override fun getItemViewType(position: Int): Int {
        // PagingDataAdapter gives null for placeholder positions, which maps to 0, as do unknown
        // types.
        return when (getItem(position)?.type) {
            1 -> 1
            2 -> 2
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's class picks the bind; a null item leaves the holder showing its previous
        // content.
        when (holder) {
            is FeedDetailTopViewHolder -> getItem(position)?.let {
                holder.bind(it)
            }
            is FeedDetailCommentViewHolder -> getItem(position)?.let {
                holder.bind(it)
            }
            else -> {
                //ignore
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> FeedDetailTopViewHolder(parent, adapterCallback)
            2 -> FeedDetailCommentViewHolder(parent, adapterCallback)
            else -> EmptyViewHolder(parent)
        }
    }

    /**
     * Passing null stops forwarding without rebuilding any holders.
     */
    fun setItemCallback(callback: ((String, Any?) -> Unit)?) {
        itemCallback = callback
    }
}
