package az.tas.maple.content.live

import android.content.Context
import android.content.Intent
import az.tas.maple.activity.ActivityHolder
import az.tas.maple.functions.Function0
import core.log

class LiveActivityStartLaunch(
    private val activity: ActivityHolder,
) : Function0<Unit> {
    override fun invoke() {
        log(LiveActivityStartLaunchedLog)
        // The holder is used directly as the Context that starts the screen.
        val context: Context = activity
        val intent = Intent(activity, LiveActivity::class.java)
        // Passes the caller flag, which may be null, under the "selfSender" key.
        intent.putExtra("selfSender", LiveController.isCaller)
        context.startActivity(intent)
    }
}
