/*
 * Binds a paged list of FeedDetailInfo rows to FeedViewHolder views. Every holder receives
 * itemCallback, which forwards (type, value) to the listener last passed to
 * setOnItemClickListener, so the listener can be replaced after holders exist.
 */
package melnovio.tenacity.tas.content.feed

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingDataAdapter
import melnovio.tenacity.tas.model.FeedDetailInfo

class FeedAdapter(
    pagingAdapterDiff :DiffUtil.ItemCallback<FeedDetailInfo>):
    PagingDataAdapter<FeedDetailInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {
    private var onItemClickListener: ((String, Any?) -> Unit)? = null

    /**
     * One lambda is shared by all holders. It reads onItemClickListener at call time and does
     * nothing while that listener is null.
     */
    val  itemCallback: (String, Any?) -> Unit = {
        type:String,value:Any?->
            onItemClickListener?.invoke(type,value)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is FeedViewHolder -> {
                val item = getItem(position)
                // getItem returns null for placeholders that have not loaded yet; such rows are
                // left unbound.
                if (item!=null) holder.bind(item)
            }

            else -> {}
        }

    }

    /**
     * Every view type gets a FeedViewHolder that shares the same itemCallback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeedViewHolder(parent,itemCallback)
    }

    fun setOnItemClickListener(onItemClickListener: ((String, Any?) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }
}
