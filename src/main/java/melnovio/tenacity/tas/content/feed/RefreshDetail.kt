package melnovio.tenacity.tas.content.feed

import core.getIoScope
import core.postEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.util.PagingItemInfo

// Fetches the feed again and puts the fresh detail into the cache and the header row.
internal fun FeedDetailViewModel.refreshDetail(data: FeedDetailInfo?) {
    data ?: return
    getIoScope().launch(Dispatchers.IO) {
        processRequest { fetchFeedDetail(data.dynamicId) }.onSuccess { info ->
            withContext(Dispatchers.Main) {
                applyFeedDetail(info)
                if (info != null && comments.firstOrNull()?.data is FeedDetailInfo) {
                    commentsState.setValue(comments.toMutableList().also { it[0] = PagingItemInfo("feed", 1, info) })
                    postEvent("refreshFeedDetail")
                }
            }
        }
    }
}
