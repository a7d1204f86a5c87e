/*
 * Deletes a comment on the server by its id and, on success, removes the matching rows from the
 * view model's list and asks the detail screen to refresh.
 */
package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.tas.model.FeedCommentInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import core.postEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FeedDetailViewModel.removeComment(data: FeedCommentInfo) {
    processRequest { api.deleteComment(data.id) }.onSuccess {
        withContext(Dispatchers.Main) {
            // Rows whose data is not a FeedCommentInfo, such as the feed row at index 0, never
            // match and stay in the list.
            val remove = comments.filter {
                (it.data as? FeedCommentInfo)?.id == data.id
            }
            // A new list is set rather than changing comments in place.
            commentsState.setValue(comments.toMutableList().also {
                it.removeAll(remove)
            })
            postEvent("refreshFeedDetail")
        }
    }
}
