package az.tas.maple.content.live

import az.tas.maple.functions.Function0
import core.isAppBackground

object LiveActivityStartStateLog : Function0<String> {
    /**
     * Reads background state and caller each time it is invoked, not once at creation.
     */
    override fun invoke(): String =
        "AtvLive start isAppBackground ${isAppBackground()} selfSender ${LiveController.isCaller}"
}
