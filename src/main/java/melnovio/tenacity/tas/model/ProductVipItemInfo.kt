/*
 * Describes one VIP package with prices, descriptions and ProductVipPrivilegeInfo entries.
 */
package melnovio.tenacity.tas.model

/**
 * Prices are nullable Doubles, compared exactly by the generated equals.
 */
data class ProductVipItemInfo(
    val pgId: Int?,
    val pgName: String?,
    val pgNowPrice: Double?,
    val pgOldPrice: Double?,
    val pgDiscountDesc: String?,
    val pgGiveDesc: String?,
    val pgDefaultFlag: Int?,
    val discountIconUrl: String?,
    val pgPrivilegeList: List<ProductVipPrivilegeInfo>?
)
