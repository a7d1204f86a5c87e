/*
 * Suspends on the shared api client's invite summary request and returns its result unchanged.
 */
package az.tas.maple.content.invite

import az.tas.maple.api
import az.tas.maple.model.ApiResult
import az.tas.maple.model.SelfInviteSummaryInfo

suspend fun fetchSelfInviteSummary(): ApiResult<SelfInviteSummaryInfo>
    = api.selfInviteSummary()
