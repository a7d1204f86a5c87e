/*
 * Suspending call that returns the API's invitation summary result unchanged, as ApiResult.
 */
package melnovio.tenacity.tas.content.invite

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SelfInviteSummaryInfo

suspend fun fetchInviteSummary(): ApiResult<SelfInviteSummaryInfo> =
    api.invitationInfo()
