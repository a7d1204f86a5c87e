/*
 * Opens the privacy agreement in the H5 page from the settings screen, suspending while the config
 * is checked and doing nothing when requireAppConfig returns false.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import melnovio.tenacity.tas.content.widgets.ProfileMenuLayout
import core.getPrivacyAgreementUrl
import core.requireAppConfig

internal suspend fun openPrivacyPolicy(settings: AtvSettings, menuPrivacy: ProfileMenuLayout) {
    if (!requireAppConfig()) return
    settings.startActivity(
        Intent(menuPrivacy.context, AtvH5::class.java).apply {
            putExtra("url", getPrivacyAgreementUrl())
        }
    )
}
