/*
 * Handles the Alipay button: starts a top-up request only when the agreement checkbox image is
 * tagged true, otherwise shows an agreement reminder.
 */
package az.tas.maple.content

import android.widget.ImageView
import android.view.View
import core.showToast

internal class AliPayClickListener(
    private val state: ImageView,
    private val purchase: PopPurchase,
) : Function1<View, Unit> {
    override fun invoke(v: View) {
        // A tag of null or false both count as unchecked.
        if (state.tag == true) {
            PopPurchase.requestAliPayTopUpOf(purchase)
        } else {
            if (PopPurchase.businessTypeOf(purchase) == "topUp") {
                showToast("请先阅读并勾选《充值服务协议》")
            } else if (PopPurchase.businessTypeOf(purchase) == "boyVip") {
                showToast("请先阅读并勾选《会员协议》")
            }
        }
    }
}
