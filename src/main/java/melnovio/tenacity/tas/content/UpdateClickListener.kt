/*
 * Click handler object that only shows a tip asking the user to update manually from an app store.
 */
package melnovio.tenacity.tas.content

import android.view.View
import core.showTip

internal object UpdateClickListener : (View) -> Unit {
    override fun invoke(view: View) {
        showTip("存在新版本，请前往应用市场商店等渠道手动下载更新到最新版本应用。")
    }

}
