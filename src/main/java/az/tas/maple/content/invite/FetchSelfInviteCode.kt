/*
 * Suspends on the shared api client's invite code request and returns its result unchanged.
 */
package az.tas.maple.content.invite

import az.tas.maple.api
import az.tas.maple.model.ApiResult
import az.tas.maple.model.SelfInviteCodeInfo

suspend fun fetchSelfInviteCode(): ApiResult<SelfInviteCodeInfo>
    = api.selfInviteCode()
