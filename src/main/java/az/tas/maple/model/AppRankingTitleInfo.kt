/*
 * Pairs a ranking id and a sub-ranking id with an optional full title and remark.
 */
package az.tas.maple.model

data class AppRankingTitleInfo(
    val rankingId: Int,
    val subRankingId: Int,
    val rankingTitleFull: String?,
    val rankingRemark: String?
)
