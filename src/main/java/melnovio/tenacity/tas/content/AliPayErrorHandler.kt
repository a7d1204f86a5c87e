/*
 * Failure callback for the Ali order request: it ignores the result and only clears the Ali
 * loading flag.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.OrderByAliInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AliPayErrorHandler(
    private val purchase: PopPurchase,
) : suspend (ApiResult<OrderByAliInfo>) -> Unit {
    override suspend fun invoke(result: ApiResult<OrderByAliInfo>) {
        // Switched to the main dispatcher so the flag is set from the main thread.
        withContext(Dispatchers.Main) {
            purchase.aliLoading.setValue(false)
        }
    }
}
