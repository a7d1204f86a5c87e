/*
 * DiffUtil treats two entries as the same row when their memberId values match. Their contents
 * count as unchanged only if the whole objects are also equal.
 */
package melnovio.tenacity.tas.content

import androidx.recyclerview.widget.DiffUtil
import melnovio.tenacity.tas.model.BestFriendInfo

class BestFriendDiffCallback : DiffUtil.ItemCallback<BestFriendInfo>() {

    override fun areItemsTheSame(
        oldItem: BestFriendInfo, newItem: BestFriendInfo
    ): Boolean {
        return newItem.memberId == oldItem.memberId
    }

    override fun areContentsTheSame(
        oldItem: BestFriendInfo, newItem: BestFriendInfo
    ): Boolean {
        // The == comparison uses the equals method of BestFriendInfo.
        return areItemsTheSame(oldItem, newItem) && newItem == oldItem
    }
}
