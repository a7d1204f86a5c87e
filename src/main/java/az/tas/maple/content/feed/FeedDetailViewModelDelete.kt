package az.tas.maple.content.feed

import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.FeedDetailInfo
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.finishActivity

suspend fun FeedDetailViewModel.deleteFeed(data: FeedDetailInfo) = processRequest { data.deleteRequest() }
    .onSuccess {
        // The page is closed and the list refreshed only after the delete request succeeds.
        withContext(Dispatchers.mM()) {
            finishActivity(FeedDetailActivity::class.java)
            //通知列表刷新
            FeedItemFragment.refreshEvent.jK(Any())
        }
    }
