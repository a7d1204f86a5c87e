/*
 * Sends the server request that starts a call and returns the resulting stream status.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.StreamStatus
import melnovio.tenacity.tas.api

internal suspend fun requestSenderStart(): ApiResult<StreamStatus> = api.startCall()
