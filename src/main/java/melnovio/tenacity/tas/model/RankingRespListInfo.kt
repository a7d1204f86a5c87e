/*
 * Pairs a nullable list of RankingUserInfo with a nullable integer ranking.
 */
package melnovio.tenacity.tas.model

data class RankingRespListInfo(
    val rankingList: List<RankingUserInfo>?,
    val ranking: Int?
)
