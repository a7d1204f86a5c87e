package az.tas.maple.content.live

import android.view.View
import az.tas.maple.functions.Function1
import core.finishActivity

object LiveActivityCloseClick : Function1<View, Unit> {
    override fun invoke(view: View) {
        // Closes by activity class rather than through the clicked view.
        finishActivity(LiveActivity::class.java)
    }
}
