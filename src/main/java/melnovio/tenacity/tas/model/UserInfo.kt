/*
 * Holds one user's profile, in which every field except roomNo and intimacyLevel may be left out
 * and defaults to null. Because id and memberId are private, other code reads the user's identity
 * only through userId, which picks between those two fields.
 */
package melnovio.tenacity.tas.model

/**
 * For userId, memberId 12 with id 57 gives 12, memberId 0 with id 57 gives 57, and both null gives
 * 0. The generated equals, hashCode and copy still compare the private id and memberId fields. So
 * two instances with the same userId can be unequal.
 */
data class UserInfo(
    private val id: Int?,
    private val memberId: Int?,
    val roomNo: Int,
    val age: Int? = null,
    val nickName: String? = null,
    val profilePicture: String? = null,
    val gender: Int? = null,
    val videoPrice: Int? = null,
    val voicePrice: Int? = null,
    val peText: String? = null,
    val onlineStatus: Int? = null,
    val height: Int? = null,
    val weight: Int? = null,
    val birthday: String? = null,
    val job: String? = null,
    val homeTown: String? = null,
    val moodState: String? = null,
    val monthSalary: String? = null,
    val hasCar: String? = null,
    val hasHouse: String? = null,
    val memberDescribe: String? = null,
    val infoTopPhoto: List<UserTopPhotoInfo>? = null,
    val chatUpStatus: Int? = null,
    val registerTime: Long? = null,
    val followNum: Int? = null,
    val isFollowMember: Int? = null,
    val fanNum: Int? = null,
    val lastOnlineTime: Long? = null,
    val onlineTimeAgo: Long? = null,
    val realPersonStatus: Int? = null,
    val videoHarassStatus: Int? = null,
    val voiceHarassStatus: Int? = null,
    val chatUpEnable: Int? = null,
    val nobleLevel: Int? = null,
    val vipFlag: Int? = null,
    val intimacyLevel: Int = 1
) {
    /** 方便调用的 userId：优先使用非 0 的 memberId，回退到 id，最后回 0 */
    val userId: Int
        get() = if (memberId != null && memberId != 0) memberId else id ?: 0
}
