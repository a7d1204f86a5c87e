/*
 * Groups an icon, a text and a time description as three nullable strings.
 */
package melnovio.tenacity.tas.model

data class VipTodayRewardInfo(
    val rewardIcon: String?,
    val rewardText: String?,
    val rewardTimeDesc: String?
)
