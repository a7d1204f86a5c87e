package az.tas.maple.content.live

import az.tas.maple.functions.Function0

object LiveActivityStartLaunchedLog : Function0<String> {
    /**
     * Constant text logged just before the live screen is launched.
     */
    override fun invoke(): String = "AtvLive start launched"
}
