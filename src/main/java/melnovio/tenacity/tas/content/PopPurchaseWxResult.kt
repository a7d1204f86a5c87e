/*
 * Clears the WeChat loading flag once a WeChat pay order result arrives; the result's content is
 * never read.
 */
package melnovio.tenacity.tas.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.OrderByWxInfo

/**
 * PopPurchase微信支付结果处理文件
 * PopPurchase WeChat Pay Result Handler File
 */

internal suspend fun PopPurchase.onWxPayResult(result: ApiResult<OrderByWxInfo>) {
    // The flag is written on the main dispatcher, whichever thread delivered the result.
    withContext(Dispatchers.Main) {
        wxLoading.value = false
    }
}
