/*
 * A paged adapter for the explore list of UserInfo rows that picks the row layout from the
 * signed-in user's gender. onCreateViewHolder maps view types to holders, and both user holders
 * receive internalCallback.
 */
package az.tas.maple.content.explore

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.e0.Q8
import az.tas.maple.ui.ExploreHeaderViewHolder
import az.tas.maple.getSelfInfo
import az.tas.maple.model.UserInfo

class ExploreAdapter(pagingAdapterDiff: DiffUtil.ItemCallback<UserInfo>)
    : Q8<UserInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {

    var callback: ((String, Any?) -> Unit)? = null

    /**
     * Holders keep this lambda rather than callback itself, so assigning callback later still
     * reaches holders created earlier.
     */
    private val internalCallback : (String, Any?) -> Unit = { i, data ->
        callback?.invoke(i, data)
    }
    // 0: header, 1: boy-style item, 2: girl-style item
    override fun getItemViewType(position: Int): Int {
        // With gender 2, every row is type 1, including position 0. With gender 1, position 0 is
        // the header and the other rows are type 2. Any other gender, or missing self info, gives
        // type 2 everywhere.
        if (getSelfInfo()?.gender == 2) {
            return 1
        }
        if (getSelfInfo()?.gender == 1 && position == 0) {
            return 0
        }
        return 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header holders match neither branch and are never bound. Null items from paging are
        // skipped.
        if (holder is ExploreBoyUserViewHolder) {
            getItem(position)?.let { holder.bind(it) }
        } else if (holder is ExploreGirlViewHolder) {
            getItem(position)?.let { holder.bind(it) }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return ExploreHeaderViewHolder(parent)
        }
        if (viewType == 2) {
            return ExploreGirlViewHolder(parent, internalCallback)
        } else {
            return ExploreBoyUserViewHolder(parent, internalCallback)
        }
    }
}
