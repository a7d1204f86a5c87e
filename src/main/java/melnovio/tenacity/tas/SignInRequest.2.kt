package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.AccountInfo
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SignInInfo

/**
 * Fetches the account for the signed-in id and returns the API result as it comes.
 */
internal suspend fun signInRequest(info: SignInInfo): ApiResult<AccountInfo> {
    return api.selfUserInfo(info.id)
}
