package melnovio.tenacity.tas.model

/**
 * 通话免费配置
 */
data class CallFreeInfo(
    /**
     * 免费通话时长/分钟
     */
    val freeMin: Int?,
    /**
     * 匹配免费时长/分钟
     */
    val freeMatchMin: Int?,
)
