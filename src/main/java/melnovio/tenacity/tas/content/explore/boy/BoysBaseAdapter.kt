/*
 * Pages UserInfo items into a RecyclerView, diffed with the ItemCallback passed in.
 * getItemViewType returns 0 for every position and onCreateViewHolder ignores the type, so every
 * row is an ExploreGirlShortViewHolder. Holder actions reach the callback last given to
 * setCallback.
 */
package melnovio.tenacity.tas.content.explore.boy

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingDataAdapter
import melnovio.tenacity.tas.content.explore.ExploreBoyUserViewHolder
import melnovio.tenacity.tas.content.explore.ExploreGirlShortViewHolder
import melnovio.tenacity.tas.content.explore.ExploreGirlViewHolder
import melnovio.tenacity.tas.model.UserInfo

class BoysBaseAdapter(pagingAdapterDiff: DiffUtil.ItemCallback<UserInfo>) :
    PagingDataAdapter<UserInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {

    private var itemCallback: ((action: String, tag: Any?) -> Unit)? = null
    /**
     * Handed to each holder at creation; it reads itemCallback at call time, so a callback set
     * later still receives actions, and actions are dropped while it is null.
     */
    private val forwardCallback: (action: String, tag: Any?) -> Unit =
        { action: String, tag: Any? ->
            itemCallback?.invoke(action, tag)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ExploreBoyUserViewHolder) {
            // PagingDataAdapter returns null for placeholders not yet loaded, and those rows are
            // left unbound.
            val user = getItem(position)
            if (user != null) {
                holder.bind(user)
            }
        } else if (holder is ExploreGirlViewHolder) {
            val user = getItem(position)
            if (user != null) {
                holder.bindItem(user)
            }
        } else if (holder is ExploreGirlShortViewHolder) {
            val user = getItem(position)
            if (user != null) {
                holder.bindItem(user)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ExploreGirlShortViewHolder(parent, forwardCallback)
    }

    fun setCallback(callback: ((action: String, tag: Any?) -> Unit)?) {
        itemCallback = callback
    }

    /**
     * With one constant type, every row shares a single recycle pool.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
