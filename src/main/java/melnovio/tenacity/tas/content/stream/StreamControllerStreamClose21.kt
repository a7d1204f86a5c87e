/*
 * Asks the server to close the call for the given reason and returns its stream status.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.StreamStatus
import melnovio.tenacity.tas.api

internal suspend fun requestStreamClose(closeReason: Int): ApiResult<StreamStatus> = api.closeCall(closeReason)
