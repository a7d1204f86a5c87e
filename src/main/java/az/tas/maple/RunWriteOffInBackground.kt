/*
 * Signs the user out within the mM block: ends the RtmSDK session, clears local session data,
 * stops keep-alive, opens SignInActivity from the top activity, then finishes activities.
 */
package az.tas.maple

import android.content.Intent
import az.tas.maple.content.SignInActivity
import az.tas.maple.hc.h
import az.tas.maple.hc.mM
import az.tas.maple.jb.o
import core.RtmSDK
import core.activityStack
import core.finishActivities
import core.stopKeepAlive

suspend fun runWriteOffInBackground() {
    mM(h.mM()) {
        RtmSDK.logout()
        clearSession()
        stopKeepAlive()
        // Open the sign-in screen from the current activity, if any
        activityStack().o()?.apply {
            startActivity(Intent(this, SignInActivity::class.java))
        }
        finishActivities()
    }
}
