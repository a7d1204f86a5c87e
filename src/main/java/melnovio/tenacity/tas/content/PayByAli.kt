/*
 * Submits an order body to Alipay's payV2 with the loading indicator on, and returns its result
 * map.
 */
package melnovio.tenacity.tas.content

import com.alipay.sdk.app.PayTask

import melnovio.tenacity.tas.model.OrderByAliInfo

internal suspend fun payByAli(payTask: PayTask, order: OrderByAliInfo): Map<String, String> {
    val res = payTask.payV2(order.body, true)
    return res
}
