/*
 * Pages FeedDetailInfo items into a RecyclerView, using the DiffUtil callback supplied by the
 * caller to compare items. Every row is a FeedViewHolder. Clicks from the holders pass through one
 * fixed lambda to whichever listener is currently set.
 */
package melnovio.tenacity.tas.content.user

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingDataAdapter
import melnovio.tenacity.tas.content.feed.FeedViewHolder
import melnovio.tenacity.tas.model.FeedDetailInfo

class UserFeedAdapter constructor(
    pagingAdapterDiff: DiffUtil.ItemCallback<FeedDetailInfo>
) : PagingDataAdapter<FeedDetailInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {

    private var onItemClick: ((String, Any?) -> Unit)? = null

    /**
     * Holders keep this lambda, which reads onItemClick at click time, so a listener set or
     * replaced after the holders were created still receives clicks; when it is null, clicks are
     * dropped.
     */
    private val realOnItemClick: (String, Any?) -> Unit = { item, payload ->
        onItemClick?.invoke(item, payload)
    }

    fun setOnItemClickListener(listener: ((String, Any?) -> Unit)?) {
        onItemClick = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeedViewHolder) {
            // getItem returns null for placeholder positions, and such a holder is left unbound.
            getItem(position)?.let { item ->
                holder.bind(item)
            }
        }
    }

    /**
     * viewType is not consulted here, so rows of either type are built as a FeedViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeedViewHolder(parent, realOnItemClick)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        // A negative dynamicId gives type 1; a non-negative id or a null item gives 0.
        return if ((item?.dynamicId ?: 0) < 0) 1 else 0
    }


}
