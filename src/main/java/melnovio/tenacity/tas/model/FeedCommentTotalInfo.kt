/*
 * Wraps a nullable list of `FeedCommentInfo` entries, so a null list and an empty list can both
 * occur.
 */
package melnovio.tenacity.tas.model

data class FeedCommentTotalInfo(
    val content: List<FeedCommentInfo>?,
)
