/*
 * Feeds paged FeedDetailInfo items into a RecyclerView. Items with a negative dynamicId get a
 * FeedTextViewHolder and all others a FeedViewHolder. Clicks from a FeedViewHolder reach
 * onItemClick through itemClick.
 */
package az.tas.maple.content.user

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.content.feed.FeedViewHolder
import az.tas.maple.viewholder.FeedTextViewHolder
import az.tas.maple.paging.PagingAdapter
import az.tas.maple.model.FeedDetailInfo

class UserFeedAdapter(
    pagingAdapterDiff: DiffUtil.ItemCallback<FeedDetailInfo>
) : PagingAdapter<FeedDetailInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {
    var onItemClick: ((String, Any?) -> Unit)? = null

    /**
     * Reads onItemClick when invoked, so a listener set after holders exist still receives clicks.
     */
    private val itemClick: (String, Any?) -> Unit = { string, data ->
        onItemClick?.invoke(string, data)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeedTextViewHolder) {
            // When getItem returns null, the holder is left unbound.
            getItem(position)?.let {
                holder.bind(it)
            }
        }else if (holder is FeedViewHolder) {
            getItem(position)?.let {
                holder.bind(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            1 -> FeedTextViewHolder(parent)
            else -> FeedViewHolder(parent, true, itemClick)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: dynamicId -5 gives type 1; 0, a positive id or a null item gives type 0.
        return if ((getItem(position)?.dynamicId ?: 0) < 0) 1 else 0
    }
}
