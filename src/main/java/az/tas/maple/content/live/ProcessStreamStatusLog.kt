/*
 * Lazily builds a log line showing the current callStatus moving to the incoming status's
 * callStatus.
 */
package az.tas.maple.content.live

import az.tas.maple.model.StreamStatus

class ProcessStreamStatusLog(private val newValue: StreamStatus?) : () -> String {
    override fun invoke(): String {
        return "Stream processStreamStatus ${LiveController.currentStatus?.callStatus} -> ${newValue?.callStatus}"
    }
}
