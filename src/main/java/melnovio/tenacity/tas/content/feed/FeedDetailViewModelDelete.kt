/*
 * Deletes a feed item through the view model's deleteBlock request and, on success, closes every
 * open AtvFeedDetail screen and signals the feed page on the main dispatcher.
 */
package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.finishActivitiesOfClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FeedDetailViewModel.deleteDetail(data: FeedDetailInfo) {
    processRequest { deleteBlock(data) }.onSuccess {
        withContext(Dispatchers.Main) {
            finishActivitiesOfClass(AtvFeedDetail::class.java)
            // A new Any() each time gives observers a distinct value for every deletion.
            FeedFragment.pageEvents.setValue(Any())
        }
    }
}
