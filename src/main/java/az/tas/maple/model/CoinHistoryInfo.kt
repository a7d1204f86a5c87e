/*
 * Models one coin history entry with a non-null id; all other fields may be null.
 */
package az.tas.maple.model

data class CoinHistoryInfo(
    val id: Int,
    val createTime: Long?,
    val content: String?,
    val desc: String?,
    val amount: Int?,
    val type: Int?
)
