package melnovio.tenacity.tas

import melnovio.tenacity.pc.et
import melnovio.tenacity.pc.h
import melnovio.tenacity.tas.model.AccountInfo
import melnovio.tenacity.tas.model.ApiResult

/**
 * Refreshing is cleared for every result, success and failure alike.
 */
suspend fun finishRefresh(result: ApiResult<AccountInfo>) {
    et.mM(h.mM()) {
        getRefreshingState().jK(false)
    }
}
