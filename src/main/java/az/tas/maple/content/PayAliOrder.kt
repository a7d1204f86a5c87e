/*
 * Passes the order body to the Alipay SDK's payV2 and returns its result map.
 */
package az.tas.maple.content

import com.alipay.sdk.app.PayTask
import az.tas.maple.model.OrderByAliInfo

internal suspend fun payAliOrder(payTask: PayTask, order: OrderByAliInfo): Map<String, String> =
    payTask.payV2(order.body, true)
