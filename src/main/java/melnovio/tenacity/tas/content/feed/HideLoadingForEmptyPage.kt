/*
 * Sets loadingState to false for a load that finishEmptyCommentPage completes.
 */
package melnovio.tenacity.tas.content.feed

internal fun FeedDetailViewModel.hideLoadingForEmptyPage() {
    loadingState.value = false
}
