/*
 * Shows the update badge when the config's versionNo is greater than appVersionCode(), and
 * attaches a version click handler to the menu.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.model.AppConfigInfo
import core.appVersionCode
import core.onClick

class VersionCheckCallback(
    private val versionUpdate: View,
    private val menuVersionLayout: View
) : (AppConfigInfo?) -> Unit {
    override fun invoke(appConfig: AppConfigInfo?) {
        val versionNo = appConfig?.versionInfoDto?.versionNo
        if (versionNo != null && versionNo > appVersionCode()) {
            versionUpdate.visibility = View.VISIBLE
        }
        // Attached even when the config is null; a null versionNo then toasts that the app is
        // already current.
        menuVersionLayout.onClick(VersionToastClick(versionNo))
    }
}
