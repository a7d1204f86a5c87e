/*
 * Ends a comment create request by clearing commentSubmitting inside withContext on
 * Dispatchers.mM(), whatever result is passed in.
 */
package az.tas.maple.content.feed

import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.ApiResult
import az.tas.maple.model.FeedCommentInfo

internal suspend fun requestFeedCommentCreateStep3(model: FeedDetailViewModel, result: ApiResult<FeedCommentInfo>) = withContext(Dispatchers.mM()) { clearCommentSubmitting(model) }
