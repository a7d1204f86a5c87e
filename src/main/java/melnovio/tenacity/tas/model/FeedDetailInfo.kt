/*
 * Carries one detail record keyed by the required `dynamicId`. Every other field defaults to null,
 * so a caller can build it from `dynamicId` alone and set only the fields it knows.
 */
package melnovio.tenacity.tas.model

/**
 * The flag-like `Int` fields, such as `isPraise` and `vipFlag`, are nullable, so a missing value
 * must be handled apart from zero.
 */
data class FeedDetailInfo(
    val dynamicId: Int,
    val memberId: Int? = null,
    val nickName: String? = null,
    val gender: Int? = null,
    val profilePicture: String? = null,
    val isFollowMember: Int? = null,
    val isPraise: Int? = null,
    val dynamicPraiseNum: Int? = null,
    val dynamicCommentNum: Int? = null,
    val totalComment: Int? = null,
    val dynamicContent: String? = null,
    val createTime: Long? = null,
    val videoUrl: String? = null,
    val videoCoverPicture: String? = null,
    val dynamicImgList: List<PhotoInfo>? = null,
    val vipFlag: Int? = null,
    val nobleLevel: Int? = null,
    val chatUpStatus: Int? = null,
)
