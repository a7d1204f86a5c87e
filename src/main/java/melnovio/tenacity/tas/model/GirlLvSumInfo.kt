/*
 * Immutable level summary that pairs daily experience and chat-up usage with their limits, and
 * carries two nullable LvTaskInfo lists.
 */
package melnovio.tenacity.tas.model

data class GirlLvSumInfo(
    val levelIcon: String?,
    val levelUpRemark: String?,
    val todayExp: Int?,
    val expLimit: Int?,
    val useChatUp: Int?,
    val chatUpLimit: Int?,
    val holdLevel: String?,
    val holdLevelRemark: String?,
    val lastSevenDayAvgHeartIncome: String?,
    val taskList: List<LvTaskInfo>?,
    val addChatUpTaskList: List<LvTaskInfo>?,
    val levelRemark: String?
)
