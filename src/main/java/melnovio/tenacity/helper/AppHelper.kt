package melnovio.tenacity.helper

import melnovio.tenacity.tas.model.StreamStatus

/**
 * Call-state bookkeeping shared by the stream controller: the newest server time applied so far,
 * and the ended status (callStatus 0) that tears the call down back to idle.
 */
object AppHelper {
    @Volatile
    private var serverTime = 0L

    fun lastServerTime(): Long = serverTime

    fun setLastServerTime(time: Long) {
        serverTime = time
    }

    fun idleStreamStatus(): StreamStatus = StreamStatus(callStatus = 0)
}
