package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.helper.AppHelper
import core.logDebug

internal suspend fun onStreamCloseSuccess() {
    logDebug(::streamCloseSuccessMessage)

    StreamController.run {
        // Clears the close flag before the idle status is processed.
        getStreamCloseFlag().value = false
        processStreamStatus(AppHelper.idleStreamStatus())
    }
}
