package az.tas.maple.content.live

import az.tas.maple.functions.Function0

object LiveActivityStartLog : Function0<String> {
    /**
     * Constant text with no state, so one shared object serves every log call.
     */
    override fun invoke(): String = "AtvLive start"
}
