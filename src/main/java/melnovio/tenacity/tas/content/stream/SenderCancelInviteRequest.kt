package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.StreamStatus
import melnovio.tenacity.tas.api

/**
 * Raw stream sender cancel-invite request.
 */
internal suspend fun senderCancelInviteRequest(): ApiResult<StreamStatus> =
    api.streamSenderCancelInvite()
