package az.tas.maple.content.live

import android.view.View
import az.tas.maple.functions.Function1

object LiveActivityCancelTimeoutClick : Function1<View, Unit> {
    /**
     * The clicked view is ignored; any click just cancels the call timeout.
     */
    override fun invoke(view: View) {
        LiveController.cancelCallTimeout()
    }
}
