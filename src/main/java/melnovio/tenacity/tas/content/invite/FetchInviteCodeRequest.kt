/*
 * Suspending call that returns the API's invite QR code result unchanged, as ApiResult.
 */
package melnovio.tenacity.tas.content.invite

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SelfInviteCodeInfo

suspend fun fetchInviteCode(): ApiResult<SelfInviteCodeInfo> =
    api.inviteQrCode()
