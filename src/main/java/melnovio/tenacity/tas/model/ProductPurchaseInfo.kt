package melnovio.tenacity.tas.model

/**
 *  富豆产品的Bean
 */
data class ProductPurchaseInfo(
    val weixinPayType: Int?,
    val chargeList: MutableList<ProductPurchaseItemInfo>?
)
