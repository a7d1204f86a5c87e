/*
 * Clears the comment-posting flag so the posting state reads false again.
 */
package melnovio.tenacity.tas.content.feed

internal fun FeedDetailViewModel.finishCommentPosting() {
    commentPosting.value = false
}
