/*
 * Launches H5Activity with the privacy policy URL in its "url" extra, unless canOpenPrivacyPolicy
 * reports false.
 */
package az.tas.maple.content

import android.content.Intent
import az.tas.maple.content.widgets.ProfileMenuLayout
import core.canOpenPrivacyPolicy
import core.getPrivacyPolicyUrl

internal suspend fun openPrivacyPolicy(
    activity: SettingsActivity,
    menuPrivacy: ProfileMenuLayout,
) {
    // Only an explicit false stops the launch.
    if (canOpenPrivacyPolicy() == false) {
        return
    }
    with(activity) {
        val intent = Intent(menuPrivacy.context, H5Activity::class.java)
        intent.putExtra("url", getPrivacyPolicyUrl())
        startActivity(intent)
    }
}
