/*
 * On the IO dispatcher, handles a failed invite accept by clearing the accepting flag, and for
 * result code 13002 also applies ServerClock's ended status to the controller.
 */
package az.tas.maple.content.live

import az.tas.maple.a1.ServerClock
import az.tas.maple.model.ApiResult
import az.tas.maple.model.StreamStatus
import core.logLazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleAcceptFailure(result: ApiResult<StreamStatus>) {
    withContext(Dispatchers.IO) {
        logLazy { "Stream receiverAcceptInvite failure" }
        LiveController.accepting.postValue(false)
        if (result.code == 13002) {
            LiveController.processStreamStatus(ServerClock.endedStatus())
        }
    }
}
