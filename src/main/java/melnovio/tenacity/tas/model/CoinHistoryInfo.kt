/*
 * Holds one coin history entry; every field except id is nullable.
 */
package melnovio.tenacity.tas.model

data class CoinHistoryInfo(
    val id: Int,
    val createTime: Long?,
    val content: String?,
    val desc: String?,
    val amount: Int?,
    val type: Int?,
    val sourceNickname: String?
)
