package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.j1.b
import core.logDebug

internal suspend fun onStreamCloseSuccess() {
    logDebug(::streamCloseSuccessMessage)

    StreamController.run {
        // Clears the close flag before the status from b.g1() is processed.
        streamCloseFlag.value = false
        bridgeProcessStatus(b.g1())
    }
}
