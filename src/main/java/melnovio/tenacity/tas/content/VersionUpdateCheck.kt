/*
 * Compares a fetched config's version number with the installed version code. A newer version
 * shows the update dialog, stores the version info, reveals the update view and sets isUpdating.
 * An equal or older version clears isUpdating, and a missing config or version changes nothing.
 */
package melnovio.tenacity.tas.content

import android.view.View
import melnovio.tenacity.tas.model.AppConfigInfo
import core.getAppVersionCode

internal class VersionUpdateCheck(
    private val versionUpdate: View,
    private val settings: AtvSettings
) : (AppConfigInfo?) -> Unit {

    override fun invoke(info: AppConfigInfo?) {
        if (info != null) {
            val versionNo = info.versionInfoDto?.versionNo
            if (versionNo != null && versionNo > getAppVersionCode()) {
                info.versionInfoDto?.let(settings::showVersionUpdateDialog);
                settings.latestVersion = info.versionInfoDto;
            }
        }
        val versionCode = info?.versionInfoDto?.versionNo;
        // For example, remote version 12 against installed 11 shows the view. Version 11 clears
        // isUpdating but leaves the view as it was.
        if (versionCode != null) {
            if (versionCode > getAppVersionCode()) {
                this.versionUpdate.visibility = View.VISIBLE
                settings.isUpdating = true;
            } else {
                settings.isUpdating = false;
            }
        }
    }
}
