/*
 * Click handler that compares the captured versionNo with appVersionCode() and toasts whether a
 * newer version exists; a null versionNo counts as current.
 */
package az.tas.maple.content

import android.view.View
import core.appVersionCode
import core.toast

class VersionToastClick(private val versionNo: Int?) : (View) -> Unit {
    override fun invoke(it: View) {
        if (versionNo != null && versionNo > appVersionCode()) {
            toast("存在新版本，请前往应用市场商店等渠道手动下载更新到最新版本应用。")
        } else {
            toast("当前已是最新版本。")
        }
    }

}
