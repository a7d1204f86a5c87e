/*
 * Handles the WeChat pay button: starts a WeChat pay request only when the agreement checkbox tag
 * is true, otherwise shows the agreement reminder matching the business type.
 */
package az.tas.maple.content

import android.widget.ImageView
import android.view.View
import core.showToast

internal class WxPayClickListener(
    private val state: ImageView,
    private val purchase: PopPurchase,
) : Function1<View, Unit> {
    override fun invoke(v: View) {
        if (state.tag == true) {
            PopPurchase.requestWxPayOf(purchase)
        } else {
            // Other business types get no reminder.
            if (PopPurchase.businessTypeOf(purchase) == "topUp") {
                showToast("请先阅读并勾选《充值服务协议》")
            } else if (PopPurchase.businessTypeOf(purchase) == "boyVip") {
                showToast("请先阅读并勾选《会员协议》")
            }
        }
    }
}
