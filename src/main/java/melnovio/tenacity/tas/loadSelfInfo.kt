package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.AccountInfo
import melnovio.tenacity.tas.model.ApiResult

suspend fun loadSelfInfo(): ApiResult<AccountInfo> {
    // Unlike fetchSelfInfo, this call passes no self id.
    return getApi().accountInfo()
}
