package az.tas.maple.content.live

import az.tas.maple.model.StreamStatus
import core.formatDuration
import kotlinx.coroutines.delay

// Counts the call time up when the balance status is 0 or no time left is known,
// otherwise counts the remaining time down.
suspend fun liveActivityCountdown(
    status: StreamStatus?,
    activity: LiveActivity,
) {
    // A null status also counts up, because its timeLeft reads as null.
    val countUp = status?.balanceStatus == 0 || status?.timeLeft == null
    if (countUp) {
        var callTime = status?.callTime ?: 0L
        // 360 ticks of 490 ms stop updating after 176,400 ms, about 176 seconds.
        repeat(360) {
            delay(490L)
            callTime += 490L
            activity.timeInfo.text = formatDuration(callTime)
        }
        return
    }

    // Reached only when status and timeLeft are both non-null.
    var timeLeft = status!!.timeLeft!!
    repeat(360) {
        delay(490L)
        timeLeft -= 490L
        // Integer division drops the fraction: 5000 minus 490 is 4510, shown as 4.
        activity.timeInfo.text = "剩余" + (timeLeft / 1000) + "秒"
    }
}
