/*
 * Rewrites the feed row at index 0 with the new like flag and count, then asks the detail screen
 * to refresh; nothing happens if that row isn't a FeedDetailInfo.
 */
package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.util.PagingItemInfo
import melnovio.tenacity.tas.model.FeedDetailInfo
import core.postEvent

internal fun FeedDetailViewModel.updateLikedFeed(data: FeedDetailInfo, userWant: Int) {
    (comments.firstOrNull()?.data as? FeedDetailInfo)?.copy(
        isPraise = userWant,
        dynamicPraiseNum = maxOf(
            0,
            (data.dynamicPraiseNum ?: 0) + if (userWant == 1) 1 else -1
        )
    )?.also {
        // The count starts from data, not the stored row: 5 with userWant 1 gives 6, and 0 with
        // any other value stays at 0.
        commentsState.setValue(comments.toMutableList().also { list ->
            list[0] = PagingItemInfo("feed", 1, it)
        })
        postEvent("refreshFeedDetail")
    }
}
