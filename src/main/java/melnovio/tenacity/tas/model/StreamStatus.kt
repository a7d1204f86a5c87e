package melnovio.tenacity.tas.model

/**
 * 流状态
 */
data class StreamStatus(
    val callStatus: Int? = null,
    val callSource: Int? = null,
    val callId: Int? = null,
    val callType: Int? = null,
    val callTime: Long? = null,
    val callStartTime: Long? = null,
    val roomNo: Int? = null,
    val memberId: Int? = null,
    val timeLeft: Long? = null,
    val balanceStatus: Int? = null,
    val deductionMemberId: Int? = null,
    val forbiddenMemberIds: List<Int>? = null,
    val hideCamera: Int? = null,
    val chatRoomList: List<String>? = null
)
