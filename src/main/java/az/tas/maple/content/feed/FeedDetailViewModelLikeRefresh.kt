/*
 * Shows a like on the detail page by replacing the first entry with a liked copy and posting
 * "refreshFeedDetail"; it does nothing if that entry is missing or not a FeedDetailInfo.
 */
package az.tas.maple.content.feed

import az.tas.maple.ga.FeedItem
import az.tas.maple.model.FeedDetailInfo
import core.postEvent
import kotlin.math.max

suspend fun FeedDetailViewModel.likeRefresh(data: FeedDetailInfo) {
    val dynamicDetail: FeedDetailInfo = itemList.firstOrNull()?.data as? FeedDetailInfo ?: return
    items.jK(
        itemList.toMutableList().apply {
            // The count comes from data, not the stored entry: a null dynamicPraiseNum gives 0 + 1
            // = 1.
            this[0] = FeedItem(
                "feed",
                1,
                dynamicDetail.copy(
                    dynamicIsPraise = 1,
                    dynamicPraiseNum = max(0, (data.dynamicPraiseNum ?: 0) + 1)
                )
            )
        }
    )
    //通知列表刷新
    "refreshFeedDetail".postEvent()
}
