/*
 * Invitation summary: counts and profits are nullable strings, while receiveStatus is a nullable
 * integer code.
 */
package melnovio.tenacity.tas.model

data class SelfInviteSummaryInfo(
    val topImage: String?,
    val ruleUrl: String?,
    val invitationUserCount: String?,
    val totalProfit: String?,
    val todayProfit: String?,
    val invitationCode: String?,
    val receiveStatus: Int?
)
