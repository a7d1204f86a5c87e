/*
 * Groups VIP status and discount fields with a nullable list of ProductVipItemInfo entries.
 */
package melnovio.tenacity.tas.model

data class ProductVipInfo(
    val svipExpireTime: Long?,
    val weixinPayType: Int?,
    val svipReceiveStatus: Int?,
    val discountTip: String?,
    val discountExpireTime: Long?,
    val vipInfoList: List<ProductVipItemInfo>?
)
