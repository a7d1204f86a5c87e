/*
 * Carries one purchase item's amounts, price string and identifiers as nullable values.
 */
package melnovio.tenacity.tas.model

data class ProductPurchaseItemInfo(
    val giftAmount: Int?,
    val buyAmount: Int?,
    val money: String?,
    val appWxType: Int?,
    val chargeId: String?,
    val productId: String?,
    val desc2: String?
)
