/*
 * Feeds paged UserInfo rows into a RecyclerView and passes each row's actions on to one callback
 * set by the host. Every view type is 0, and every holder created here is an
 * ExploreBoyUserViewHolder that receives the forwarder; binding picks the bind method by the
 * holder's runtime type.
 */
package melnovio.tenacity.tas.content.explore.girls

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import androidx.paging.PagingDataAdapter
import melnovio.tenacity.tas.content.explore.ExploreBoyUserViewHolder
import melnovio.tenacity.tas.content.explore.ExploreGirlShortViewHolder
import melnovio.tenacity.tas.content.explore.ExploreGirlViewHolder
import melnovio.tenacity.tas.model.UserInfo

class GirlsBaseAdapter(pagingAdapterDiff: DiffUtil.ItemCallback<UserInfo>) : PagingDataAdapter<UserInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {
    private var onItemAction: ((String, Any?) -> Unit)? = null

    // 把条目里的事件转交给外部设置的回调
    private val itemActionForwarder: (String, Any?) -> Unit = { action, data ->
        onItemAction?.invoke(action, data)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ExploreBoyUserViewHolder -> {
                // getItem returns null for a placeholder that has not loaded yet, and the row is
                // then left unbound.
                val item = getItem(position) ?: return
                holder.bind(item)
            }
            is ExploreGirlViewHolder -> {
                val item = getItem(position) ?: return
                holder.bindItem(item)
            }
            is ExploreGirlShortViewHolder -> {
                val item = getItem(position) ?: return
                holder.bindItem(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ExploreBoyUserViewHolder(parent, itemActionForwarder)
    }

    fun setOnItemAction(onItemAction: ((String, Any?) -> Unit)?) {
        this.onItemAction = onItemAction
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
