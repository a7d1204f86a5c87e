/*
 * Opens the platform terms in the H5 page from the settings screen, suspending while the config is
 * checked and doing nothing when requireAppConfig returns false.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import melnovio.tenacity.tas.content.widgets.ProfileMenuLayout
import core.getPlatformConventionUrl
import core.requireAppConfig

internal suspend fun openTermsOfUse(settings: AtvSettings, menuTermsOfUse: ProfileMenuLayout) {
    if (!requireAppConfig()) return
    settings.startActivity(
        Intent(menuTermsOfUse.context, AtvH5::class.java).apply {
            putExtra("url", getPlatformConventionUrl())
        }
    )
}
