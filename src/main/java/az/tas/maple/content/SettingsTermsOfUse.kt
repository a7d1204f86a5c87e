/*
 * Opens the terms-of-use URL in H5Activity under the "url" extra, but only when checkTermsOfUse()
 * returns true.
 */
package az.tas.maple.content

import android.content.Intent
import az.tas.maple.content.widgets.ProfileMenuLayout
import core.checkTermsOfUse
import core.termsOfUseUrl

suspend fun openTermsOfUseIfAccepted(
    activity: SettingsActivity,
    menuTermsOfUse: ProfileMenuLayout
) {
    if (checkTermsOfUse()) {
        // The intent is built from the menu view's context but started through the activity.
        activity.startActivity(Intent(menuTermsOfUse.context, H5Activity::class.java).apply {
            putExtra("url", termsOfUseUrl())
        })
    }
}
