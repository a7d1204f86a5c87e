package melnovio.tenacity.tas.model

/**
 * 贵族等级展示
 */
data class NobleLvInfo(
    val nobleLevel: Int,
    val nobleName: String,
    val nobleMoney:Float,
    val nobleIcon:String
)
