/*
 * Click callback that starts the Ali payment only once the agreement checkbox is ticked.
 */
package melnovio.tenacity.tas.content

import android.view.View
import android.widget.ImageView
import core.showTip

internal class AliPayClick(
    private val state: ImageView,
    private val purchase: PopPurchase,
) : (View) -> Unit {
    override fun invoke(v: View) {
        // The tag must be exactly true; null or any other value counts as unchecked and shows the
        // prompt.
        if (state.tag != true) {
            showTip("请先阅读并勾选《充值服务协议》")
        } else {
            purchase.requestAliPay()
        }
    }
}
