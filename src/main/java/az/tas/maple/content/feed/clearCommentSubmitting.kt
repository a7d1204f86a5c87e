/*
 * Resets the model's commentSubmitting flag to false, ending the submitting state.
 */
package az.tas.maple.content.feed

internal fun clearCommentSubmitting(model: FeedDetailViewModel) {
    model.commentSubmitting.setValue(false)
}
