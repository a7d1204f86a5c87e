/*
 * Deletes a comment through the API; only on success does it drop every list entry carrying that
 * comment's id and post the "refreshFeedDetail" event.
 */
package az.tas.maple.content.feed

import az.tas.maple.getApi
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.FeedCommentInfo
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.postEvent

suspend fun FeedDetailViewModel.deleteComment(data: FeedCommentInfo) =
    processRequest { getApi().deleteFeedComment(data.id) }
        .onSuccess {
            withContext(Dispatchers.mM()) {
                // Entries that are not comments cast to null and never match, so only comment
                // entries with the same id are removed.
                val list = itemList.toMutableList().filter {
                    (it.data as? FeedCommentInfo)?.id == data.id
                }
                items.jK(
                    itemList.toMutableList().apply { removeAll(list) }
                )
                //通知列表刷新
                "refreshFeedDetail".postEvent()
            }
        }
