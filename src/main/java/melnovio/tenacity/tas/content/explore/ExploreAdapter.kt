/*
 * Feeds paged user items to a RecyclerView, choosing a row layout per position from the signed-in
 * user's gender. Clicks from every holder go through one callback to a listener set on the
 * adapter. getItemViewType picks a type code, onCreateViewHolder maps that code to a holder class,
 * and onBindViewHolder binds the current item after checking the holder's class.
 */
package melnovio.tenacity.tas.content.explore

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import androidx.paging.PagingDataAdapter
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.UserInfo

import core.UnknownViewHolder

class ExploreAdapter(pagingAdapterDiff: DiffUtil.ItemCallback<UserInfo>) :
    PagingDataAdapter<UserInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {
    var listener: ((String, Any?) -> Unit)? = null

    /**
     * Calls loadSelfInfo on every call. Gender 1 at position 0 gives 0, and gender 2 gives 1
     * everywhere. In every other case, including gender 1 past position 0 or no info, positions 1,
     * 3 and 5 give 3 and all others give 2. For gender 1: position 0 gives 0, 1 gives 3, 4 gives
     * 2, 7 gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            loadSelfInfo()?.gender == 1 && position == 0 -> {
                0
            }

            loadSelfInfo()?.gender == 2 -> {
                1
            }

            else -> {
                when (position) {
                    1, 3, 5 -> {
                        3
                    }

                    else -> {
                        2
                    }
                }
            }
        }
    }

    /**
     * Handed to holders when they are created. It reads listener only when invoked, so a listener
     * set or replaced later still receives events from existing holders.
     */
    val callback: (String, Any?) -> Unit = { item, extra ->
        listener?.invoke(item, extra)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                UnknownViewHolder(parent)
            }

            2 -> {
                return ExploreGirlViewHolder(parent, callback)
            }

            3 -> {
                return ExploreGirlShortViewHolder(parent, callback)
            }

            else -> {
                // Type 1, and any code not matched above, falls through to the boy-user holder.
                ExploreBoyUserViewHolder(parent, callback)
            }
        }
    }

    /**
     * getItem returns null for positions whose data is not loaded yet, and those holders are left
     * unbound. Holders created for type 0 match no branch and are never bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ExploreBoyUserViewHolder -> {
                getItem(position)?.let {
                    holder.bind(it)
                }
            }

            is ExploreGirlViewHolder -> {
                getItem(position)?.let {
                    holder.bindItem(it)
                }
            }

            is ExploreGirlShortViewHolder -> {
                getItem(position)?.let {
                    holder.bindItem(it)
                }
            }
        }
    }
}
