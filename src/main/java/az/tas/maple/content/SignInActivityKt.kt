/*
 * Opens SignInActivity from the activity that Lz.o returns for the activity stack, after clearing
 * the session. It skips the request when signedIn is true or when a request ran within the last
 * two seconds.
 */
package az.tas.maple.content

import android.content.Intent
import az.tas.maple.clearSession
import az.tas.maple.ga.Bg
import az.tas.maple.hc.h
import az.tas.maple.jb.Lz
import az.tas.maple.w.eT
import core.activityStack
import core.appScope

var signedIn = false
/**
 * Updated before the signedIn check, so even a request that is then skipped restarts the
 * two-second window.
 */
private var lastCheckTime: Long = 0

fun requireSignInPage() {
    Bg.mM(appScope(), h.mM()) {
        // Ignore repeated requests within two seconds
        if (System.currentTimeMillis() - lastCheckTime < 2000) {
            return@mM
        }

        lastCheckTime = System.currentTimeMillis()

        if (signedIn) {
            return@mM
        }

        // If the lookup yields null, nothing is cleared and no screen is opened.
        val activity = Lz.o(activityStack()) as eT?

            ?:return@mM
        clearSession()
        activity.startActivity(Intent(activity, SignInActivity::class.java))
    }
}
