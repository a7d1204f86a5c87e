package az.tas.maple.content.live

import android.view.View
import az.tas.maple.functions.Function1

object LiveActivityAcceptClick : Function1<View, Unit> {
    override fun invoke(view: View) {
        // Only an exact false accepts; true or null makes the click do nothing.
        if (LiveController.isCaller == false) LiveController.acceptInvite()
    }
}
