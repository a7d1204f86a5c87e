/*
 * Builds a log line showing the current callStatus next to the callStatus of newValue.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.StreamStatus

internal class StreamControllerProcessStreamStatus1(private val newValue: StreamStatus?) :
    Function0<String> {

    override fun invoke(): String {
        return "Stream processStreamStatus ${StreamController.getStreamStatus()?.callStatus} -> ${newValue?.callStatus}"
    }

}
