/*
 * Fetches the account details for the id carried in a sign-in result.
 */
package az.tas.maple

import az.tas.maple.model.AccountInfo
import az.tas.maple.model.ApiResult
import az.tas.maple.model.SignInInfo

internal suspend fun accountRequest(info: SignInInfo): ApiResult<AccountInfo> =
    api.getAccountInfo(info.id)
