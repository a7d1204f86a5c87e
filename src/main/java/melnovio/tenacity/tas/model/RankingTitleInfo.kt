/*
 * Describes a ranking title whose optional range list nests further titles of the same type.
 */
package melnovio.tenacity.tas.model

data class RankingTitleInfo(
    val rankingId: Int,
    val rankingTitle: String?,
    val rankingRemark: String?,
    val rankingRangeList: List<RankingTitleInfo>?
)
