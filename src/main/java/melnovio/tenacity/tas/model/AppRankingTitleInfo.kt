package melnovio.tenacity.tas.model

/**
 * 排行榜标题对象
 */
data class AppRankingTitleInfo(
    /**
     * 排行榜id
     */
    val rankingId: Int,
    /**
     * 子排行榜id
     */
    val subRankingId: Int,
    /**
     * 榜单标题
     */
    val rankingTitleFull: String?,
    /**
     * 榜单说明
     */
    val rankingRemark: String?,
)
