/*
 * Delegates to api.walletData and returns its ApiResult unchanged to callers.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SelfCoinInfo

suspend fun requestSelfCoinsRequest(): ApiResult<SelfCoinInfo> = api.walletData()
