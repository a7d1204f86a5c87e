package az.tas.maple.content.live

import android.view.View
import az.tas.maple.functions.Function1
import core.RtcSDK

object LiveActivityRtcClick : Function1<View, Unit> {
    /**
     * Toggle state lives in RtcSDK; the clicked view is never consulted.
     */
    override fun invoke(view: View) {
        RtcSDK.toggle()
    }
}
