/*
 * Clears commentPosting and shows a success tip, worded for a reply or a top-level comment.
 */
package melnovio.tenacity.tas.content.feed

import core.showTip

internal fun FeedDetailViewModel.onCommentCreated(replyCommentId: Int?) {
    commentPosting.value = false
    showTip("${if (replyCommentId == null) "评论" else "回复"}成功.请耐心等待人工审核.")
}
