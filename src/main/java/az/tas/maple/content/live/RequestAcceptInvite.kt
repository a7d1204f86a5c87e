/*
 * Calls the API's acceptInvite and returns its StreamStatus result unchanged.
 */
package az.tas.maple.content.live

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult
import az.tas.maple.model.StreamStatus

suspend fun requestAcceptInvite(): ApiResult<StreamStatus> = getApi().acceptInvite()
