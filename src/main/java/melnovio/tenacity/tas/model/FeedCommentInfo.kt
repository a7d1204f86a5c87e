/*
 * Holds one comment record: `id` and `dynamicId` are required, while the author details, content,
 * time and reply-target fields may be null.
 */
package melnovio.tenacity.tas.model

data class FeedCommentInfo(
    val id: Int,
    val dynamicId: Int,
    val createTime: Long?,
    val memberId: Int?,
    val commentContent: String?,
    val commentMemberNickName: String?,
    val commentMemberSex: Int?,
    val profilePicture: String?,
    val toCommentMemberNickName: String?,
    val toMemberId: Int?,
)
