package melnovio.tenacity.tas.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.OrderByWxInfo

/**
 * PopPurchase微信支付信息处理文件
 * PopPurchase WeChat Pay Info Handler File
 */

internal suspend fun PopPurchase.handleWxPayInfo(info: OrderByWxInfo) {
    // Payment is started inside Dispatchers.Main, whatever context the caller suspends in.
    withContext(Dispatchers.Main) {
        // 触发微信支付
        launchBillingFlowByWx(info)
    }
}
