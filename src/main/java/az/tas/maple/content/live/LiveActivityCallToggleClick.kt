package az.tas.maple.content.live

import android.view.View
import az.tas.maple.functions.Function1

object LiveActivityCallToggleClick : Function1<View, Unit> {
    override fun invoke(view: View) {
        // Only an exact true cancels; false and null both refuse the invite.
        if (LiveController.isCaller == true) LiveController.cancelInvite() else LiveController.refuseInvite()
    }
}
