/*
 * Shows paged FeedDetailInfo items in a RecyclerView: every row is created as a FeedViewHolder
 * that gets one shared callback, which forwards row actions to the current actionListener.
 * Positions whose item is still null are not bound.
 */
package az.tas.maple.content.feed

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.model.FeedDetailInfo
import az.tas.maple.paging.PagingAdapter

class FeedAdapter(pagingAdapterDiff: DiffUtil.ItemCallback<FeedDetailInfo>) :
    PagingAdapter<FeedDetailInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {

    /**
     * The lambda reads actionListener each time it runs, so a listener set after view holders were
     * created still receives their actions, and actions are dropped while it is null.
     */
    private val callback: (action: String, data: Any?) -> Unit = { action, data ->
        this.actionListener?.invoke(action, data)
    }
    var actionListener: ((action: String, data: Any?) -> Unit)? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FeedViewHolder -> {
                getItem(position)?.let {
                    holder.bind(it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeedViewHolder(parent, false, callback)
    }
}
