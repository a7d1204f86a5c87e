/*
 * Sends the receiver's accept-invite request and returns the API result unchanged.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.StreamStatus
import melnovio.tenacity.tas.api

internal suspend fun StreamControllerReceiverAcceptInviteRequest(): ApiResult<StreamStatus> {
    return api.streamReceiverAcceptInvite()
}
