/*
 * Sets loadingState to false after finishCommentPage has delivered a page.
 */
package melnovio.tenacity.tas.content.feed

internal fun FeedDetailViewModel.hideLoadingForPage() {
    loadingState.value = false
}
